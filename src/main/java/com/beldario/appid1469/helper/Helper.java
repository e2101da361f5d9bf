/*
 * Groups small static utilities used elsewhere in the app: converting dip to pixels, clearing
 * views, checking installed packages, reading screen size, copying files, sizing the device and
 * starting activities. A logger shared across the app writes to log.txt under the "mobotex"
 * folder. A Context kept by the constructor serves the instance methods.
 */
package com.beldario.appid1469.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.beldario.appid1469.start.MainStart;
import com.beldario.appid1469.start.StartActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class Helper {
    final String LOG_TAG = "Helper";
    Context context;
    static Logger log;

    public Helper(Context context) {
        this.context = context;
    }

    /**
     * Scales by the display density; at density 2.0, 16 dip gives 32 pixels.
     */
    public float dipToPixel(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, this.context.getResources().getDisplayMetrics());
    }

    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Any exception while removing the children is printed and swallowed.
     */
    public static void cleanView(ViewGroup viewGroup) {
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            try {
                viewGroup.removeViews(0, viewGroup.getChildCount());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only the first call builds the logger, using its own name; every later call returns that
     * same logger. The file handler keeps one file of at most 1,000,000 bytes. If it cannot be
     * opened, the error goes to the logger, which is returned without the file handler.
     */
    public static Logger getMyLog(String loggerName) {
        if (log != null) {
            return log;
        }
        log = Logger.getLogger(loggerName);
        try {
            FileHandler handler = new FileHandler(Environment.getExternalStorageDirectory() + "/mobotex/" + "log.txt", 1000000, 1);
            handler.setFormatter(new SimpleFormatter());
            log.addHandler(handler);
        } catch (SecurityException se) {
            log.log(Level.SEVERE, "SecurityException", se);
        } catch (IOException ioe) {
            log.log(Level.SEVERE, "IOException", ioe);
        }
        return log;
    }

    /**
     * True only when package info is found; a missing package surfaces as NameNotFoundException
     * and gives false.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getScreenHeight(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        Activity activity = (Activity) context;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * The whole source is copied from position 0, and opening the output stream truncates any
     * existing destination content.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Width and height are turned into dp and the smaller one decides; for example, 1080x1920 at
     * density 3.0 is 360 dp and gives 0, and 1600x2560 at density 2.0 is 800 dp and gives 10.
     */
    public int checkDeviceType(Activity activity) {
        int result;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        float scaleFactor = metrics.density;

        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;

        float smallestWidth = Math.min(widthDp, heightDp);

        // 10 and 7 for tablets of that size in inches, 0 for other devices
        if (smallestWidth > 720) {
            result = 10;
        } else if (smallestWidth > 600) {
            result = 7;
        } else {
            result = 0;
        }
        return result;
    }

    public static void restartApp(Context context) {
        // Opens MainStart; no flags are set, so the current activity stack remains.
        Intent intent = new Intent(context, MainStart.class);
        context.startActivity(intent);
    }

    public static void restartActivity(Context context) {
        Intent intent = new Intent(context, StartActivity.class);
        context.startActivity(intent);
    }
}
