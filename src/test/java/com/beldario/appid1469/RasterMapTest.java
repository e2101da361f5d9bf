/*
 * Robolectric tests of the raster map, an osmdroid MapView inside MapFragment, which the offline
 * tab holds once map_setting_type_user is 1. They also test the mbtiles row in Settings that
 * downloads and deletes moscow.mbtiles under mobotex/ in external storage. The tests reuse
 * OfflineMapTest.openMuseums and OfflineMapTest.offlineTab to open map "1" and reach its offline
 * tab.
 */
package com.beldario.appid1469;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.beldario.appid1469.device.Device;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.map_module.DroidMarker;
import com.beldario.appid1469.map_module.MapActivity;
import com.beldario.appid1469.map_module.MapFragment;
import com.beldario.appid1469.map_module.OfflineMapFragment;
import com.beldario.appid1469.preferences.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RasterMapTest {

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    static File mbtiles() {
        return new File(Environment.getExternalStorageDirectory(), "mobotex/moscow.mbtiles");
    }

    /**
     * Any purchase dialog is answered with the negative button; the fragment now in
     * map_fragment_container depends on the stored map type.
     */
    static Object offlineTabFragment(MapActivity map) {
        OfflineMapTest.offlineTab(map, DialogInterface.BUTTON_NEGATIVE);
        return map.getSupportFragmentManager().findFragmentById(R.id.map_fragment_container);
    }

    @Test
    public void mapType1ShowsTheRasterMapWithAMarkerPerPlaceAndTheTappedPlacesPanel() throws Exception {
        SampleGuide.install("");
        // Without the preference the offline tab holds OfflineMapFragment; only the MapActivity
        // opened after saving 1 is expected to hold MapFragment.
        assertTrue(offlineTabFragment(OfflineMapTest.openMuseums()) instanceof OfflineMapFragment);
        new MyPreferencesManager(RuntimeEnvironment.getApplication()).saveIntPreferences("map_setting_type_user", 1);
        MapActivity map = OfflineMapTest.openMuseums();
        MapFragment raster = (MapFragment) offlineTabFragment(map);
        map.findViewById(R.id.raster_map_download).performClick();
        SampleGuide.idle();
        assertEquals(1, Device.finishDownloads());

        // The MapView is the first child of raster_map_container; idling again lets it be laid
        // out, so its width is above 0 before the centre is read.
        MapView mapView = (MapView) ((android.view.ViewGroup) map.findViewById(R.id.raster_map_container)).getChildAt(0);
        SampleGuide.idle();
        assertTrue(mapView.getWidth() > 0);
        // The centre must lie within 0.001 degrees of 55.7514, 37.6114.
        assertEquals(55.7514, mapView.getMapCenter().getLatitude(), 0.001);
        assertEquals(37.6114, mapView.getMapCenter().getLongitude(), 0.001);
        List<DroidMarker> markers = new ArrayList<>();
        // Only DroidMarker overlays are counted, one per place, 3 in all.
        for (Overlay overlay : mapView.getOverlays()) if (overlay instanceof DroidMarker) markers.add((DroidMarker) overlay);
        assertEquals(3, markers.size());
        // Tapping marker 1 shows infoLayout with Art Gallery, and tapping the panel opens that
        // place's page.
        markers.get(1).onMarkerClickDefault(markers.get(1), mapView);
        assertEquals(View.VISIBLE, raster.infoLayout.getVisibility());
        assertEquals("Art Gallery", ((TextView) map.findViewById(R.id.raster_map_info_name)).getText().toString());
        raster.infoLayout.performClick();
        assertEquals("Art Gallery", SampleGuide.nextStarted().getStringExtra("title"));
        // With the mbtiles file present the raster download button reads Delete.
        assertEquals(map.getString(R.string.default_delete),
                ((TextView) map.findViewById(R.id.raster_map_download)).getText().toString());
    }

    @Test
    public void theSettingsMbtilesRowDownloadsThenDeletesTheFile() throws Exception {
        SampleGuide.install("");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        TextView row = (TextView) controller.get().findViewById(R.id.settings_mbtiles_button);
        assertEquals(controller.get().getString(R.string.default_download), row.getText().toString());
        row.performClick();
        SampleGuide.idle();
        assertEquals(1, Device.finishDownloads());
        assertTrue(mbtiles().exists());
        // The row label only changes to Delete after pause().resume().
        controller.pause().resume();
        assertEquals(controller.get().getString(R.string.default_delete), row.getText().toString());

        // Delete asks first; the positive button removes the file and the label returns to
        // Download.
        row.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
        assertFalse(mbtiles().exists());
        assertEquals(controller.get().getString(R.string.default_download), row.getText().toString());
    }
}
