package com.beldario.appid1469.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.invitation.InvitationService;

public class AlarmReceiver extends BroadcastReceiver {
	
	AlarmHelper alarmHelper;
	final String tag="AlarmReceiver";
	final int receiverId=45323;
	final int receiverCode=3444;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		// Handles both its own daily alarm and device boot, since alarms do not survive a reboot.
		if(AlarmHelper.alarmAction.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)){
			alarmHelper=new AlarmHelper(context);
			// Schedules tomorrow's alarm before doing anything else, so the daily chain continues
			// even if the steps below fail.
			alarmHelper.setNextDayTask();
			// используем идентификатор своего трекера зарегистрированного в Google Analytics
			GoogleAnalytics.getInstance(context).getTracker("UA-XXXXXXXX-X").send(MapBuilder.createEvent("reminders", "alarm receive", "loads", null).build());
			
			Log.d(tag, "Start service");
		    // Starts InvitationService on each alarm or boot.
		    context.startService(new Intent(context, InvitationService.class));
		}
	}
}
