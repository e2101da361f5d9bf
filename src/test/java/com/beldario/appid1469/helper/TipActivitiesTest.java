/*
 * Opens each tip screen with a "tip_key" extra and presses its button. It checks that the
 * preference flag for that key alone is stored as 1 and that the screen finishes. Values are read
 * back through MyPreferencesManager on the same application the activities write to.
 */
package com.beldario.appid1469.helper;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.beldario.appid1469.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TipActivitiesTest {

    /**
     * Builds the intent with the key as an int extra and runs the activity through create, start
     * and resume, so its views and click handlers exist before the test touches them.
     */
    private <T extends Activity> T open(Class<T> type, int key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("tip_key", key);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void tipButtonsSaveTheirSeenFlagAndClose() {
        MyPreferencesManager preferences = new MyPreferencesManager(RuntimeEnvironment.getApplication());

        // The SEARCH key picks both the text shown and the preference key the button writes.
        TipTabActivity tab = open(TipTabActivity.class, TipTabActivity.SEARCH);
        assertEquals(tab.getString(R.string.tip_search), ((TextView) tab.findViewById(R.id.tip_three_tab_text)).getText().toString());
        tab.findViewById(R.id.tip_three_tab_button).performClick();
        assertEquals(1, preferences.loadIntPreferences("tip_tab_key_search"));
        // The map key of the same screen stays 0, so the extra selects one flag rather than
        // marking every tab tip as seen.
        assertEquals(0, preferences.loadIntPreferences("tip_tab_key_map"));
        assertTrue(tab.isFinishing());

        TipRightCornerActivity corner = open(TipRightCornerActivity.class, TipRightCornerActivity.ADD_POINT_FROM_FAVORITE);
        corner.findViewById(R.id.tip_right_coner_button).performClick();
        assertEquals(1, preferences.loadIntPreferences("tip_routes_key_add_point"));
        // Likewise, only the add-point flag changes on the corner tip, and the generate flag stays
        // unset.
        assertEquals(0, preferences.loadIntPreferences("tip_routes_key_generate"));
        assertTrue(corner.isFinishing());

        TipLeftRightActivity leftRight = open(TipLeftRightActivity.class, TipLeftRightActivity.CONTACT_PAGE);
        leftRight.findViewById(R.id.tip_left_right_button).performClick();
        assertEquals(1, preferences.loadIntPreferences("tip_contact_page"));
        assertTrue(leftRight.isFinishing());
    }
}
