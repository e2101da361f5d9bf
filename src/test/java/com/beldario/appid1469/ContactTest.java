/*
 * Drives the places' contact pages through Robolectric: opening them from the map list or a
 * main-menu row, swiping between places, the gallery and photo grid, votes, reviews, photo upload,
 * share, favourite, show-on-map, editing an own point, and the picture screen's cache. The helpers
 * read the fragment on show through the host's view pager, the latest dialog's message and the
 * last form that StandInServer received. Every test installs the sample guide first, and tearDown
 * resets the server after it.
 */
package com.beldario.appid1469;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1469.images.ImageActivity;
import com.beldario.appid1469.images.ImagesGridViewActivity;
import com.beldario.appid1469.map_module.AddReviewActivity;
import com.beldario.appid1469.map_module.AddUserPointActivity;
import com.beldario.appid1469.map_module.MapActivity;
import com.beldario.appid1469.map_module.MapGalleryActivity;
import com.beldario.appid1469.map_module.SearchActivity;
import com.beldario.appid1469.map_module.contact_page.AddPictureActivity;
import com.beldario.appid1469.map_module.contact_page.ContactPageHost;
import com.beldario.appid1469.map_module.contact_page.NormalContactPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    /** The contact pages of the museums, opened from the map screen's row of position. */
    static NormalContactPageActivity openMuseum(int position) {
        // Opens the map screen with url "1", clicks the list row at the given position, and
        // returns the activity that click started.
        MapActivity map = MapTest.open(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("url", "1"));
        ListView list = MapTest.list(map);
        list.getAdapter().getView(position, null, list).performClick();
        return (NormalContactPageActivity) SampleGuide.follow();
    }

    /** The view of the page in view. */
    static View page(ContactPageHost host) {
        // Reads the host's "pages" array by reflection and takes the one at the pager's current
        // item, so text() always reads the page on show.
        Fragment[] pages = MapTest.field(host, "pages");
        return pages[host.viewPager.getCurrentItem()].getView();
    }

    static String text(ContactPageHost host, int id) {
        return ((TextView) page(host).findViewById(id)).getText().toString();
    }

    static String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static Map<String, String> lastPost(StandInServer server) {
        // The last form the server received; it throws if nothing was posted yet.
        return server.contacts.posts().get(server.contacts.posts().size() - 1);
    }

    @Test
    public void aPlacesPageShowsItsDetailsAndTheNextPlaceIsASwipeAway() throws Exception {
        SampleGuide.install("");
        NormalContactPageActivity host = openMuseum(0);
        assertEquals("City Museum", host.getTitle().toString());
        assertEquals("Museums", text(host, R.id.contact_page_type));
        assertEquals("Red Square 1", text(host, R.id.contact_page_address));
        assertEquals("55.752, 37.6175", text(host, R.id.contact_page_coordinates));
        assertEquals("+7 495 000-01-01", text(host, R.id.contact_page_fragment_telephone_data));
        assertEquals("10:00-18:00", text(host, R.id.contact_page_fragment_opening_hours_data));
        assertEquals("City encyclopedia", text(host, R.id.contact_page_fragment_description_author));
        assertEquals("CC BY-SA 3.0", text(host, R.id.contact_page_fragment_description_license));
        // The photo counter reads 3, matching the 3 picture URLs that the gallery receives below.
        assertEquals("3", ((TextView) page(host).findViewById(R.id.license_imageview_photo_amount)).getText().toString());

        page(host).findViewById(R.id.contact_page_fragment_license_imageview).performClick();
        Intent gallery = SampleGuide.nextStarted();
        assertEquals(MapGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(3, gallery.getStringArrayExtra("pics_urls").length);
        // The gallery's pager holds one page per URL passed in "pics_urls".
        assertEquals(3, ((android.support.v4.view.ViewPager) Robolectric.buildActivity(MapGalleryActivity.class, gallery)
                .setup().get().findViewById(android.R.id.list)).getAdapter().getCount());

        // One swipe on shows the next place of the same list.
        host.viewPager.setCurrentItem(host.viewPager.getCurrentItem() + 1);
        SampleGuide.idle();
        assertEquals("Art Gallery", text(host, R.id.contact_page_title));
        host.viewPager.setCurrentItem(host.pageCount - 1);
        SampleGuide.idle();
        page(host).findViewById(R.id.contact_page_all_photos).performClick();
        Intent grid = SampleGuide.nextStarted();
        ImagesGridViewActivity photos = Robolectric.buildActivity(ImagesGridViewActivity.class, grid).setup().get();
        GridView cells = (GridView) photos.findViewById(R.id.images_grid_activity_grid);
        // The last place has 2 photos; clicking the second cell starts the picture screen at
        // position 1.
        assertEquals(2, cells.getAdapter().getCount());
        cells.getAdapter().getView(1, null, cells).performClick();
        assertEquals(1, SampleGuide.nextStarted().getIntExtra("pic_position", -1));
        // Moving to the previous page and back, the all-photos label reads with a count of 0.
        host.viewPager.setCurrentItem(host.pageCount - 2);
        SampleGuide.idle();
        host.viewPager.setCurrentItem(host.pageCount - 1);
        assertEquals(host.getString(R.string.contact_page_all_photos) + " (0)", text(host, R.id.contact_page_all_photos));

        // The same place opened from its main-menu row has a pager of 3 places, starting on City
        // Museum.
        ContactPageHost menuRow = (ContactPageHost) SampleGuide.openMenuRow("City Museum");
        assertEquals(3, menuRow.pageCount);
        assertEquals("City Museum", text(menuRow, R.id.contact_page_title));
    }

    @Test
    public void aGoodVoteIsCountedOncePostedAndAnsweredAndABadVoteNeedsNoEarlierOne() throws Exception {
        StandInServer server = SampleGuide.install("");
        NormalContactPageActivity host = openMuseum(0);
        // The good vote is clicked twice, yet only one form reaches the server, for server_id 101
        // with add "1", and the counter then shows 13.
        View good = page(host).findViewById(R.id.contact_page_fragment_rating_good_image);
        good.performClick();
        good.performClick();
        SampleGuide.idle();
        assertEquals("13", text(host, R.id.contact_page_fragment_rating_good));
        assertEquals(1, server.contacts.posts().size());
        assertEquals("101", lastPost(server).get("server_id"));
        assertEquals("1", lastPost(server).get("add"));
        assertEquals(host.getString(R.string.default_thank_you), ShadowToast.getTextOfLatestToast());

        host.viewPager.setCurrentItem(host.viewPager.getCurrentItem() + 1);
        SampleGuide.idle();
        // On the next place a bad vote posts add "-1" for server_id 102 with no earlier vote on
        // it.
        page(host).findViewById(R.id.contact_page_fragment_rating_bad_image).performClick();
        SampleGuide.idle();
        assertEquals("-1", lastPost(server).get("add"));
        assertEquals("102", lastPost(server).get("server_id"));
    }

    @Test
    public void aReviewIsSentAndItsOutcomeShownOnThePage() throws Exception {
        StandInServer server = SampleGuide.install("");
        NormalContactPageActivity host = openMuseum(0);
        page(host).findViewById(R.id.contact_page_fragment_add_review).performClick();
        // The review form is started for a result; its result is later handed back to the host by
        // hand.
        Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
        AddReviewActivity review = Robolectric.buildActivity(AddReviewActivity.class, asked).setup().get();
        ((EditText) review.findViewById(R.id.add_review_text)).setText("Worth a visit.");
        review.findViewById(R.id.add_review_send).performClick();
        SampleGuide.idle();
        assertEquals("Worth a visit.", lastPost(server).get("text"));
        // Feeding AddReviewActivity's result code and intent back makes the page show the
        // thank-you dialog.
        shadowOf(host).receiveResult(asked, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
        SampleGuide.idle();
        assertEquals(host.getString(R.string.default_thank_you), dialog());
    }

    @Test
    public void onThisSdkAddPhotoShowsTheInstructionsAndAddPictureActivityUploads() throws Exception {
        StandInServer server = SampleGuide.install("");
        NormalContactPageActivity host = openMuseum(0);
        page(host).findViewById(R.id.contact_page_fragment_add_photo).performClick();
        // Confirming the first dialog leads to a dialog with the two instruction strings joined by
        // a newline.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
        assertEquals(host.getString(R.string.char_send_photo_1) + "\n" + host.getString(R.string.char_send_photo_2), dialog());

        // As the page's branch for old versions starts it.
        AddPictureActivity picture = Robolectric.buildActivity(AddPictureActivity.class,
                new Intent(host, AddPictureActivity.class).putExtra("objectId", "101")).setup().get();
        // The pick button starts the picker for a result; the result below carries the chosen
        // picture's URI as data.
        picture.findViewById(R.id.add_picture_pick).performClick();
        Intent pick = shadowOf(picture).getNextStartedActivityForResult().intent;
        // The device's picker hands over a picture of five bytes.
        Uri photo = Uri.parse("content://media/external/images/media/1");
        // Reading the URI yields 5 bytes, so the upload form's "image_bytes" is "5".
        shadowOf(picture.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5}));
        shadowOf(picture).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(photo));
        ((EditText) picture.findViewById(R.id.add_picture_caption)).setText("The hall");
        picture.findViewById(R.id.add_picture_upload).performClick();
        SampleGuide.idle();
        assertEquals("photo", lastPost(server).get("type"));
        assertEquals("5", lastPost(server).get("image_bytes"));
        // AddPictureActivity finishes itself once the upload is sent.
        assertTrue(picture.isFinishing());
    }

    @Test
    public void shareShowOnMapTheStarAndAnOwnPointsEdit() throws Exception {
        SampleGuide.install("");
        NormalContactPageActivity host = openMuseum(0);
        page(host).findViewById(R.id.contact_page_fragment_share).performClick();
        // Share starts a chooser; its wrapped intent's text is the title followed by the
        // coordinates in brackets.
        Intent share = SampleGuide.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("City Museum (55.752, 37.6175)", share.getStringExtra(Intent.EXTRA_TEXT));
        page(host).findViewById(R.id.contact_page_fragment_favorite).performClick();
        // After the click the star shows the ic_star_grey600_24dp drawable.
        assertEquals(R.drawable.ic_star_grey600_24dp, MapTest.icon(page(host).findViewById(R.id.contact_page_fragment_favorite)));
        // Show-on-map passes server_id 101, map_trigger "online_map" and the centring flag, and
        // finishes the contact page.
        page(host).findViewById(R.id.contact_page_fragment_show_on_map).performClick();
        Intent map = SampleGuide.nextStarted();
        assertEquals("101", map.getStringExtra("server_id"));
        assertEquals("online_map", map.getStringExtra("map_trigger"));
        assertTrue(map.getBooleanExtra("is_need_map_center", false));
        assertTrue(host.isFinishing());

        // A coordinate search with latitude fields 55 and 75 and longitude fields 37 and 62
        // returns the server id of an own point as its result.
        SearchActivity search = SearchTest.openTab(R.id.search_switch_to_coordinates);
        for (int[] field : new int[][]{{R.id.search_coordinates_latitude_start1, 55}, {R.id.search_coordinates_latitude_end1, 75},
                {R.id.search_coordinates_longitude_start1, 37}, {R.id.search_coordinates_longitude_end1, 62}}) {
            SearchTest.type(search, field[0], String.valueOf(field[1]));
        }
        search.findViewById(R.id.search_coordinates_search).performClick();
        ContactPageHost own = Robolectric.buildActivity(NormalContactPageActivity.class, new Intent(search, NormalContactPageActivity.class)
                .putExtra("server_id", shadowOf(search).getResultIntent().getStringExtra("search_server_id"))).setup().get();
        SampleGuide.idle();
        // The edit menu item starts AddUserPointActivity for a result; the result is returned with
        // no data intent.
        shadowOf(own).clickMenuItem(R.id.map_action_edit_point);
        Intent asked = shadowOf(own).getNextStartedActivityForResult().intent;
        AddUserPointActivity edit = Robolectric.buildActivity(AddUserPointActivity.class, asked).setup().get();
        ((EditText) edit.findViewById(R.id.add_user_point_name)).setText("My bench");
        edit.findViewById(R.id.add_user_point_save).performClick();
        shadowOf(own).receiveResult(asked, shadowOf(edit).getResultCode(), null);
        SampleGuide.idle();
        // After saving, the page that follows is titled with the new name.
        assertEquals("My bench", SampleGuide.follow().getTitle().toString());
    }

    @Test
    public void thePictureScreenOpensAgainFromTheCache() throws Exception {
        SampleGuide.install("");
        ImageActivity first = (ImageActivity) SampleGuide.openMenuRow("City map poster");
        // Waits until the first picture screen hides its progress bar.
        SampleGuide.idleUntil(() -> first.findViewById(R.id.image_progress_bar).getVisibility() == View.GONE);
        ImageActivity again = (ImageActivity) SampleGuide.openMenuRow("City map poster");
        // Opened again, the screen shows no progress bar at once, since the picture is taken from
        // the cache.
        assertEquals(View.GONE, again.findViewById(R.id.image_progress_bar).getVisibility());
    }
}
