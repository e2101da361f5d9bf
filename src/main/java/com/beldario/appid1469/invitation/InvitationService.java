/*
 * Handles each start on IntentService's worker thread. It builds a comma list of the categories
 * switched on in the preferences and fetches the matching offers synchronously. It inserts those
 * whose coupon_id isn't in CouponTable yet, and posts one notification with the number added.
 */
package com.beldario.appid1469.invitation;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.CouponTable;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.MyTaskGet;
import com.beldario.appid1469.helper.NotificationActivity;
import com.beldario.appid1469.helper.Settings;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.Locale;

/**
 * Fetches the day's offers for the categories the user chose and notifies about them; started
 * by AlarmReceiver.
 */
public class InvitationService extends IntentService {

    /**
     * Each name is read from the preference key "invitation_" plus the name, and is sent as is in
     * the categories parameter.
     */
    static final String[] CATEGORIES = {"cars", "events", "medicine", "travels", "finance", "animals", "cinema",
            "tourism", "clothes", "food", "beauty"};

    public InvitationService() {
        super("InvitationService");
    }

    /**
     * With the offers switched on and at least one category chosen, asks the guide's api host for
     * the offers of the user's status and trip dates, stores the ones not stored yet and tells the
     * user how many are new.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        MyPreferencesManager prefs = new MyPreferencesManager(this);
        String categories = "";
        for (String category : CATEGORIES) {
            if (prefs.loadBooleanPreferences("invitation_" + category)) {
                // The comma goes only between names, so with "cars" and "food" switched on,
                // categories becomes "cars,food".
                categories += (categories.equals("") ? "" : ",") + category;
            }
        }
        // Nothing is requested while the master switch is off or no category is on.
        if (!prefs.loadBooleanPreferences("invitation_switch") || categories.equals("")) {
            return;
        }
        // doInBackground is called directly, so the request runs on this worker thread rather than
        // as a separate task.
        Object json = new MyTaskGet(this, "InvitationService").doInBackground(Settings.MAIN_URL2
                + "/api.php?action=getInvitations&appId=" + new Settings().getAppId(this)
                + "&lang=" + Locale.getDefault().getLanguage()
                + "&status=" + prefs.loadIntPreferences("user_status_tourist_or_not")
                + "&start=" + prefs.loadStringPreferences("tourist_with_date_start_date")
                + "&end=" + prefs.loadStringPreferences("tourist_with_date_end_date")
                + "&categories=" + Uri.encode(categories));
        // An answer that is not an array, null included, ends the run without opening the
        // database.
        if (!(json instanceof JSONArray)) {
            return;
        }
        CouponTable couponTable = new CouponTable(this);
        couponTable.createTableIfNotExists();
        int added = 0;
        for (Object item : (JSONArray) json) {
            JSONObject offer = (JSONObject) item;
            String couponId = String.valueOf(offer.get("coupon_id"));
            // An offer whose coupon_id is already stored is skipped, so repeated runs don't store
            // it twice or count it as new.
            if (couponTable.select(new String[]{"_id"}, "coupon_id=?", new String[]{couponId}).size() > 0) {
                continue;
            }
            ContentValues coupon = new ContentValues();
            // Only columns the table lists, and that the offer carries, are copied, all as text;
            // the offer's other keys are ignored.
            for (String column : couponTable.ALL_COLUMNS) {
                if (offer.get(column) != null) {
                    coupon.put(column, String.valueOf(offer.get(column)));
                }
            }
            // These two local fields are set after the copy, so they override any values the offer
            // sent for them.
            coupon.put("is_favorite", false);
            coupon.put("coupon_add_date", System.currentTimeMillis());
            // Only inserts that don't report -1 count towards the notification.
            if (couponTable.insert(coupon) != -1) {
                added++;
            }
        }
        // The database is closed before notifying, and also when nothing was added.
        couponTable.closeDatabase();
        if (added > 0) {
            notifyOffers(added);
        }
    }

    /** The notification opens the offers screen through NotificationActivity. */
    private void notifyOffers(int count) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across runs instead of
        // making a new one each time.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, NotificationActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // notify uses the string resource id as the notification id, so each new count replaces
        // the previous notification rather than adding another.
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_shopping_cart)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.invitation_new_offers, count))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(R.string.invitation_new_offers, notification);
    }
}
