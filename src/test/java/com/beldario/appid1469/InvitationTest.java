/*
 * Tests the daily offers flow: the alarm starts InvitationService, which fetches offers for the
 * chosen categories, stores them in CouponTable and posts a notification that leads to
 * InvitationMapActivity. fireAlarm, tourist, coupons and offerRequests let each test go through
 * onboarding, fire alarms and inspect the stored offers and server requests. tearDown resets
 * StandInServer after each test.
 */
package com.beldario.appid1469;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1469.database.CouponTable;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.NotificationActivity;
import com.beldario.appid1469.images.ImageActivity;
import com.beldario.appid1469.invitation.InvitationMapActivity;
import com.beldario.appid1469.invitation.InvitationService;
import com.beldario.appid1469.notifications.AlarmReceiver;
import com.beldario.appid1469.start.TouristOrResidentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    /** Fires the daily alarm and runs the service it starts to its end; false when nothing was started. */
    static boolean fireAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sends the pending intent of the next scheduled alarm, as the system would when it fires.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        SampleGuide.idle();
        Intent started = shadowOf(app).getNextStartedService();
        // false means the receiver started no service, so there is nothing to run.
        if (started == null) return false;
        // Starts the service with the intent the receiver sent. Its work runs on the looper in its
        // private mServiceLooper field, so that looper is idled to reach the end.
        InvitationService service = Robolectric.buildService(InvitationService.class, started).create().startCommand(0, 1).get();
        shadowOf(ReflectionHelpers.<Looper>getField(service, "mServiceLooper")).idle();
        SampleGuide.idle();
        return true;
    }

    /** The sample guide after a tourist's onboarding (offers of events, travels, tourism and food). */
    static void tourist() throws Exception {
        SampleGuide.install("");
        Robolectric.setupActivity(TouristOrResidentActivity.class).findViewById(R.id.tourist_or_not_tourist_button).performClick();
    }

    static List<String> coupons() {
        CouponTable table = new CouponTable(RuntimeEnvironment.getApplication());
        // Creating the table first lets a guide with no stored offers give an empty list instead
        // of failing.
        table.createTableIfNotExists();
        List<String> names = new ArrayList<>();
        // Both select calls re-run the query on each pass; only the name column is kept.
        for (int i = 0; i < table.select(table.ALL_COLUMNS).size(); i++) names.add(table.select(table.ALL_COLUMNS).get(i).get("name"));
        table.closeDatabase();
        return names;
    }

    static int offerRequests(StandInServer server) {
        // Only offer requests count, found by getInvitations in the path.
        return (int) server.requests().stream().filter(r -> r.path.contains("getInvitations")).count();
    }

    @Test
    public void theAlarmFetchesTheChosenOffersOnceAndTheirNotificationOpensTheOffers() throws Exception {
        tourist();
        fireAlarm();
        // The tourist's categories yield two stored offers.
        assertEquals(Arrays.asList("Cafe Central", "History Museum"), coupons());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New offers for you: 2", shadowOf(notification).getContentText().toString());

        // After the notifications are cleared, a second alarm must add no duplicate coupon and
        // post no new notification.
        manager.cancelAll();
        fireAlarm();
        assertEquals(2, coupons().size());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // The notification opens NotificationActivity first, and it forwards to the offers screen.
        notification.contentIntent.send();
        Intent trampoline = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), trampoline.getComponent().getClassName());
        NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, trampoline).setup().get();
        assertEquals(InvitationMapActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offersAreAskedForNeitherWithTheSwitchOffNorWithoutCategoriesNorForAnotherAction() throws Exception {
        tourist();
        StandInServer server = StandInServer.start();
        MyPreferencesManager preferences = new MyPreferencesManager(RuntimeEnvironment.getApplication());
        // The first alarm runs with the switch off. The second runs with it on but all four
        // categories off; neither may request offers.
        preferences.saveBooleanPreferences("invitation_switch", false);
        fireAlarm();
        preferences.saveBooleanPreferences("invitation_switch", true);
        for (String category : new String[]{"events", "travels", "tourism", "food"}) {
            preferences.saveBooleanPreferences("invitation_" + category, false);
        }
        fireAlarm();
        assertEquals(0, offerRequests(server));

        // An intent without the alarm's action must start no service.
        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void theOffersAreListedOneStarredAndOneDeleted() throws Exception {
        tourist();
        fireAlarm();
        InvitationMapActivity offers = (InvitationMapActivity) SampleGuide.openMenuRow("Offers");
        ListView list = MapTest.list(offers);
        assertEquals("Cafe Central", MapTest.row(list, 0, R.id.invitation_adapter_name));
        assertEquals("Restaurants", MapTest.row(list, 0, R.id.invitation_adapter_type));
        assertEquals("CODE: SWEET", MapTest.row(list, 0, R.id.invitation_adapter_code));

        // Saving an offer swaps its icon to the grey favourite drawable.
        list.getAdapter().getView(0, null, list).findViewById(R.id.invitation_adapter_save).performClick();
        assertEquals(R.drawable.ic_favorite_grey600_24dp,
                MapTest.icon(list.getAdapter().getView(0, null, list).findViewById(R.id.invitation_adapter_save_icon)));

        android.view.View row = list.getAdapter().getView(0, null, list);
        // The about area opens the offer by its server id, 201 here; the image opens
        // ImageActivity.
        row.findViewById(R.id.invitation_adapter_about_top).performClick();
        assertEquals("201", SampleGuide.nextStarted().getStringExtra("server_id"));
        row.findViewById(R.id.invitation_adapter_image).performClick();
        assertEquals(ImageActivity.class.getName(), SampleGuide.nextStarted().getComponent().getClassName());

        android.view.View second = list.getAdapter().getView(1, null, list);
        // A long press asks to delete; confirming removes the offer from the list, the table and
        // the map.
        shadowOf(second).getOnLongClickListener().onLongClick(second);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Cafe Central"), coupons());
        offers.findViewById(R.id.map_switch_to_map).performClick();
        SampleGuide.idle();
        assertEquals(1, MapTest.<List<?>>field(offers.onlineMapFragment.googleMap, "markers").size());

        CouponTable table = new CouponTable(RuntimeEnvironment.getApplication());
        ContentValues noCoupon = new ContentValues();
        // Fills every listed column with "1" except the name. No code column is set, so the row
        // has no coupon.
        for (String column : new String[]{"text", "server_id", "pic_url", "phone", "name", "latitude", "longitude", "map_id"}) {
            noCoupon.put(column, column.equals("name") ? "Town hall" : "1");
        }
        table.insert(noCoupon);
        table.closeDatabase();
        list = MapTest.list(SampleGuide.openMenuRow("Offers"));
        // Passing row 0's view as convertView makes the adapter reuse it. The offer without a
        // coupon must hide the save button and drop the long-press listener that row 0 had set.
        android.view.View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("Town hall", ((TextView) recycled.findViewById(R.id.invitation_adapter_name)).getText().toString());
        assertEquals(android.view.View.GONE, recycled.findViewById(R.id.invitation_adapter_save).getVisibility());
        assertNull(shadowOf(recycled).getOnLongClickListener());
    }
}
