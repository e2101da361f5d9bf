/*
 * Extracts an offline-map zip into the folder that holds it on a background AsyncTask, reporting a
 * percentage after each entry. Before anything is written, each entry is checked to make sure its
 * resolved path stays under that folder. Once every entry succeeds, the archive file is deleted;
 * any exception is logged and ends the task early, leaving the archive in place. In both cases
 * onPostExecute, on the UI thread, has the activity recheck its offline map and refreshes the
 * offline map fragment if it is visible.
 */
package com.beldario.appid1469.helper;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1469.map_module.BaseMapActivity;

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

import org.apache.commons.io.IOUtils;

public class UnZipHelper {
	static final String LOG_TAG = "UnZipHelper";
	static Logger log = Helper.getMyLog(BaseMapActivity.class.getName());

	/**
	 * mkdirs returns false when nothing was created, so failure surfaces as an unchecked
	 * exception; callers check exists() first so existing directories do not trigger it.
	 */
	private static void createDir(File dir) {
		boolean isCreated = dir.mkdirs();
		if (!isCreated) {
			throw new RuntimeException("Can not create dir " + dir);
		}
	}

	// Rejects entries whose path would resolve outside the output directory
	private static void checkInsideOutputDir(File file, String outputDir) throws IOException {
		String dirPath = new File(outputDir).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Canonical paths resolve ".." and symbolic links, and the separator is appended so that a
		// sibling such as "/data/maps2" does not count as inside "/data/maps".
		if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
			throw new IOException("Entry is outside of the target dir: " + file);
		}
	}

	static void unzipEntry(ZipFile zipfile, ZipEntry entry, String outputDir) throws IOException {

		if (entry.isDirectory()) {
			File file = new File(outputDir, entry.getName());
			checkInsideOutputDir(file, outputDir);
			if (!file.exists()) {
				createDir(file);
			}
		} else {
			File file = new File(outputDir, entry.getName());
			checkInsideOutputDir(file, outputDir);
			// Missing parent directories are created because a zip may list a file before its
			// directory entry, or without one.
			if (!file.getParentFile().exists()) {
				createDir(file.getParentFile());
			}

			BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
			BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
			try {
				IOUtils.copy(inputStream, outputStream);
			} finally {
				outputStream.close();
				inputStream.close();
			}
		}
	}

	public void unzipFile(final BaseMapActivity activity, final File vectorOfflineMapZip,
			final ProgressBar progressBar, final TextView textProgress, final EasyTracker easyTracker) {
		AsyncTask<File, Integer, Void> task = new AsyncTask<File, Integer, Void>() {
			@Override
			protected Void doInBackground(File... params) {
				Log.d(LOG_TAG, "Start unzip");

				ZipFile zip = null;
				try {
					zip = new ZipFile(params[0]);

					log.info("zipFolder.size()= " + zip.size());

					int countForProgressBar = 0;
					int i = 0;
					Enumeration<? extends ZipEntry> entryEnum = zip.entries();
					while (entryEnum.hasMoreElements()) {
						unzipEntry(zip, entryEnum.nextElement(), params[0].getParent());
						// The share of entries done, so the last entry gives 100.
						countForProgressBar = (i + 1) * 100 / zip.size();
						i++;
						// With 4 entries the published values are 25, 50, 75 and 100; integer
						// division rounds down, so 3 entries give 33, 66 and 100.
						publishProgress(countForProgressBar);

					}
				} catch (IOException e) {
					log.log(Level.SEVERE, "IOException", e);
					return null;
				} catch (Exception e) {
					log.log(Level.SEVERE, "Exception", e);
					return null;
				} finally {
					try {
						if (zip != null) zip.close();
					} catch (IOException closeException) {
						log.log(Level.SEVERE, "IOException", closeException);
					}
				}
				vectorOfflineMapZip.delete();
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				Log.d(LOG_TAG, "Finished unzip");
				easyTracker.send(MapBuilder.createEvent("map", "vector", "unzip through activity finished", null).build());
				activity.checkOfflineMap();
				if (activity.offlineMapFragment != null) {
					if (activity.offlineMapFragment.isVisible()) {
						activity.offlineMapFragment.refresh();
					}
				}

			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				// Either view may be null, in which case progress is simply not shown.
				if (progressBar != null && textProgress != null) {
					progressBar.setProgress(values[0]);
					textProgress.setText(values[0] + "%");
				}
			}
		};

		// On Honeycomb and later, plain execute() runs tasks one at a time, so the thread pool is
		// used to keep the unzip from queuing behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, vectorOfflineMapZip);
		} else {
			task.execute(vectorOfflineMapZip);
		}
	}
}
