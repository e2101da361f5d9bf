/*
 * Robolectric tests of the offline map, which store map files under mobotex/ in external storage.
 * They cover the purchase dialog on the offline tab with its free tries, owned access through
 * billing, and downloading the map zip from the offline tab or from Settings. They also cover the
 * unzip and the size and path checks that stop it. openMuseums builds MapActivity for map "1" and
 * offlineTab taps the tab and answers any dialog, while Device.finishDownloads and
 * Device.runStartedServices complete downloads and run started services and return counts that the
 * tests check.
 */
package com.beldario.appid1469;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.vending.billing.BillingServiceStandIn;
import com.beldario.appid1469.device.Device;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.map_module.MapActivity;
import com.beldario.appid1469.map_module.UnZipService;
import com.beldario.appid1469.preferences.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {

    /**
     * Every file the tests look for lies under mobotex/ in external storage; file("") is that
     * folder itself.
     */
    static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), "mobotex/" + path);
    }

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    static MapActivity openMuseums() throws Exception {
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("url", "1")).setup().get();
        // idleFor(Duration.ofSeconds(1)) also runs main-looper tasks posted with a delay of up to
        // one second, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return map;
    }

    /** Opens the offline tab and answers the purchase dialog with button (none when there is no dialog). */
    static AlertDialog offlineTab(MapActivity map, int button) {
        // Clearing the latest dialog first means a null result shows that this tap opened no
        // dialog, rather than returning one left from an earlier tap.
        ShadowAlertDialog.reset();
        map.findViewById(R.id.map_switch_to_offline_map).performClick();
        SampleGuide.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            dialog.getButton(button).performClick();
            SampleGuide.idle();
        }
        return dialog;
    }

    static String text(AlertDialog dialog, int button) {
        return dialog.getButton(button).getText().toString();
    }

    @Test
    public void theOfflineTabAsksToBuyOrTryFiveTimesThenOnlyToBuy() throws Exception {
        SampleGuide.install("");
        Device.bindBilling(new BillingServiceStandIn());
        MapActivity map = openMuseums();
        // tries counts 4 down to 1: each dialog's negative button reads try_for_free with that
        // count, e.g. "(4)" on the first pass; the tap opens the offline fragment, and switching
        // back to the list lets the next tap on the tab ask again.
        for (int tries = 4; tries > 0; tries--) {
            AlertDialog dialog = offlineTab(map, DialogInterface.BUTTON_NEGATIVE);
            assertEquals(map.getString(R.string.try_for_free) + " (" + tries + ")", text(dialog, DialogInterface.BUTTON_NEGATIVE));
            assertTrue(map.offlineMapFragment.isVisible());
            map.findViewById(R.id.map_switch_to_list).performClick();
            SampleGuide.idle();
        }
        // Once the free tries are used up the dialog shows click_buy, and the negative answer
        // leaves the online fragment visible instead of the offline one.
        AlertDialog dialog = offlineTab(map, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(map.getString(R.string.click_buy), shadowOf(dialog).getMessage().toString());
        assertTrue(map.onlineMapFragment.isVisible());

        // The positive button starts a purchase; with a BillingServiceStandIn that owns nothing it
        // ends in a "Billing error!" dialog, the online tab stays, and offline_map_access stays 0.
        offlineTab(map, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Billing error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(map.onlineMapFragment.isVisible());
        assertEquals(0, new MyPreferencesManager(map).loadIntPreferences("offline_map_access"));
    }

    @Test
    public void ownedAccessOpensTheOfflineTabWithoutADialog() throws Exception {
        SampleGuide.install("");
        BillingServiceStandIn billing = new BillingServiceStandIn();
        // The product id ends in the app id 1469; once it is owned, offlineTab finds no dialog at
        // all and the offline fragment shows.
        billing.markOwned("offline_map_access1469");
        Device.bindBilling(billing);
        MapActivity map = openMuseums();
        assertNull(offlineTab(map, DialogInterface.BUTTON_NEGATIVE));
        assertTrue(map.offlineMapFragment.isVisible());
    }

    @Test
    public void aDownloadFromTheOfflineTabIsUnzippedAndShowsTheMapWithAMarkerPerPlace() throws Exception {
        SampleGuide.install("");
        MapActivity map = openMuseums();
        // The negative answer opens the offline tab, where offline_map_missing stays visible until
        // a map has been downloaded.
        offlineTab(map, DialogInterface.BUTTON_NEGATIVE);
        Button download = (Button) map.findViewById(R.id.offline_map_download);
        assertEquals(View.VISIBLE, map.findViewById(R.id.offline_map_missing).getVisibility());
        download.performClick();
        SampleGuide.idle();
        // finishDownloads returns how many downloads it completed, one zip here. The zip is then
        // unpacked into moscow-gh, with nodes in a nested moscow-gh folder, moscow.zip is deleted,
        // and 3 markers are drawn.
        assertEquals(1, Device.finishDownloads());

        assertTrue(file("moscow-gh/moscow.map").exists());
        assertTrue(new File(file("moscow-gh"), "moscow-gh/nodes").exists());
        assertFalse(file("moscow.zip").exists());
        assertEquals(View.GONE, map.findViewById(R.id.offline_map_missing).getVisibility());
        assertEquals(3, map.offlineMapFragment.markers.size());
    }

    @Test
    public void aDownloadFromSettingsIsUnzippedByTheServiceAndItsRowDeletesTheMap() throws Exception {
        SampleGuide.install("");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertEquals(settings.getString(R.string.default_download), settings.vectorButton.getText().toString());
        settings.vectorButton.performClick();
        SampleGuide.idle();
        Device.finishDownloads();
        // From Settings the unzip is left to a started service, so the map file exists only after
        // runStartedServices has run that one service; pause().resume() is needed for the button
        // to read Delete.
        assertEquals(1, Device.runStartedServices());
        assertTrue(file("moscow-gh/moscow.map").exists());
        controller.pause().resume();
        assertEquals(settings.getString(R.string.default_delete), settings.vectorButton.getText().toString());

        // Delete asks first; the positive button removes the whole moscow-gh folder and the label
        // returns to Download.
        settings.vectorButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
        assertFalse(file("moscow-gh").exists());
        assertEquals(settings.getString(R.string.default_download), settings.vectorButton.getText().toString());
    }

    @Test
    public void aZipOfTheWrongSizeIsNotUnzipped() throws Exception {
        SampleGuide.install("");
        // Storing "123" as offline_map_file_size_v2 before the download makes the downloaded zip
        // fail the size check, so the zip stays, nothing is unpacked and the missing notice stays
        // visible.
        new MyPreferencesManager(RuntimeEnvironment.getApplication()).saveStringPreferences("offline_map_file_size_v2", "123");
        MapActivity map = openMuseums();
        offlineTab(map, DialogInterface.BUTTON_NEGATIVE);
        map.findViewById(R.id.offline_map_download).performClick();
        SampleGuide.idle();
        Device.finishDownloads();
        assertTrue(file("moscow.zip").exists());
        assertFalse(file("moscow-gh/moscow.map").exists());
        assertEquals(View.VISIBLE, map.findViewById(R.id.offline_map_missing).getVisibility());
    }

    @Test
    public void theUnzipServiceRefusesAnEntryThatLeavesTheFolder() throws Exception {
        // Builds a moscow.zip whose only entry is named "../outside.txt", so its path climbs out
        // of the folder it would be unpacked into.
        file("").mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file("moscow.zip")))) {
            zip.putNextEntry(new ZipEntry("../outside.txt"));
            zip.write(1);
            zip.closeEntry();
        }
        // UnZipService is started directly with mapFileName "moscow"; after it runs, no
        // outside.txt is found at the storage root and the zip is left in place.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), UnZipService.class)
                .putExtra("mapFileName", "moscow"));
        assertEquals(1, Device.runStartedServices());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "outside.txt").exists());
        assertTrue(file("moscow.zip").exists());
    }
}
