package com.beldario.appid1469.notifications;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

public class AlarmHelper {
	
	AlarmManager am;
	Context context;
	final String tag="AlarmHelper";
	public static String alarmAction="com.beldario.alarm_action";
	final int requestCode=146;
	
	public AlarmHelper(Context context) {
		Log.d(tag, "Constructor call");
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.context=context;
	}
	
	  private int randomBetween(final int min, final int max) {
          Random rand = new Random();
          // Both bounds are inclusive: randomBetween(0, 45) returns 0 to 45.
          return rand.nextInt((max - min) + 1) + min;
	  }
	  @TargetApi(Build.VERSION_CODES.KITKAT)
	  private void scheduleExact(AlarmManager alarmManager, long millis, PendingIntent alarmIntent) {
	      // RTC_WAKEUP, as on older versions, so a sleeping device wakes for the alarm.
	      alarmManager.setExact(AlarmManager.RTC_WAKEUP, millis, alarmIntent);
	  }
	  
	  private PendingIntent createPendingIntent() {
	     Intent intentReceiver = new Intent(context, AlarmReceiver.class);
	     intentReceiver.setAction(alarmAction);
	     // The fixed request code and FLAG_UPDATE_CURRENT make every call reuse one PendingIntent,
	     // so a new schedule replaces the old alarm instead of adding a second one.
	     return PendingIntent.getBroadcast(context, requestCode, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
	 }
	
	private Calendar getNextDayCalendar(){
		// Next day at about 16:00, with random minutes and seconds
		Calendar calendar = Calendar.getInstance();
		
		calendar.set(Calendar.HOUR_OF_DAY, 16);
		calendar.set(Calendar.MINUTE, randomBetween(0, 45));
		// The upper bound of 60 is inclusive, so a seconds value of 60 can occur; a lenient
		// Calendar rolls it over to the next minute.
		calendar.set(Calendar.SECOND, randomBetween(0, 60));
		
		// Adding to DAY_OF_WEEK moves the date forward one day, so the alarm is always tomorrow,
		// even when 16:00 today has not passed yet. Milliseconds keep the current value.
		calendar.add(Calendar.DAY_OF_WEEK, 1);
		return calendar;
	}
	
	public void setNextDayTask(){

		
		Log.d(tag, "setNextDayTask call");

		Calendar calendar = getNextDayCalendar();
		PendingIntent pi=createPendingIntent();

		// we want my method to behave differently depending on the Api
		// level the phone is running on
		// From KitKat on, set() may be batched and delayed, so setExact is used to keep the chosen
		// time.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
		    scheduleExact(am, calendar.getTimeInMillis(), pi);
		}
		else
		{
		    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
		}
		
		Log.d(tag, "Set alarm at: "+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+", "+calendar.get(Calendar.DAY_OF_WEEK));
	}

}
