/*
 * Tip screen for the tab bar: "tip_key" selects the search tip (1) or the map tip (2). Dismissing
 * stores 1 under "tip_tab_key_search" or "tip_tab_key_map" respectively and then finishes.
 */
package com.beldario.appid1469.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldario.appid1469.R;

public class TipTabActivity extends Activity {
    /**
     * Numbering starts at 1, so key 0 and the default -1 from a missing extra match no case and
     * show empty text.
     */
    public static final int SEARCH = 1;
    public static final int MAP = 2;

    MyPreferencesManager myPreferencesManager;

    private String getTipText(int key) {
        String tipText = "";
        switch (key) {
            case SEARCH:
                tipText = getString(R.string.tip_search);
                break;
            case MAP:
                tipText = getString(R.string.tip_map);
                break;
        }
        return tipText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_three_tab);
        // Declared final so the click listener can read it when the button is pressed.
        final int key = getIntent().getIntExtra("tip_key", -1);
        ((TextView) findViewById(R.id.tip_three_tab_text)).setText(getTipText(key));

        myPreferencesManager = new MyPreferencesManager(this);

        ((Button) findViewById(R.id.tip_three_tab_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (key == MAP) {
                    myPreferencesManager.saveIntPreferences("tip_tab_key_map", 1);
                }
                if (key == SEARCH) {
                    myPreferencesManager.saveIntPreferences("tip_tab_key_search", 1);
                }
                finish();
            }
        });
    }
}
