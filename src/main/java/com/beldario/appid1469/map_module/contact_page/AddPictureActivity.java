package com.beldario.appid1469.map_module.contact_page;

import com.beldario.appid1469.helper.SubActivity;

/**
 * Screen for sending a photo of a point.
 */
public class AddPictureActivity extends SubActivity {

    @Override
    public void setActionBarTitle() {
    }
}
