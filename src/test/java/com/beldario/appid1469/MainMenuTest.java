/*
 * Robolectric tests of the main menu screen, MainActivity. They check that its banner and rows
 * come from the installed guide's database and that a row or the search action starts the next
 * screen. They also check that the update prompt either keeps or stores the offered account
 * version, and that a dropped main_menu table sends the app back to StartActivity. Each test first
 * calls SampleGuide.install, opens the screen through SampleGuide or Robolectric, and reads each
 * started intent back with SampleGuide.nextStarted.
 */
package com.beldario.appid1469;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.map_module.MapActivity;
import com.beldario.appid1469.preferences.SettingsActivity;
import com.beldario.appid1469.start.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @After
    public void tearDown() {
        // Runs after every test, so whatever a test changed on the StandInServer it reached
        // through start() is reset before the next test uses it.
        StandInServer.start().reset();
    }

    /**
     * A plain TextView such as a banner field gives its own text; any other view is treated as a
     * menu row and read through its main_menu_item_type1_title child, so a view without that child
     * makes findViewById return null and the call throw.
     */
    private static String text(View v) {
        return v instanceof TextView ? ((TextView) v).getText().toString()
                : ((TextView) v.findViewById(R.id.main_menu_item_type1_title)).getText().toString();
    }

    @Test
    public void menuIsBuiltFromTheDatabaseAndARowOpensItsScreen() throws Exception {
        SampleGuide.install("");
        MainActivity activity = SampleGuide.openMainMenu();

        assertEquals(activity.getString(R.string.app_name), text(activity.findViewById(R.id.main_banner_text)));
        assertEquals("Photo: A. Photographer", text(activity.findViewById(R.id.main_banner_author)));
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.main_center_menu);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            rows.add(text(menu.getChildAt(i)));
        }
        // 26 rows in buttons_order, then the social link (the test locale is not Russian)
        assertEquals(27, rows.size());
        assertEquals("City guide", rows.get(0));
        assertEquals("About the city", rows.get(1));
        assertEquals("Travel", rows.get(10));
        assertEquals("Settings", rows.get(23));
        assertEquals("Facebook", rows.get(26));
        // The activity's own list holds 23 views while the layout has 27 children, so not every
        // child is kept in menuItemViews; the Settings row is therefore tapped through the layout
        // at child 23.
        assertEquals(23, activity.menuItemViews.size());

        // Child 23 is the Settings row checked above; its click must start SettingsActivity with
        // the row title passed as the "title" extra.
        menu.getChildAt(23).performClick();
        Intent next = SampleGuide.nextStarted();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Settings", next.getStringExtra("title"));

        // The search item in the options menu opens MapActivity with isNeedShowSearch set to true
        // rather than opening search on this screen.
        shadowOf(activity).clickMenuItem(R.id.map_action_search);
        next = SampleGuide.nextStarted();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isNeedShowSearch", false));
    }

    @Test
    public void updatePromptStoresTheVersionAndOpensTheStore() throws Exception {
        SampleGuide.install("");
        // Reads account_version before any dialog, so the test can prove that declining the update
        // leaves it as it was.
        MyPreferencesManager preferences = new MyPreferencesManager(RuntimeEnvironment.getApplication());
        int stored = preferences.loadIntPreferences("account_version");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("update_url", "market://details?id=com.beldario.appid1469").putExtra("account_version", 7);

        // The intent offers version 7 with an update_url; the negative button declines, and after
        // idle the stored version must be unchanged.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SampleGuide.idle();
        assertEquals(stored, preferences.loadIntPreferences("account_version"));

        // A second activity built from the same intent shows the start_have_update prompt again,
        // so declining did not suppress it; accepting stores 7 and starts an ACTION_VIEW intent on
        // update_url.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.start_have_update),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
        assertEquals(7, preferences.loadIntPreferences("account_version"));
        Intent store = SampleGuide.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.beldario.appid1469", store.getDataString());
    }

    @Test
    public void missingMenuTableRestartsTheStart() throws Exception {
        // install is given a statement that drops main_menu, so building the menu meets a missing
        // table.
        SampleGuide.install("DROP TABLE main_menu;");
        MyPreferencesManager preferences = new MyPreferencesManager(RuntimeEnvironment.getApplication());

        MainActivity activity = SampleGuide.openMainMenu();

        // With the table gone no row is added, is_db_need_update becomes 1 and sqlite_hash is
        // emptied, then StartActivity is started again so the start runs anew.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.main_center_menu)).getChildCount());
        assertEquals(1, preferences.loadIntPreferences("is_db_need_update"));
        assertEquals("", preferences.loadStringPreferences("sqlite_hash"));
        assertEquals(StartActivity.class.getName(), SampleGuide.nextStarted().getComponent().getClassName());
    }
}
