/*
 * Turns a Button into the control for an offline map file; its label and click action follow its
 * type: delete, startDownload or cancel. setType must be called before the first click, because
 * the click handler compares the stored type. setClickAction binds the button to one host, a
 * MapFragment, a SettingsActivity or a BaseMapActivity. Each action calls back into that host to
 * delete, start or stop a download and then refresh. startMode selects the vector methods of
 * SettingsActivity when true and the mbtiles methods when false.
 */
package com.beldario.appid1469.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.StateSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1469.R;
import com.beldario.appid1469.map_module.BaseMapActivity;
import com.beldario.appid1469.map_module.MapFragment;
import com.beldario.appid1469.preferences.SettingsActivity;

import java.io.File;

/**
 *
 * Button to download function
 *
 */
public class DownloadButton extends Button {

    final String logTag = "DownloadButton";
    /**
     * Read on every click, so a later setType changes what the next click does without a new
     * listener.
     */
    String type;

    public DownloadButton(Context context) {
        super(context);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * add call back when button is pressed
     */
    public void setClickAction(final Activity activity, final Object host, final File file,
            final EasyTracker tracker, final boolean startMode) {

        setOnClickListener(new View.OnClickListener() {
            // Only the first matching check below assigns, so at most one of these three is
            // non-null and it picks the host to call.
            MapFragment mapFragment;
            BaseMapActivity mapActivity;
            SettingsActivity settingsActivity;

            @Override
            public void onClick(View v) {
                // activity is tested only when host is neither a MapFragment nor a
                // SettingsActivity.
                if (host instanceof MapFragment) {
                    mapFragment = (MapFragment) host;
                } else if (host instanceof SettingsActivity) {
                    settingsActivity = (SettingsActivity) host;
                } else if (activity instanceof BaseMapActivity) {
                    mapActivity = (BaseMapActivity) activity;
                }
                if (type.equals("delete")) {
                    // Deletion waits for the user to confirm in a dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final ProgressBar bar = new ProgressBar(activity);
                    // Added to the dialog hidden and shown only once OK is pressed.
                    bar.setVisibility(ProgressBar.GONE);
                    builder.setMessage(activity.getString(R.string.map_delete_offline_map));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bar.setVisibility(ProgressBar.VISIBLE);
                            // Removes the whole file or folder, then asks the host to re-check
                            // what is stored and update its button.
                            deleteRecursively(file);
                            if (mapFragment != null) {
                                mapFragment.checkOfflineMap();
                            } else if (settingsActivity != null) {
                                if (startMode) {
                                    settingsActivity.updateVectorButton();
                                } else {
                                    settingsActivity.updateMbtilesButton();
                                }
                            } else if (mapActivity != null) {
                                mapActivity.checkOfflineMap();
                            }
                        }
                    });
                    builder.setView(bar);
                    // Cancel only closes the dialog; nothing is deleted.
                    builder.setNegativeButton(activity.getString(R.string.default_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else if (type.equals("startDownload")) {
                    if (mapFragment != null) {
                        // Only the map fragment path sends an analytics event when a download
                        // starts.
                        tracker.send(MapBuilder.createEvent("map", "raster", "start download", null).build());
                        mapFragment.startOfflineDownload();
                    } else if (settingsActivity != null) {
                        if (startMode) {
                            settingsActivity.startVectorDownload();
                        } else {
                            settingsActivity.startMbtilesDownload();
                        }
                    } else if (mapActivity != null) {
                        mapActivity.startOfflineDownload();
                    }
                } else if (type.equals("cancel")) {
                    if (mapFragment != null) {
                        // The map fragment passes 1, as does settings when startMode is false;
                        // settings passes 0 when startMode is true.
                        mapFragment.downloadHelper.stopDownload(1);
                    } else if (settingsActivity != null) {
                        if (startMode) {
                            settingsActivity.downloadHelper.stopDownload(0);
                        } else {
                            settingsActivity.downloadHelper.stopDownload(1);
                        }
                    } else if (mapActivity != null) {
                        mapActivity.stopDownload();
                    }
                    // After stopping, the same host re-checks its stored map in the same way as
                    // after a delete.
                    if (mapFragment != null) {
                        mapFragment.checkOfflineMap();
                    } else if (settingsActivity != null) {
                        if (startMode) {
                            settingsActivity.updateVectorButton();
                        } else {
                            settingsActivity.updateMbtilesButton();
                        }
                    } else if (mapActivity != null) {
                        mapActivity.checkOfflineMap();
                    }
                }
            }
        });
    }

    /**
     * delete file or directory with its content
     */
    void deleteRecursively(File file) {
        // Children go first because File.delete removes a directory only when it is empty.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * set type for button: delete, startDownload, cancel
     * set text for button: Delete, Download, Cancel
     */
    public void setType(String type, int progress) {
        // Any type other than startDownload or cancel gets the Delete label, but the click handler
        // acts only on the three exact strings.
        this.type = type;
        Log.d(logTag, "setType= " + this.type);
        if (this.type.equals("startDownload")) {
            this.setText(getResources().getString(R.string.default_download));
        } else if (this.type.equals("cancel")) {
            // e.g. progress 42 shows the cancel label followed by " (42%)"; other types ignore
            // progress.
            this.setText(getResources().getString(R.string.default_cancel) + " (" + progress + "%)");
        } else {
            this.setText(getResources().getString(R.string.default_delete));
        }
    }

    /**
     * set background for button
     */
    public void setBackGround(int color) {
        ColorDrawable background = new ColorDrawable(color);
        // The pressed state always uses LightBlue, whatever base color is passed.
        ColorDrawable pressedBackground = new ColorDrawable(getResources().getColor(R.color.LightBlue));
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        // States match in the order added, so the pressed entry must precede this wildcard, which
        // matches every state.
        bg.addState(StateSet.WILD_CARD, background);
        // setBackground exists from Jelly Bean on; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(bg);
        } else {
            this.setBackgroundDrawable(bg);
        }
    }
}
