package com.beldario.appid1469.map_module;

import android.os.Bundle;

import com.beldario.appid1469.helper.SubActivity;

/**
 * Screen for writing a review of a point; the point comes as extra "server_id".
 */
public class AddReviewActivity extends SubActivity {
    String serverId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serverId = getIntent().getStringExtra("server_id");
    }

    public void onReviewPosted(String status) {
    }

    @Override
    public void setActionBarTitle() {
    }
}
