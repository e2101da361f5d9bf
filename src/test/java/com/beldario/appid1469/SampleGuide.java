package com.beldario.appid1469;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.beldario.appid1469.device.Device;
import com.beldario.appid1469.start.MainStart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The sample guide as the app's own start installs it from the stand-in server, for the tests of the home screens. */
final class SampleGuide {

    /**
     * Only static helpers; never instantiated.
     */
    private SampleGuide() {
    }

    /** Starts the stand-in (its database changed by extraSql), runs the app's start and drops the screens it opened. */
    static StandInServer install(String extraSql) throws Exception {
        StandInServer server = StandInServer.start();
        // Reset before any change, so extraSql is applied to a fresh database.
        server.reset();
        // An empty extraSql leaves the guide's database as it is.
        if (!extraSql.isEmpty()) {
            server.guide.replaceDatabase(extraSql);
        }
        Device.boot();
        // MyTaskGet's request runs at once; its answer still arrives through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupActivity(MainStart.class);
        Device.followStartedActivity();
        idle();
        // The downloads finish only after the start screens have run. Their callbacks arrive
        // through the looper, hence the second idle.
        Device.finishDownloads();
        idle();
        Application app = RuntimeEnvironment.getApplication();
        // Drains the screens the start opened, so a test's next follow() gets its own screen.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the start's own screens are not under test here
        }
        // Clears the start's requests, so a test sees only the requests it made itself.
        server.clearRequests();
        return server;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, while the app's background threads (RoboSpice) work; at most 10 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Uses the real clock and polls every 20 ms. After 10 s it returns without failing, so the
        // caller must assert the outcome.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) return;
        }
    }

    /** The main menu screen, as "back to main menu" opens it. */
    static MainActivity openMainMenu() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    /** Taps the main menu's row with this title and returns the screen it opens. */
    static Activity openMenuRow(String title) {
        android.widget.LinearLayout menu = (android.widget.LinearLayout) openMainMenu().findViewById(R.id.main_center_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            android.widget.TextView text = (android.widget.TextView) menu.getChildAt(i).findViewById(R.id.main_menu_item_type1_title);
            // Every row with a matching title is clicked; if none matches, nothing is clicked.
            if (text != null && text.getText().toString().equals(title)) menu.getChildAt(i).performClick();
        }
        return follow();
    }

    /** The next screen the app started. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Puts on the device an app that answers action on links of scheme (a browser, the store, mail, the phone). */
    static void installApp(String name, String action, String scheme) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity get CATEGORY_DEFAULT, and a filter without it
        // does not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    static Activity follow() {
        Activity next = Device.followStartedActivity();
        idle();
        return next;
    }
}
