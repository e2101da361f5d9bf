/*
 * Checks the left drawer of the main menu and the home map screen: the rows it lists for the
 * sample guide, which activities its rows and header button start, opening it by a drag from the
 * left edge, and the screen counters that bring up a rating prompt and an interstitial ad. Every
 * test installs the sample guide, and tearDown resets StandInServer.
 */
package com.beldario.appid1469;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1469.billing.BillingActivity;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.invitation.InvitationMapActivity;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;
import com.beldario.appid1469.preferences.SettingsActivity;
import com.beldario.appid1469.text_module.StaticPageActivity;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    /**
     * Collects the title of every row after position 0, as the header sits at position 0.
     */
    private static List<String> rows(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // position 0 is the header
        for (int i = 1; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.left_menu_item_title)).getText().toString());
        }
        return rows;
    }

    /**
     * Opens the drawer, clicks the row, asserts the drawer closed, and returns the class of the
     * activity started. Positions count the header, so position 1 is "About the city".
     */
    private static String tap(MainActivity activity, int position) {
        activity.mDrawer.openDrawer(Gravity.START);
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        list.performItemClick(null, position, 0);
        assertFalse(activity.mDrawer.isDrawerOpen(Gravity.START));
        return SampleGuide.nextStarted().getComponent().getClassName();
    }

    @Test
    public void drawerShowsKeptRowsAndOpensThem() throws Exception {
        SampleGuide.install("");
        // Registers an app for ACTION_VIEW with the "market" scheme before the header button
        // starts its market link.
        SampleGuide.installApp("store", Intent.ACTION_VIEW, "market");
        MainActivity activity = SampleGuide.openMainMenu();

        assertEquals(Arrays.asList("About the city", "Offers", "City portal", "Write to us", "Settings", "Disable advertising"),
                rows(activity));
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        assertEquals("Photo: A. Photographer",
                ((TextView) list.findViewById(R.id.drawer_header_for_offlinemaps_author)).getText().toString());

        assertEquals(StaticPageActivity.class.getName(), tap(activity, 1));
        assertEquals(InvitationMapActivity.class.getName(), tap(activity, 2));
        // Position 6 is "Disable advertising", which starts BillingActivity.
        assertEquals(BillingActivity.class.getName(), tap(activity, 6));

        list.findViewById(R.id.drawer_header_for_offlinemaps_button).performClick();
        assertEquals("market://details?id=com.beldario.cityguides", SampleGuide.nextStarted().getDataString());
    }

    /** A finger put down at x and moved to each of the other xs, then lifted. */
    private static void drag(View view, float... xs) {
        // All events share one down time and come 20 ms apart at y 300; the first x is the down,
        // the last the up, the rest moves. For example, drag(v, 5, 40, 60) gives a down at 5, a
        // move to 40 and an up at 60.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, action, xs[i], 300, 0));
        }
    }

    @Test
    public void aDragFromTheHomeScreensLeftEdgeOpensTheLeftMenu() throws Exception {
        SampleGuide.install("");
        EasyMapActivity home = Robolectric.setupActivity(EasyMapActivity.class);
        View screen = home.getWindow().getDecorView();
        // A drag starting mid-screen, and one from the edge that only reaches x 60, both leave the
        // drawer shut.
        drag(screen, 200, 300, 400);
        drag(screen, 5, 40, 60);
        assertFalse(home.mDrawer.isDrawerOpen(Gravity.START));

        // A drag from the edge to x 300 opens it; row 5 of this drawer starts SettingsActivity.
        drag(screen, 5, 100, 250, 300);
        assertTrue(home.mDrawer.isDrawerOpen(Gravity.START));
        ListView list = (ListView) home.findViewById(R.id.left_drawer);
        list.performItemClick(null, 5, 0);
        assertEquals(SettingsActivity.class.getName(), SampleGuide.nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyLeftMenuKeepsTheAppsOwnRows() throws Exception {
        // With every left_menu row deleted, only the app's own two rows are left.
        SampleGuide.install("DELETE FROM left_menu;");
        MainActivity activity = SampleGuide.openMainMenu();
        assertEquals(Arrays.asList("Offers", "Disable advertising"), rows(activity));
    }

    @Test
    public void everySeventhScreenAsksForARating() throws Exception {
        SampleGuide.install("");
        MyPreferencesManager preferences = new MyPreferencesManager(RuntimeEnvironment.getApplication());
        // With the counter at 5, the next screen shows no dialog and the one after it does.
        preferences.saveIntPreferences("sub_activity_counter", 5);
        SampleGuide.openMainMenu();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivity seventh = SampleGuide.openMainMenu();
        // Confirming that dialog shows the rate-the-app message, sets is_need_ask_rate_app to 1
        // and starts the app's market page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
        assertEquals(seventh.getString(R.string.rate_the_app),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, preferences.loadIntPreferences("is_need_ask_rate_app"));
        assertEquals("market://details?id=com.beldario.appid1469", SampleGuide.nextStarted().getDataString());
    }

    @Test
    public void everyFifthScreenRequestsAnAdUnlessPremium() throws Exception {
        SampleGuide.install("");
        MyPreferencesManager preferences = new MyPreferencesManager(RuntimeEnvironment.getApplication());
        // From 3, the next main-menu screen has no interstitial and the one after it creates one
        // with the configured unit id.
        preferences.saveIntPreferences("ads_counter", 3);
        assertNull(ReflectionHelpers.getField(SampleGuide.openMainMenu(), "interstitial"));
        Object ad = ReflectionHelpers.getField(SampleGuide.openMainMenu(), "interstitial");
        assertNotNull(ad);
        assertEquals("ca-app-pub-0000000000000000/1000000001", ReflectionHelpers.getField(ad, "mAdUnitId"));

        // From 4 with offline_map_access at 1, the next screen creates no interstitial.
        preferences.saveIntPreferences("ads_counter", 4);
        preferences.saveIntPreferences("offline_map_access", 1);
        assertNull(ReflectionHelpers.getField(SampleGuide.openMainMenu(), "interstitial"));
    }
}
