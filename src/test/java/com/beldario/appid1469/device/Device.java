package com.beldario.appid1469.device;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.android.vending.billing.BillingServiceStandIn;
import com.octo.android.robospice.SpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device itself does under Robolectric, shared by the tests and the start command: its storage, its
 * DownloadManager finishing jobs, its location fixes, and the system binding and running the services and starting
 * the activities the app asks for.
 * It holds nothing of the app.
 */
public final class Device {

    /** Free room the device's storage reports: 1 GiB. */
    static final int FREE_BLOCKS = (int) ((1L << 30) / ShadowStatFs.BLOCK_SIZE);

    /**
     * The time of the last fix given, so every new fix gets a strictly later time.
     */
    private static long lastFixTime;

    private Device() {
    }

    /**
     * A device on Wi-Fi with its external storage mounted and room on it, whose system binds the app's declared RoboSpice
     * services for the intent SpiceManager binds them with; call before the app starts.
     */
    public static void boot() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reports the total as twice the free room, so half the storage is free.
        ShadowStatFs.registerStats("/", FREE_BLOCKS * 2, FREE_BLOCKS, FREE_BLOCKS);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Application app = RuntimeEnvironment.getApplication();
        // Every declared SpiceService is created up front and bound under an intent for its own
        // class, so SpiceManager's bind finds it.
        for (ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<?> type = Class.forName(service.name, true, Device.class.getClassLoader());
            if (SpiceService.class.isAssignableFrom(type)) {
                Intent bind = new Intent(app, type);
                Service running = Robolectric.buildService(type.asSubclass(Service.class), bind).create().get();
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, type), running.onBind(bind));
            }
        }
    }

    /**
     * Runs every DownloadManager job not yet finished: fetches its URI into its destination (as DownloadManager does, a
     * taken file name gets "-1", "-2", ... before its extension), marks it successful (failed when the fetch fails),
     * broadcasts ACTION_DOWNLOAD_COMPLETE with its id and idles the main looper. Returns how many jobs it ran.
     */
    public static int finishDownloads() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        int ran = 0;
        // Job ids count up from 0; removed jobs leave gaps.
        for (long id = 0, seen = 0; seen < downloads.getRequestCount(); id++) {
            DownloadManager.Request request = downloads.getRequest(id);
            if (request == null) continue;
            seen++;
            ShadowDownloadManager.ShadowRequest job = shadowOf(request);
            // Finished and failed jobs are skipped, so calling this again runs each job only once.
            if (job.getStatus() == DownloadManager.STATUS_SUCCESSFUL || job.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            try {
                // If the destination is taken, the file gets a free name first, such as map.zip,
                // then map-1.zip, then map-2.zip. The request's destination is rewritten so the
                // app reads the real path.
                File file = freeName(new File(job.getDestination().getPath()));
                ReflectionHelpers.setField(request, "mDestinationUri", Uri.fromFile(file));
                long size = fetch(job.getUri().toString(), file);
                job.setTotalSize(size);
                job.setBytesSoFar(size);
                job.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                job.setStatus(DownloadManager.STATUS_FAILED);
            }
            // The completion broadcast is sent for failed jobs too, with the job's id.
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            ran++;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ran;
    }

    /**
     * Runs each service the app started since the last call, as the system does: created, then given its start command;
     * then waits, up to ten seconds, for it to stop itself.
     */
    public static int runStartedServices() throws ClassNotFoundException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        int ran = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) {
                continue; // a binding by action (the billing service), which bindBilling answers
            }
            Class<?> type = Class.forName(intent.getComponent().getClassName(), true, Device.class.getClassLoader());
            // ++ran gives start ids 1, 2, ... in the order the services were started.
            Service service = Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, ++ran).get();
            // A service that does not stop itself within ten seconds is left running, and the loop
            // moves on.
            for (long end = System.currentTimeMillis() + 10000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ran;
    }

    /** A GPS fix at latitude, longitude: the app's location listeners get it and it becomes the last known location. */
    public static void giveLocation(double latitude, double longitude) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        // Each fix is newer than the one before, also within one millisecond.
        lastFixTime = Math.max(System.currentTimeMillis(), lastFixTime + 1);
        fix.setTime(lastFixTime);
        // Elapsed realtime comes from the Robolectric clock, so it matches what the app reads.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Play Store's billing service: from now on the app's billing binds (BillingHelper's intent) reach this stand-in. */
    public static void bindBilling(BillingServiceStandIn billing) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
    }

    /**
     * Builds and sets up (create, start, resume, visible) the next activity the app started, with the intent it was
     * started with. Intents for other apps (links, calls, the store) are passed over. Returns null when there is none.
     */
    public static Activity followStartedActivity() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent with no component is for another app and is skipped.
            if (intent.getComponent() == null) continue;
            Class<? extends Activity> type;
            try {
                type = Class.forName(intent.getComponent().getClassName(), true, Device.class.getClassLoader())
                        .asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                return Robolectric.buildActivity(type, intent).setup().get();
            } catch (RuntimeException e) {
                // Wraps the failure with the activity's name. StartApp catches it and prints the
                // root cause.
                throw new IllegalStateException(type.getName() + " did not start: " + e, e);
            }
        }
        return null;
    }

    /**
     * The last dot splits the name, so "a.b.zip" becomes "a.b-1.zip" and "data" becomes "data-1".
     */
    private static File freeName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String extension = dot < 0 ? "" : name.substring(dot);
        File free = file;
        for (int n = 1; free.exists(); n++) {
            free = new File(file.getParentFile(), base + "-" + n + extension);
        }
        return free;
    }

    private static long fetch(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any response other than 200 throws, and the caller marks the job failed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // transferTo returns the number of bytes copied, which the caller stores as the
                // total size and the bytes so far.
                return in.transferTo(out);
            }
        } finally {
            connection.disconnect();
        }
    }
}
