package com.beldario.appid1469.invitation;

import android.app.IntentService;
import android.content.Intent;

/**
 * Fetches the day's offers for the categories the user chose and notifies about them; started
 * by AlarmReceiver.
 */
public class InvitationService extends IntentService {

    public InvitationService() {
        super("InvitationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
