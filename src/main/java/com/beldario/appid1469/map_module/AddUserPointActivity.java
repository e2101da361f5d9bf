package com.beldario.appid1469.map_module;

import com.beldario.appid1469.helper.SubActivity;

/**
 * Adds or edits the user's own point (extras name, description, id).
 */
public class AddUserPointActivity extends SubActivity {

    @Override
    public void setActionBarTitle() {
    }
}
