/*
 * Checks with Robolectric that MainActivity's mapRef takes a location fix into getLocation only
 * while the activity is resumed, while getLastLocation also keeps fixes given while it is paused.
 */
package com.beldario.appid1469;

import android.location.Location;

import com.beldario.appid1469.device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @After
    public void tearDown() {
        // Reset after every test so posts and state from one test do not carry into the next.
        StandInServer.start().reset();
    }

    @Test
    public void mainScreensTrackerFollowsFixesWhileResumed() throws Exception {
        SampleGuide.install("");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(controller.get().mapRef.getLocation());

        Device.giveLocation(55.7520, 37.6175);
        assertEquals(55.7520, controller.get().mapRef.getLocation().getLatitude(), 1e-9);

        // While paused, a new fix leaves getLocation at the earlier 55.7520, but getLastLocation
        // reports 43.6028.
        controller.pause();
        Device.giveLocation(43.6028, 39.7342);
        assertEquals(55.7520, controller.get().mapRef.getLocation().getLatitude(), 1e-9);
        Location last = controller.get().mapRef.getLastLocation();
        assertEquals(43.6028, last.getLatitude(), 1e-9);

        // After resuming, the next fix updates getLocation again.
        controller.resume();
        Device.giveLocation(55.7400, 37.6250);
        assertEquals(55.7400, controller.get().mapRef.getLocation().getLatitude(), 1e-9);
        controller.pause().stop();
    }
}
