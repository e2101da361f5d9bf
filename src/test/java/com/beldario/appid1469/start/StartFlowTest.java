/*
 * Runs the whole start sequence, from MainStart through StartActivity, the main menu request and
 * the database download, against a local server. It checks which screens open, what is downloaded,
 * and what ends up in preferences and the database file. setUp starts and resets the server, calls
 * Device.boot and runs AsyncTask work inline. startApp drives one launch and returns the opened
 * screens in order, and databaseDownloads counts the database fetches among the recorded requests.
 */
package com.beldario.appid1469.start;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.beldario.appid1469.NoMoneyActivity;
import com.beldario.appid1469.R;
import com.beldario.appid1469.database.MainMenu;
import com.beldario.appid1469.device.Device;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.GuideHandlers;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private StandInServer server;
    private Application app;
    private MyPreferencesManager preferences;

    @Before
    public void setUp() throws Exception {
        // Resetting in both setUp and tearDown keeps recorded requests and server settings from
        // one test out of the next.
        server = StandInServer.start();
        server.reset();
        Device.boot();
        app = RuntimeEnvironment.getApplication();
        preferences = new MyPreferencesManager(app);
        // MyTaskGet's request runs at once; its answer still arrives through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.reset();
    }

    /** Launches the app as the launcher does and lets its start run; returns the screens it opened. */
    private List<String> startApp() {
        MainStart launcher = Robolectric.setupActivity(MainStart.class);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The launcher only forwards to StartActivity and finishes.
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        // The looper is idled before and after Device.finishDownloads, so callbacks posted on
        // either side of it run before the started screens are collected.
        shadowOf(Looper.getMainLooper()).idle();
        Device.finishDownloads();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> opened = new ArrayList<>();
        // The loop drains every intent started on the application. Each is put at the front, so
        // the list ends in start order.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            // The shadow hands out the latest start first.
            opened.add(0, i.getComponent().getClassName());
        }
        // StartActivity finishes only when it opened something. An empty list, as when the server
        // is unreachable, leaves it open.
        if (!opened.isEmpty()) {
            assertTrue(start.isFinishing());
        }
        return opened;
    }

    private int databaseDownloads() {
        int count = 0;
        // Only requests for the database file path count. A start that just fetches the main menu
        // adds 0.
        for (StandInServer.Recorded r : server.requests()) {
            if (r.path.equals("/files/1469/main.sqlite")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void firstStartLoadsConfigAndDatabaseAndOpensHome() throws Exception {
        List<String> opened = startApp();

        // On a first start the home map opens first and the tourist-or-resident question is
        // started after it.
        assertEquals(EasyMapActivity.class.getName(), opened.get(0));
        assertEquals(TouristOrResidentActivity.class.getName(), opened.get(1));
        // The first request is getMainMenu, with the language in between and appId 1469 at the
        // end.
        assertTrue(server.requests().get(0).path.startsWith("/api.php?action=getMainMenu&lang="));
        assertTrue(server.requests().get(0).path.endsWith("&appId=1469"));
        assertEquals(1, databaseDownloads());

        File db = app.getDatabasePath("main1469.sqlite");
        // The downloaded file's MD5 matches the server's hash and is stored as sqlite_hash, which
        // later starts compare against.
        assertEquals(server.guide.databaseHash(), GuideHandlers.md5(db));
        assertEquals(server.guide.databaseHash(), preferences.loadStringPreferences("sqlite_hash"));
        assertTrue(new MainMenu(app, new Settings().getDbFileName(app)).isTableExists());

        // These values come from the menu answer and are stored for later screens.
        assertEquals("55.751244", preferences.loadStringPreferences("latitude_center"));
        assertEquals("+74950000000", preferences.loadStringPreferences("telephone"));
        assertEquals(1, preferences.loadIntPreferences("showCart"));
        assertTrue(preferences.loadStringPreferences("map_url_1").contains("mapId=1"));
        assertEquals(Color.rgb(21, 101, 192), new ColorsManager(app).getTitleColor());
    }

    @Test
    public void onlyANewHashOrTheUpdateFlagDownloadsTheDatabase() throws Exception {
        startApp();
        preferences.saveBooleanPreferences("is_invitation_set", true);
        // Clearing the requests makes the counts below cover only the following starts.
        server.clearRequests();

        assertEquals(EasyMapActivity.class.getName(), startApp().get(0));
        // Same hash and no update flag, so nothing is downloaded.
        assertEquals(0, databaseDownloads());

        // The update flag forces one download and is reset to 0 afterwards.
        preferences.saveIntPreferences("is_db_need_update", 1);
        assertEquals(EasyMapActivity.class.getName(), startApp().get(0));
        assertEquals(1, databaseDownloads());
        assertEquals(0, preferences.loadIntPreferences("is_db_need_update"));

        // replaceDatabase changes the server's file and returns its new hash. The next start sees
        // a different hash and downloads again, bringing the count to 2: one from the flag and one
        // from the hash.
        String hash = server.guide.replaceDatabase("UPDATE version SET sqlite = '3';");
        startApp();
        assertEquals(2, databaseDownloads());
        assertEquals(hash, GuideHandlers.md5(app.getDatabasePath("main1469.sqlite")));
        assertEquals(hash, preferences.loadStringPreferences("sqlite_hash"));
    }

    @Test
    public void unreachableServerStopsWithoutDatabaseAndGoesOnWithOne() {
        // With no server and no database, no screen opens, a no-connection alert shows and no file
        // is written.
        server.setReachable(false);
        assertTrue(startApp().isEmpty());
        assertEquals(app.getString(R.string.start_no_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(app.getDatabasePath("main1469.sqlite").exists());

        // Once a reachable start has saved a database, a later unreachable start still opens the
        // map.
        server.setReachable(true);
        startApp();
        server.setReachable(false);
        assertEquals(EasyMapActivity.class.getName(), startApp().get(0));
    }

    @Test
    public void inactiveAccountShowsNoMoneyInsteadOfTheGuide() {
        // With the account inactive, only NoMoneyActivity opens and the database is never fetched.
        server.guide.setAccountActive(false);
        List<String> opened = startApp();
        assertEquals(1, opened.size());
        assertEquals(NoMoneyActivity.class.getName(), opened.get(0));
        assertEquals(0, databaseDownloads());
    }
}
