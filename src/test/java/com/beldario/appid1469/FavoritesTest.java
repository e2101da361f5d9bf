/*
 * Tests the favourites screen, filled from the star on a MapActivity row and from a coordinate
 * search in SearchActivity, and the categories list that starts MapActivity. They reuse helpers
 * from MapTest, SearchTest and SampleGuide, install the sample guide first, and reset
 * StandInServer after each test.
 */
package com.beldario.appid1469;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.beldario.appid1469.map_module.CategoriesListActivity;
import com.beldario.appid1469.map_module.FavoriteMapActivity;
import com.beldario.appid1469.map_module.MapActivity;
import com.beldario.appid1469.map_module.SearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @After
    public void tearDown() {
        StandInServer.start().reset();
    }

    static FavoriteMapActivity openFavourites() {
        // The cast fails if the Favourites row opens some other activity.
        return (FavoriteMapActivity) SampleGuide.openMenuRow("Favourites");
    }

    @Test
    public void aStarredPlaceIsListedUntilItsStarIsRemoved() throws Exception {
        SampleGuide.install("");
        // The url extra "1" opens the map whose places include Art Gallery.
        MapActivity map = MapTest.open(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("url", "1"));
        ListView places = MapTest.list(map);
        // The loop goes on after a match, so every row titled Art Gallery gets starred.
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            if (MapTest.row(places, i, R.id.search_poi_title).equals("Art Gallery")) {
                places.getAdapter().getView(i, null, places).findViewById(R.id.search_poi_favorite).performClick();
            }
        }
        FavoriteMapActivity favourites = openFavourites();
        ListView list = MapTest.list(favourites);
        assertEquals(Collections.singletonList("Art Gallery"), MapTest.names(list));

        // Unstarring in favourites asks for confirmation; only the positive button removes the
        // place.
        list.getAdapter().getView(0, null, list).findViewById(R.id.search_poi_favorite).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
        assertEquals(0, list.getAdapter().getCount());
        // A round trip through the map view rebuilds the list screen, which now shows the tip
        // because the list is empty.
        favourites.findViewById(R.id.map_switch_to_map).performClick();
        SampleGuide.idle();
        favourites.findViewById(R.id.map_switch_to_list).performClick();
        SampleGuide.idle();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.map_listview_tip_layout).getVisibility());
    }

    @Test
    public void aSearchPickIsListedAmongTheUsersPlaces() throws Exception {
        SampleGuide.install("");
        SearchActivity search = SearchTest.openTab(R.id.search_switch_to_coordinates);
        // Each coordinate is typed as whole and fractional parts: 55 and 752 give 55.752, and 37
        // and 6175 give 37.6175, which becomes the favourite's name.
        SearchTest.type(search, R.id.search_coordinates_latitude_start1, "55");
        SearchTest.type(search, R.id.search_coordinates_latitude_end1, "752");
        SearchTest.type(search, R.id.search_coordinates_longitude_start1, "37");
        SearchTest.type(search, R.id.search_coordinates_longitude_end1, "6175");
        search.findViewById(R.id.search_coordinates_search).performClick();
        assertEquals(Collections.singletonList("55.752, 37.6175"), MapTest.names(MapTest.list(openFavourites())));
    }

    @Test
    public void theCategoriesListOpensAMapScreenAlsoForARowWithoutATitle() throws Exception {
        SampleGuide.install("");
        CategoriesListActivity categories = (CategoriesListActivity) SampleGuide.openMenuRow("Categories");
        assertEquals(Arrays.asList("Hotels", "Museums", "Restaurants"),
                SearchTest.rows(categories, R.id.standart_listview_listview, R.id.search_poi_categories_item_title));
        // Row 1 is Museums, so the started map carries url "1" and that title.
        SearchTest.tap(categories, R.id.standart_listview_listview, 1, 0);
        Intent map = SampleGuide.nextStarted();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("1", map.getStringExtra("url"));
        assertEquals("Museums", map.getStringExtra("title"));

        // The SQL drops map_list and adds a main_menu map row with a NULL title and url '4'. Row 0
        // of the categories must still start a map with that url.
        SampleGuide.install("DROP TABLE map_list;\nINSERT INTO main_menu (title, type, url, button_id) VALUES (NULL, 'map', '4', 4);");
        categories = (CategoriesListActivity) SampleGuide.openMenuRow("Categories");
        SearchTest.tap(categories, R.id.standart_listview_listview, 0, 0);
        map = SampleGuide.nextStarted();
        assertEquals("4", map.getStringExtra("url"));
    }
}
