/*
 * Tip screen that shows one message picked by the integer "tip_key" intent extra and closes when
 * its button is pressed. Key 0 (CONTACT_PAGE) shows the contact-page tip and, on dismissal, stores
 * 1 under "tip_contact_page". Key 1 shows the map tip but records nothing. A missing extra
 * defaults to -1, and that or any other unknown key leaves the text empty.
 */
package com.beldario.appid1469.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldario.appid1469.R;

public class TipLeftRightActivity extends Activity {
    public static final int CONTACT_PAGE = 0;

    MyPreferencesManager myPreferencesManager;

    private String getTipText(int key) {
        String tipText = "";
        switch (key) {
            case CONTACT_PAGE:
                tipText = getString(R.string.tip_contact_page);
                break;
            case 1:
                tipText = getString(R.string.tip_map);
                break;
        }
        return tipText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_left_right);
        final int key = getIntent().getIntExtra("tip_key", -1);
        ((TextView) findViewById(R.id.tip_left_right_text)).setText(getTipText(key));

        myPreferencesManager = new MyPreferencesManager(this);

        ((Button) findViewById(R.id.tip_left_right_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (key == CONTACT_PAGE) {
                    myPreferencesManager.saveIntPreferences("tip_contact_page", 1);
                }
                finish();
            }
        });
    }

}
