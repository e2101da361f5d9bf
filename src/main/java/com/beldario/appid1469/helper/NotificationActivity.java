/*
 * Opens the invitation map screen, then finishes at once, so it leaves nothing of its own on the
 * back stack.
 */
package com.beldario.appid1469.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldario.appid1469.invitation.InvitationMapActivity;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The offers notification's target: it opens the offers screen.
        startActivity(new Intent(this, InvitationMapActivity.class));
        // Called right after startActivity, so pressing Back returns past this activity.
        finish();

    }


}
