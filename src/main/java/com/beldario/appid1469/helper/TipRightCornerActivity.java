/*
 * Tip screen for route features: the "tip_key" extra picks one of three messages, and before
 * closing, the button stores 1 under the preference key that matches that tip. GENERATE_NEW_ROUTE
 * saves "tip_routes_key_generate", ADD_POINT_FROM_FAVORITE saves "tip_routes_key_add_point", and
 * SHOW_LINES_BTW_POINTS saves "tip_routes_draw_offline".
 */
package com.beldario.appid1469.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldario.appid1469.R;

public class TipRightCornerActivity extends Activity {
    public static final int GENERATE_NEW_ROUTE = 0;
    public static final int ADD_POINT_FROM_FAVORITE = 1;
    public static final int SHOW_LINES_BTW_POINTS = 2;


    MyPreferencesManager myPreferencesManager;

    private String getTipText(int key) {
        String tipText = "";
        switch (key) {
            case GENERATE_NEW_ROUTE:
                tipText = getString(R.string.generate_new_route);
                break;
            case ADD_POINT_FROM_FAVORITE:
                tipText = getString(R.string.add_point_from_favorite);
                break;
            case SHOW_LINES_BTW_POINTS:
                tipText = getString(R.string.show_route_between_points);
                break;
        }
        return tipText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_right_coner);
        // A missing extra gives -1, which matches no case, so the text stays empty and the button
        // only closes the screen.
        final int key = getIntent().getIntExtra("tip_key", -1);
        ((TextView) findViewById(R.id.tip_right_coner_text)).setText(getTipText(key));

        myPreferencesManager = new MyPreferencesManager(this);

        ((Button) findViewById(R.id.tip_right_coner_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three checks cannot overlap because key holds a single value, so at most one
                // flag is written per dismissal.
                if (key == GENERATE_NEW_ROUTE) {
                    myPreferencesManager.saveIntPreferences("tip_routes_key_generate", 1);
                }
                if (key == ADD_POINT_FROM_FAVORITE) {
                    myPreferencesManager.saveIntPreferences("tip_routes_key_add_point", 1);
                }
                if (key == SHOW_LINES_BTW_POINTS) {
                    myPreferencesManager.saveIntPreferences("tip_routes_draw_offline", 1);
                }
                finish();
            }
        });
    }

}
