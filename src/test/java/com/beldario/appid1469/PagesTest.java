/*
 * Robolectric tests of pages opened from main menu rows. They check a static page whose text is
 * served by the StandInServer, the error text shown when that server is unreachable, and a web row
 * that loads its URL in a WebView. open finds a row by title among the activity's menuItemViews,
 * taps it, and returns what SampleGuide.follow gives back.
 */
package com.beldario.appid1469;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldario.appid1469.text_module.StaticPageActivity;
import com.beldario.appid1469.web_module.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    /** Taps the main menu row with this title and returns the screen it opened. */
    private static Object open(String title) {
        MainActivity activity = SampleGuide.openMainMenu();
        // Every row whose title equals the given one is clicked; with no match nothing is clicked.
        for (View row : activity.menuItemViews) {
            if (((TextView) row.findViewById(R.id.main_menu_item_type1_title)).getText().toString().equals(title)) {
                row.performClick();
            }
        }
        return SampleGuide.follow();
    }

    private static String pageText(StaticPageActivity page) {
        return ((TextView) page.findViewById(R.id.static_page_text)).getText().toString();
    }

    @Test
    public void staticPageShowsTheServersPage() throws Exception {
        StandInServer server = SampleGuide.install("");
        StaticPageActivity page = (StaticPageActivity) open("About the city");

        assertEquals("About the city", page.getTitle().toString());
        // The newest request the server recorded is the page fetch, and its path must carry
        // action=getPage&pageId=1.
        assertTrue(server.requests().get(server.requests().size() - 1).path.contains("action=getPage&pageId=1"));
        assertTrue(pageText(page).contains("more than eight hundred years ago"));
        // Once the text is shown the loader is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.static_page_loader).getVisibility());
    }

    @Test
    public void unreachablePageSaysSo() throws Exception {
        StandInServer server = SampleGuide.install("");
        // The server is made unreachable before the row is tapped, so the page fetch fails and
        // static_page_error is shown in place of the text.
        server.setReachable(false);
        StaticPageActivity page = (StaticPageActivity) open("About the city");
        assertEquals(page.getString(R.string.static_page_error), pageText(page));
    }

    @Test
    public void webRowShowsItsUrlInAWebView() throws Exception {
        SampleGuide.install("");
        WebActivity web = (WebActivity) open("City portal");

        assertEquals("City portal", web.getTitle().toString());
        // The WebView is the first child of the content view, and its shadow records the last URL
        // it loaded.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://portal.example/", shadowOf(view).getLastLoadedUrl());
    }
}
