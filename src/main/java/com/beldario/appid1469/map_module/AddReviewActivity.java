/*
 * Shows a text box and, on send, posts its content through MyTaskPost as a form with type
 * "review", the place's server_id, the text and the app id. "add_review_to_object" is the type
 * name under which the task reports back, and onReviewPosted then ends the screen.
 */
package com.beldario.appid1469.map_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.MyTaskPost;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.helper.SubActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes and sends a review of a place (extra server_id); the server's answer goes back to the
 * contact page as the result's "status".
 */
public class AddReviewActivity extends SubActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form is added at position 0 of the drawer, ahead of its other children.
        mDrawer.addView(LayoutInflater.from(this).inflate(R.layout.add_review, null, false), 0);
        final EditText text = (EditText) findViewById(R.id.add_review_text);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.add_review_progress);
        findViewById(R.id.add_review_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only text sends nothing and shows no message.
                if (text.getText().toString().trim().equals("")) {
                    return;
                }
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("type", "review"));
                // server_id is read from the intent at click time. If the extra is missing, the
                // pair carries null.
                pairs.add(new BasicNameValuePair("server_id", getIntent().getStringExtra("server_id")));
                pairs.add(new BasicNameValuePair("text", text.getText().toString()));
                pairs.add(new BasicNameValuePair("app_id", new Settings().getAppId(AddReviewActivity.this)));
                // The progress bar goes to the task, which decides when to show and hide it.
                new MyTaskPost(AddReviewActivity.this, "add_review_to_object", pairs, progress).execute(Settings.POST_URL);
            }
        });
    }

    /** The review server's answer ("Error" when it could not be sent). */
    public void onReviewPosted(String status) {
        // The result is always RESULT_OK, so the caller tells success from failure by the "status"
        // text alone.
        setResult(RESULT_OK, new Intent().putExtra("status", status));
        finish();
    }

    @Override
    public void setActionBarTitle() {
    }
}
