/*
 * The test loops around the main looper: each pass idles it, has Device finish pending
 * DownloadManager jobs, and sets up the next activity the app started, and either of those last
 * two counts as progress. The loop ends once nothing has progressed for QUIET_MS, after LIMIT_MS,
 * or as soon as an activity fails to start. The screens list, kept in start order, then gives the
 * last screen still alive. Its view tree is read by texts, showing dialogs by printDialogs, and
 * the same tree is drawn into a bitmap. Every line of output goes through say.
 */
package com.beldario.appid1469;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldario.appid1469.device.Device;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;
import com.beldario.appid1469.start.MainStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README, "Start"): starts the stand-in server, launches MainStart on a Robolectric device and
 * lets the app's own flow run (config, database download and copy, onboarding on a first run, home screen), then
 * prints the texts of the screen it ends on and saves a picture of it as target/start-screen.png.
 * Run: mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Size in pixels at which the shown screen is measured, laid out and drawn for the picture.
     */
    static final int WIDTH = 480, HEIGHT = 800;
    /** The flow is over when nothing new has happened for this long. */
    static final long QUIET_MS = 2000, LIMIT_MS = 60000;

    @Test
    public void start() throws Exception {
        // The server is started and reset before Device.boot and before MainStart is built, so the
        // app's first requests find it already reset.
        StandInServer server = StandInServer.start();
        server.reset();
        Device.boot();

        List<Activity> screens = new ArrayList<>();
        screens.add(Robolectric.buildActivity(MainStart.class).setup().get());
        say("screen: " + MainStart.class.getSimpleName());
        long end = System.currentTimeMillis() + LIMIT_MS;
        long quietSince = System.currentTimeMillis();
        // Both limits use wall-clock time: the loop ends at 60 s in all, or after 2 s with no
        // finished download and no new screen.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = Device.finishDownloads() > 0;
            if (moved) say("downloads finished");
            Activity next;
            try {
                next = Device.followStartedActivity();
            } catch (IllegalStateException e) {
                // Device.followStartedActivity wraps a failed setup in IllegalStateException; the
                // loop walks to the innermost cause to print the root error, then stops.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                say("stopped: " + e.getMessage());
                say("  cause: " + cause);
                break;
            }
            if (next != null) {
                screens.add(next);
                say("screen: " + next.getClass().getSimpleName());
                moved = true;
            }
            if (moved) {
                quietSince = System.currentTimeMillis();
            } else {
                // When nothing moved, a 50 ms sleep gives background threads time before the next
                // pass.
                Thread.sleep(50);
            }
        }

        say("requests to the stand-in server:");
        for (StandInServer.Recorded r : server.requests()) say("  " + r);

        // The last screen in start order that is neither finishing nor destroyed becomes the one
        // reported.
        Activity shown = null;
        for (Activity a : screens) {
            if (!a.isFinishing() && !a.isDestroyed()) shown = a;
        }
        // If every screen is gone, the name of the last one and any dialogs still showing are
        // printed, and no picture is taken.
        if (shown == null) {
            say("stopped: every screen has finished (last: " + screens.get(screens.size() - 1).getClass().getSimpleName() + ")");
            printDialogs();
            return;
        }
        // Only EasyMapActivity and MainActivity count as the home screen; any other survivor is
        // reported as where the flow stopped.
        boolean home = shown instanceof EasyMapActivity || shown instanceof MainActivity;
        say((home ? "home screen: " : "stopped at: ") + shown.getClass().getName());
        say("texts:");
        for (String text : texts(shown.getWindow().getDecorView())) say("  " + text);
        printDialogs();
        if (ShadowToast.getTextOfLatestToast() != null) say("toast: " + ShadowToast.getTextOfLatestToast());

        File png = new File("target/start-screen.png");
        View root = shown.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 480 by 800 before draw, so the
        // picture has that size whatever layout the view had before.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("picture: " + png.getAbsolutePath());
    }

    private static void printDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs already dismissed, so only those still showing
            // are printed.
            if (!dialog.isShowing()) continue;
            say("dialog:");
            for (String text : texts(dialog.getWindow().getDecorView())) say("  " + text);
        }
    }

    /** The texts shown in a view tree, in layout order. */
    private static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with its whole subtree, even where a
        // child is visible itself.
        if (view.getVisibility() != View.VISIBLE) return result;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text is trimmed, and blank text is left out.
            if (text != null && text.toString().trim().length() > 0) result.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) result.addAll(texts(group.getChildAt(i)));
        }
        return result;
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
