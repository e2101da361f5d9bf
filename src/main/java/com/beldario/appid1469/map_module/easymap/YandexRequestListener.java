/*
 * Routes the result of a Yandex geocoding request to the activity's onGeocodeResponse with service
 * type 0. A failure is passed on as a null response, whereas the Bing listener reports failures to
 * the geocode handler.
 */
package com.beldario.appid1469.map_module.easymap;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import retrofit.client.Response;

final class YandexRequestListener implements RequestListener<Response> {

    final EasyMapActivity activity;

    YandexRequestListener(EasyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        activity.onGeocodeResponse(null, 0);
    }

    @Override
    public void onRequestSuccess(Response response) {
        activity.onGeocodeResponse(response, 0);
    }
}
