package com.beldario.appid1469.map_module;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Downloads the offline vector map in the foreground, controlled through VectorServiceHandler messages;
 * progress goes back to the receiver Messenger.
 */
public class DownloadVectorMapService extends Service {

    Messenger receiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so no client can bind. The service is reached through its messages and the
        // receiver Messenger.
        return null;
    }

    void stopDownloading() {
    }

    void maybeStartDownloading() {
    }
}
