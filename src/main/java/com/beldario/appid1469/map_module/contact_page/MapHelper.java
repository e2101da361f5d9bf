package com.beldario.appid1469.map_module.contact_page;

import android.content.Intent;

import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.MyTaskPost;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.map_module.MapActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Map actions of the contact pages: rating a point and showing it on the map.
 */
public class MapHelper {
    final ContactPageHost host;

    public MapHelper(ContactPageHost host) {
        this.host = host;
    }

    /** Posts a good (plus) or bad vote for the place with this server id; the answer reaches host.ratingListener. */
    public void rateService(String id, boolean plus) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("type", "rating"));
        // The vote goes out as "1" for good or "-1" for bad.
        pairs.add(new BasicNameValuePair("add", plus ? "1" : "-1"));
        pairs.add(new BasicNameValuePair("server_id", id));
        new MyTaskPost(host, "add_rating_to_object", pairs, null).execute(Settings.POST_URL);
    }

    /**
     * The map screen of the place's map, centred on it, on the offline tab when the offline map is
     * owned or free, else on the online tab.
     */
    public void setCurrentMapLocation(HashMap<String, String> data, boolean notification) {
        show(data, false);
    }

    /** The same for a single place, which may be the user's own point (extra user_point). */
    public void setCurrentMapLocationWithUserData(HashMap<String, String> data, boolean notification) {
        show(data, true);
    }

    private void show(HashMap<String, String> data, boolean withUserData) {
        MyPreferencesManager preferences = new MyPreferencesManager(host);
        // The offline tab is chosen when access was granted (int 1) or when the offline map is
        // marked as not paid ("0").
        boolean offline = preferences.loadIntPreferences("offline_map_access") == 1
                || preferences.loadStringPreferences("is_offline_map_paid").equals("0");
        // The place's map_id travels as the extra "url". is_need_map_center asks the map screen to
        // centre on the place.
        Intent intent = new Intent(host, MapActivity.class).putExtra("server_id", data.get("server_id"))
                .putExtra("url", data.get("map_id")).putExtra("is_need_map_center", true)
                .putExtra("map_trigger", offline ? "offline_map" : "online_map");
        // Only setCurrentMapLocationWithUserData adds user_point.
        if (withUserData) {
            intent.putExtra("user_point", data.get("user_point"));
        }
        host.startActivity(intent);
    }
}
