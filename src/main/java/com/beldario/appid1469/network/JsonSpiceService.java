/*
 * Robospice service that runs up to three requests at once and caches results as strings in files
 * through InFileStringObjectPersister.
 */
package com.beldario.appid1469.network;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.string.InFileStringObjectPersister;
import com.octo.android.robospice.SpiceService;

public class JsonSpiceService  extends SpiceService {

    @Override
    public int getThreadCount() {
        return 3;
    }

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        // Only a String persister is added, so data cached through this manager is stored as
        // strings in files under the application's storage, which is why the Application is passed
        // in.
        CacheManager cacheManager = new CacheManager();
        InFileStringObjectPersister jsonObjectPersister = new InFileStringObjectPersister(application);
        cacheManager.addPersister(jsonObjectPersister);

        return cacheManager;
    }

}
