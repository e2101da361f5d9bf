/*
 * Tests IntentChooser, which acts in its constructor: each link type starts an intent with its own
 * action and data, email goes through a system chooser, and an unknown type starts nothing and
 * asks for an update. setUp registers one handler app per action and scheme so each intent
 * resolves.
 */
package com.beldario.appid1469;

import android.app.Activity;
import android.content.Intent;

import com.beldario.appid1469.helper.IntentChooser;
import com.beldario.appid1469.helper.MyPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentChooserTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        // Both http and https are registered so link and site both resolve.
        SampleGuide.installApp("browser", Intent.ACTION_VIEW, "http");
        SampleGuide.installApp("browser", Intent.ACTION_VIEW, "https");
        SampleGuide.installApp("store", Intent.ACTION_VIEW, "market");
        SampleGuide.installApp("mail", Intent.ACTION_SENDTO, "mailto");
        SampleGuide.installApp("phone", Intent.ACTION_CALL, "tel");
    }

    /**
     * The constructor itself starts the intent or shows a dialog; the result is the next started
     * intent, or null when none.
     */
    private Intent choose(String type, String url) {
        new IntentChooser(activity, type, url, "Title");
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linkTypesStartTheirIntents() {
        // The call type with an empty url dials this saved number.
        new MyPreferencesManager(activity).saveStringPreferences("telephone", "+10005550100");
        // Each case gives the type, url, expected action and expected data. The mailto data
        // encodes @ as %40. add_company, call and review get their data without a url; review uses
        // the app's own package.
        String[][] cases = {
                { "link", "http://guide.example/news", Intent.ACTION_VIEW, "http://guide.example/news" },
                { "site", "https://guide.example/", Intent.ACTION_VIEW, "https://guide.example/" },
                { "add_company", "", Intent.ACTION_VIEW, "http://company-signup.example/client/reg" },
                { "contact_us", "info@guide.example", Intent.ACTION_SENDTO, "mailto:info%40guide.example" },
                { "call", "", Intent.ACTION_CALL, "tel:+10005550100" },
                { "tel", "+10005550199", Intent.ACTION_CALL, "tel:+10005550199" },
                { "review", "", Intent.ACTION_VIEW, "market://details?id=com.beldario.appid1469" },
                { "link_to_single_guide", "com.beldario.cityguides", Intent.ACTION_VIEW, "market://details?id=com.beldario.cityguides" } };
        for (String[] c : cases) {
            Intent started = choose(c[0], c[1]);
            // The case's type is the message, so a failure names its row.
            assertEquals(c[0], c[2], started.getAction());
            assertEquals(c[0], c[3], started.getDataString());
            assertEquals(c[0], "Title", started.getStringExtra("title"));
        }

        // Email is wrapped in a chooser around an ACTION_SEND intent with the address in
        // EXTRA_EMAIL, and it shows no dialog.
        Intent chooser = choose("email", "info@guide.example");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "info@guide.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unknownTypeAsksForAnUpdate() {
        // An unknown type starts nothing and shows the update message.
        assertNull(choose("hologram", "x"));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.start_update_requited), dialog.getMessage().toString());
    }
}
