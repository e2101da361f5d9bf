/*
 * Started service that unpacks <external storage>/mobotex/<mapFileName>.zip into the zip's own
 * folder on a worker thread, then deletes the archive and sends an analytics event. Each entry
 * goes through extractEntry, which asks resolveEntryFile for a target inside that folder and
 * creates missing directories first. Any exception ends the whole extraction, keeps the archive
 * and stops the service for that start id. Binding is not supported, and the service is not
 * restarted after being killed.
 */
package com.beldario.appid1469.map_module;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1469.helper.Helper;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This is a Service class. It unzips maps in background.
 **/

public class UnZipService extends Service {

    /**
     * Overwritten on each start; the worker thread uses its own final zipf rather than this field.
     */
    String mapFileName = "";
    Logger logger = Helper.getMyLog(UnZipService.class.getName()); 
    EasyTracker analytics;
    final String tag = "UnZipService";
    
    /**
    * Creates new directory.
    * 
    * @param dir
    * 			directory to create.
    */
    private static void createDirectory(File dir) {
        // mkdirs also returns false when the directory already exists, which is why callers check
        // exists() first.
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }

    /**
    * Unzip entry from the zip file.
    * 
    * @param zipfile
    * 		zip file.
    * @param entry
    * 		zipentry.
    * @param outputDir
    * 		directory in witch we unzip the entry.
    */
    private static void extractEntry(ZipFile zipfile, ZipEntry entry, String outputDir) 
              throws IOException {
        // Directory entries only create the folder; no stream is opened for them.
        if (entry.isDirectory()) {
            File file = resolveEntryFile(outputDir, entry.getName());
            if (!file.exists()) {
                createDirectory(file);
            }
                    return;
        }

        File outputFile = resolveEntryFile(outputDir, entry.getName());
        // The parent is created here because the archive may list a file before, or without, its
        // directory entry.
        if (!outputFile.getParentFile().exists()) {
            createDirectory(outputFile.getParentFile());
        }

        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
        BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));

        // finally closes both streams whether the copy completes or throws.
        try {
            IOUtils.copy(inputStream, outputStream);
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }

    /**
    * Resolves the file of a zip entry inside the output directory.
    * 
    * @param outputDir
    * 		directory in witch we unzip the entry.
    * @param name
    * 		name of the zip entry.
    */
    private static File resolveEntryFile(String outputDir, String name) throws IOException {
        // Canonical paths resolve ".." and links; with outputDir /sdcard/mobotex, the name "../x"
        // resolves to /sdcard/x and throws, and the appended separator also rejects a sibling such
        // as /sdcard/mobotex2.
        File base = new File(outputDir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (!target.equals(base)
                && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through startService.
        return null;
    }
    
    @SuppressWarnings("resource")
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Log.d(tag, "Start Service");
        analytics = EasyTracker.getInstance(this);
        mapFileName = intent.getStringExtra("mapFileName"); 
        // For mapFileName "city" this is <external storage>/mobotex/city.zip, and entries land in
        // <external storage>/mobotex/.
        final File zipf = new File(Environment.getExternalStorageDirectory() + "/mobotex/" + mapFileName + 
                ".zip");
        // The extraction runs on its own thread, off the main thread that calls onStartCommand.
        new Thread(new Runnable() {
            public void run() {
                Log.d(tag, "Start unzip");
                ZipFile zipfile = null;
                try {
                    zipfile = new ZipFile(zipf);
                    // With zero entries the loop never runs, so 100 / size is never evaluated;
                    // with 3 entries percent grows by 33 each time, reaching 99 through integer
                    // division.
                    int size = zipfile.size();
                    int percent = 0;
                    Enumeration<? extends ZipEntry> e = zipfile.entries();
                    while (e.hasMoreElements()) {
                        extractEntry(zipfile, e.nextElement(), zipf.getParent());
                        percent = 100 / size + percent;
                    }
                } catch (IOException ioException) {
                    // On failure the archive is not deleted and the finish event is not sent,
                    // while finally still closes the zip.
                    logger.log(Level.SEVERE, "IOException", ioException);
                    stopSelf(startId);
                    return;
                } catch (java.lang.Exception e) {
                    logger.log(Level.SEVERE, "Exception", e);
                    stopSelf(startId);
                    return;
                } finally {
                    try {
                        if (zipfile != null) zipfile.close();
                    } catch (IOException closeException) {
                        logger.log(Level.SEVERE, "IOException", closeException);
                    }
                }

                // Reached only after every entry was extracted; the result of delete is ignored.
                zipf.delete();
                Log.d(tag, "Unzip finished");
                analytics.send(MapBuilder.createEvent("map", "vector" , "unzip through service finished", null).build());
                // stopSelf(startId) stops the service only if no newer start request has arrived
                // since this one.
                stopSelf(startId);
            }
        }).start();
        // START_NOT_STICKY: if the process is killed, the service is not recreated until it is
        // started again.
        return START_NOT_STICKY;
    }
}
