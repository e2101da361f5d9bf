/*
 * Lets the user pick a picture, copy it into the app's cache and upload it with a caption for the
 * point whose server id arrives in the intent. The pick button starts a chooser with request code
 * 799. onActivityResult copies the chosen content and records its path; only after that does the
 * upload button start a PhotoUploadTask, which calls refreshPage when it finishes.
 */
package com.beldario.appid1469.map_module.contact_page;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.map_module.PhotoUploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Screen for sending a photo of a point (extra objectId, its server id): a picture is picked, given
 * a caption and uploaded with PhotoUploadTask, which reports back through refreshPage.
 */
public class AddPictureActivity extends ContactPageHost {

    String photoPath;

    @Override
    protected SparseArray<HashMap<String, String>> loadPoints() {
        // This screen supplies no points of its own.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawer.addView(LayoutInflater.from(this).inflate(R.layout.add_picture, null, false), 0);
        // Stored in the inherited photoServerId, which is handed to the upload task.
        photoServerId = getIntent().getStringExtra("objectId");
        findViewById(R.id.add_picture_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // 799 links this request to the check in onActivityResult.
                startActivityForResult(Intent.createChooser(pick, getString(R.string.add_picture_pick)), 799);
            }
        });
        findViewById(R.id.add_picture_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before a picture has been copied does nothing.
                if (photoPath != null) {
                    // The caption is read when the button is tapped, so edits made after picking
                    // are sent.
                    new PhotoUploadTask(AddPictureActivity.this, photoServerId, photoPath,
                            ((EditText) findViewById(R.id.add_picture_caption)).getText().toString()).execute(Settings.POST_URL);
                }
            }
        });
    }

    /** 799: the picked picture, copied to a file the upload can send. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 799 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Every pick overwrites the same cache file, so only the latest picture is kept.
            File file = new File(getCacheDir(), "photo.jpg");
            // try-with-resources closes both streams, even when the copy fails.
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The path is set only after the whole copy succeeds; after an IOException the
                // earlier path, if any, is kept.
                photoPath = file.getPath();
                ((TextView) findViewById(R.id.add_picture_file)).setText(data.getData().getLastPathSegment());
            } catch (IOException e) {
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** The upload has ended. */
    @Override
    public void refreshPage() {
        Toast.makeText(this, R.string.contact_page_photo_sent, Toast.LENGTH_LONG).show();
        // Closes the screen once the sent message has been shown.
        finish();
    }
}
