package com.beldario.appid1469.network;

import android.app.Application;

import com.octo.android.robospice.c.a.a_2;
import com.octo.android.robospice.c.b_2;
import com.octo.android.robospice.e_2;

public class JsonSpiceService  extends e_2 {

    @Override
    public int getThreadCount() {
        return 3;
    }

    @Override
    public b_2 createCacheManager(Application application) throws a_2 {
        b_2 cacheManager = new b_2();
        com.octo.android.robospice.c.f.a_2 jsonObjectPersister = new com.octo.android.robospice.c.f.a_2(application);
        cacheManager.a(jsonObjectPersister);

        return cacheManager;
    }

}
