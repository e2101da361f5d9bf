package com.beldario.appid1469.map_module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs control messages for DownloadRastrMapService.
 */
final class RastrServiceHandler extends Handler{
	
	final DownloadRastrMapService service;
	
	public RastrServiceHandler(DownloadRastrMapService service) {
		this.service = service;
	}
	public RastrServiceHandler(DownloadRastrMapService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message message) {
		// 6544 stops the download and the service, 5465 starts downloading if possible, and 7987
		// stores the reply Messenger.
		if (message.what == 6544){
			service.stopDownloading();
			// Stop the service using the startId, so that we don't stop
			// the service in the middle of handling another job
			service.stopForeground(true);
			// stopSelf with a startId stops the service only if that was its latest start request.
			service.stopSelf(message.arg1);
		} else if (message.what == 5465){
			service.maybeStartDownloading();
		} else if (message.what == 7987){
			// Получим пришедший мессендер, и сохраним
			service.receiver = message.getData().getParcelable("receiver");
		}
	}
}
