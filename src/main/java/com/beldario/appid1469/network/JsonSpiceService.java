package com.beldario.appid1469.network;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.SpiceService;

public class JsonSpiceService  extends SpiceService {

    @Override
    public int getThreadCount() {
        return 3;
    }

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();
        com.octo.android.robospice.persistence.string.InFileStringObjectPersister jsonObjectPersister = new com.octo.android.robospice.persistence.string.InFileStringObjectPersister(application);
        cacheManager.addPersister(jsonObjectPersister);

        return cacheManager;
    }

}
