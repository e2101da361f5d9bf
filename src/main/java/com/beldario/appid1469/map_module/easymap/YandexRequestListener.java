package com.beldario.appid1469.map_module.easymap;

import com.octo.android.robospice.c.a.e;
import com.octo.android.robospice.e.a.c_2;

import retrofit.client.Response;

final class YandexRequestListener implements c_2<Response> {

    final EasyMapActivity activity;

    YandexRequestListener(EasyMapActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed request is passed on as a null response, which the activity handles with service
     * type 0.
     */
    @Override
    public void a(e spiceException) {
        activity.onGeocodeResponse(null, 0);
    }

    @Override
    public void a(Response response) {
        // Service type 0 selects the Yandex parser.
        activity.onGeocodeResponse(response, 0);
    }
}
