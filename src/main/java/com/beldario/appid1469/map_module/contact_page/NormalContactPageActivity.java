package com.beldario.appid1469.map_module.contact_page;

import android.util.SparseArray;

import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.database.UserTable;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Contact pages of the points of a map (extra map_id), starting at the chosen one (id, server_id);
 * a point without a map is the user's own, from user_db.
 */
public class NormalContactPageActivity extends ContactPageHost {

    // The columns of a place in the guide's markers table that the contact page shows.
    static final String[] COLUMNS = {"id", "icon_url", "name", "latitude", "longitude", "more_info_url", "description",
            "favorite", "map_name", "map_id", "recommended", "user_point", "server_id", "country", "city", "address",
            "gallery", "gallery_author", "author", "tel_ext", "website", "email", "opening_hours", "descriptionAuthor",
            "descriptionUrl", "ratingPlus", "ratingMinus"};

    @Override
    protected SparseArray<HashMap<String, String>> loadPoints() {
        String mapId = getIntent().getStringExtra("map_id");
        String serverId = getIntent().getStringExtra("server_id");
        MarkersTable markers = new MarkersTable(this, mainDbFileName);
        // A non-empty map id selects every point of that map; otherwise only the point with the
        // server id is selected. String.valueOf turns a missing server_id into the text "null",
        // which is then bound as the value.
        SparseArray<HashMap<String, String>> rows = mapId != null && !mapId.equals("")
                ? markers.select(COLUMNS, "map_id=?", new String[]{mapId})
                : markers.select(COLUMNS, "server_id=?", new String[]{String.valueOf(serverId)});
        markers.closeDatabase();
        // When the guide has no such place, the user's own points are searched.
        if (rows.size() == 0) {
            UserTable userTable = new UserTable(this);
            // The user table is read without the last two columns, ratingPlus and ratingMinus. Any
            // change to COLUMNS must keep those two at the end.
            rows = userTable.select(Arrays.copyOf(COLUMNS, COLUMNS.length - 2), "server_id=?", new String[]{String.valueOf(serverId)});
            userTable.closeDatabase();
        }
        return rows;
    }
}
