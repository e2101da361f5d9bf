/*
 * Robolectric tests of two main menu rows that lead beyond the current guide. The region list on
 * row 25 marks the located region, and a tap stores that region and restarts StartActivity. The
 * related-apps list on row 24 marks which guides are installed and opens either the app or its
 * store page. openRow taps a menu child and returns the ListView found in the screen it opened,
 * and rowText builds a row through the adapter to read one text field.
 */
package com.beldario.appid1469;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1469.binder_module.BindActivity;
import com.beldario.appid1469.device.Device;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.start.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RelationsTest {

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    /**
     * SampleGuide.follow gives the activity the tap started; the ListView is looked up by the
     * given id in it.
     */
    static ListView openRow(int row, int list) throws Exception {
        ((LinearLayout) SampleGuide.openMainMenu().findViewById(R.id.main_center_menu)).getChildAt(row).performClick();
        return (ListView) SampleGuide.follow().findViewById(list);
    }

    /**
     * The row is built by the adapter with no recycled view, so it can be read without layout.
     */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void theRegionListPreselectsTheLocatedRegionAndATapRestartsWithIt() throws Exception {
        StandInServer server = SampleGuide.install("");
        Device.giveLocation(55.75, 37.62);
        // With the location set at 55.75, 37.62 the list has 3 regions; row 1, Moscow, shows its
        // icon, while row 0 keeps it INVISIBLE.
        ListView list = openRow(25, R.id.standart_listview_listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Moscow", rowText(list, 1, R.id.standart_listview_item_text));
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.standart_listview_item_icon).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.standart_listview_item_icon).getVisibility());

        // performItemClick(null, 1, 0) taps position 1 with no view; this saves APP_ID "1469", the
        // region name under a key ending in _1469 and the set {"1469"} as region_click_id, then
        // starts StartActivity.
        list.performItemClick(null, 1, 0);
        MyPreferencesManager preferences = new MyPreferencesManager(RuntimeEnvironment.getApplication());
        assertEquals("1469", preferences.loadStringPreferences("APP_ID"));
        assertEquals("Moscow", preferences.loadStringPreferences("region_bind_activity_name_1469"));
        assertEquals(Collections.singleton("1469"), preferences.loadStringSet("region_click_id"));
        assertEquals(StartActivity.class.getName(), SampleGuide.nextStarted().getComponent().getClassName());

        // The start kept the guide's config beside its database, so the region is listed offline.
        server.setReachable(false);
        // Offline the list holds only the one saved region, Moscow.
        list = openRow(25, R.id.standart_listview_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Moscow", rowText(list, 0, R.id.standart_listview_item_text));
    }

    @Test
    public void relatedAppsShowWhichAreInstalledAndOpenTheAppOrItsPage() throws Exception {
        SampleGuide.install("");
        // Only com.beldario.appid1470 is registered, with a launcher activity, so it counts as
        // installed, while com.beldario.appid1471 does not.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName guide = new ComponentName("com.beldario.appid1470", "com.beldario.appid1470.Main");
        packages.addActivityIfNotPresent(guide);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(guide, launcher);

        ListView list = openRow(24, R.id.binder_listview);
        // The list's context is exactly BindActivity, not a subclass.
        assertEquals(BindActivity.class, list.getContext().getClass());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Saint Petersburg city guide", rowText(list, 0, R.id.binder_listview_item_text));
        // The installed row and the one that is not installed get different icon resources.
        assertEquals(R.drawable.abc_cab_background_top_material, shadowOf(((ImageView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.binder_listview_item_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.abc_cab_background_internal_bg, shadowOf(((ImageView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.binder_listview_item_icon)).getDrawable()).getCreatedFromResId());

        // Tapping the installed row starts its launcher component; tapping the other one opens the
        // market URI for com.beldario.appid1471.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(guide, SampleGuide.nextStarted().getComponent());
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("market://details?id=com.beldario.appid1471", SampleGuide.nextStarted().getDataString());
    }
}
