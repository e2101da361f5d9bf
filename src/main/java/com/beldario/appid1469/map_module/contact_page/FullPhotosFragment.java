package com.beldario.appid1469.map_module.contact_page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beldario.appid1469.R;
import com.beldario.appid1469.images.ImagesGridViewActivity;
import com.beldario.appid1469.map_module.MapGalleryActivity;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.HashMap;

/**
 * Pager page with the photo gallery of a point: its button opens the grid of the photos, and a
 * photo opens in the gallery.
 */
public class FullPhotosFragment extends PageFragment {

    ContactPageHost host;
    String[] urls, authors, names, licenses;
    Button allPhotos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // host is set by ContactPageHost when it creates this page. The view is built in code with
        // the host as its context.
        allPhotos = new Button(host);
        allPhotos.setId(R.id.contact_page_all_photos);
        allPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a gallery has loaded, the button does nothing.
                if (urls != null) {
                    host.startActivity(photos(new Intent(host, ImagesGridViewActivity.class)));
                }
            }
        });
        // The host's onContactLoaded keeps the photos of the point whose details loaded last.
        showCount();
        return allPhotos;
    }

    private void showCount() {
        if (allPhotos != null) {
            // Before any gallery loads, the count reads (0).
            allPhotos.setText(host.getString(R.string.contact_page_all_photos) + " (" + (urls != null ? urls.length : 0) + ")");
        }
    }

    private Intent photos(Intent intent) {
        // The four arrays are parallel: index i of each describes the same picture.
        return intent.putExtra("pics_urls", urls).putExtra("pics_authors", authors).putExtra("pics_names", names)
                .putExtra("pics_licenses", licenses);
    }

    /** The gallery entries of the point (tags are its data) as the parallel picture arrays. */
    public void updateGallery(JSONArray gallery, HashMap<String, String> tags) {
        // A null gallery keeps the previous photos rather than clearing them.
        if (gallery == null) {
            return;
        }
        urls = new String[gallery.size()];
        authors = new String[gallery.size()];
        names = new String[gallery.size()];
        licenses = new String[gallery.size()];
        for (int i = 0; i < gallery.size(); i++) {
            JSONObject picture = (JSONObject) gallery.get(i);
            urls[i] = text(picture.get("picture_url"));
            authors[i] = text(picture.get("authorLink"));
            names[i] = text(picture.get("picLink"));
            licenses[i] = text(picture.get("pictureLicense"));
        }
        showCount();
    }

    private static String text(Object value) {
        // Missing fields become "", so none of the arrays holds null.
        return value != null ? value.toString() : "";
    }

    /** Opens the gallery at photo index. */
    public void openPhoto(int index) {
        // An index past the end is ignored, as is any index before a gallery has loaded.
        if (urls != null && index < urls.length) {
            host.startActivity(photos(new Intent(host, MapGalleryActivity.class)).putExtra("pic_position", index));
        }
    }
}
