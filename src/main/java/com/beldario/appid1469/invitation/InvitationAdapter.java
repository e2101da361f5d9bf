/*
 * Binds a list of coupon rows, each a map of strings, to list item views and wires each row's taps
 * to actions. getView fills the text, name and code first. For rows with a coupon_id it then loads
 * the icon and cropped image with Picasso, labels the row with its map name, and attaches handlers
 * for the site, map details, full image, dialing, favorite toggling and long-press deletion.
 * Favorite state, markers and map names are read from local tables at bind or tap time, and each
 * table object is opened and closed around one query or write. updateData swaps in a new list and
 * redraws.
 */
package com.beldario.appid1469.invitation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.beldario.appid1469.R;
import com.beldario.appid1469.database.CouponTable;
import com.beldario.appid1469.database.MapList;
import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.IntentChooser;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.images.ImageActivity;
import com.beldario.appid1469.map_module.BaseMapActivity;

import java.util.HashMap;

public class InvitationAdapter extends BaseAdapter {

    /**
     * Host activity. refreshMap and openMapDetails cast it, so it must be an InvitationMapActivity
     * for deletions and a BaseMapActivity for marker details.
     */
    Context context;
    /**
     * getView reads rows with SparseArray.get(position), which looks up by key, not by index. The
     * keys must therefore run from 0 to size()-1, or a missing key yields null and binding that
     * row throws on map.get.
     */
    SparseArray<HashMap<String, String>> invitations;
    int titleColor;
    Tracker tracker;
    final String logTag = "InvitationAdapter";
    /**
     * Map names by map_id, checked by getMapName before the MapList table; a null or empty entry
     * falls through to the table query.
     */
    HashMap<String, String> mapNames = new HashMap<>();

    public InvitationAdapter(Context current_context, SparseArray<HashMap<String, String>> invitations) {
        super();
        this.context = current_context;
        this.invitations = invitations;
        ColorsManager colors_manager = new ColorsManager(context);
        titleColor = colors_manager.getTitleColor();
        tracker = GoogleAnalytics.getInstance(context).getTracker("UA-00000000-0");
    }

    /**
     * Asks the host activity to reload its coupons after a deletion; throws ClassCastException
     * when context is not an InvitationMapActivity.
     */
    final void refreshMap() {
        ((InvitationMapActivity) context).reloadCoupons();
    }

    /**
     * Opens ImageActivity on image_url. The click_url and title extras are added only when
     * non-null and not equal to "", so ImageActivity finds them absent rather than blank. Row taps
     * pass the coupon's site as pic_link and its name as title.
     */
    final void openImage(Object pic_link, String image_url, Object title) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("url", image_url);
        if (pic_link != null && !pic_link.equals("")) {
            intent.putExtra("click_url", pic_link.toString());
        }
        if (title != null && !title.equals("")) {
            intent.putExtra("title", title.toString());
        }
        context.startActivity(intent);
    }

    /**
     * Deletes the rows matching coupon_id through CouponTable; the caller then calls refreshMap so
     * the list reloads.
     */
    private void deleteCoupon(String coupon_id) {
        CouponTable coupon_table = new CouponTable(context);
        coupon_table.delete("coupon_id=?", new String[]{coupon_id});
        coupon_table.closeDatabase();
    }

    /**
     * Flips the stored favorite state: reads it with isCouponFavorite, writes the opposite into
     * is_favorite for this coupon_id, then swaps the heart icon on the holder bound to this row.
     * isCouponFavorite has closed its own table before either branch opens a new one.
     */
    private void toggleFavorite(String coupon_id, InvitationViewHolder holder) {
        if (isCouponFavorite(coupon_id)) {
            Log.d(logTag, "Купон в Избранном, удалить");
            CouponTable coupon_table = new CouponTable(context);
            ContentValues cv = new ContentValues();
            cv.put("is_favorite", false);
            coupon_table.update(cv, "coupon_id=?", new String[]{coupon_id});
            coupon_table.closeDatabase();
            holder.saveIconView.setImageResource(R.drawable.ic_favorite_outline_grey600_24dp);
        } else {
            Log.d(logTag, "Купон в не Избранном, добавить");
            CouponTable coupon_table = new CouponTable(context);
            ContentValues cv = new ContentValues();
            cv.put("is_favorite", true);
            coupon_table.update(cv, "coupon_id=?", new String[]{coupon_id});
            coupon_table.closeDatabase();
            holder.saveIconView.setImageResource(R.drawable.ic_favorite_grey600_24dp);
        }
    }

    /**
     * Does nothing for a null or empty site; otherwise logs a "site" click and hands the URL to a
     * new IntentChooser under the "site" kind.
     */
    private void openSite(String coupon_id, Object site) {
        if (site != null && !site.equals("")) {
            tracker.send(MapBuilder.createEvent("clicks", coupon_id, "site", null).build());
            new IntentChooser(context, "site", site.toString(), null);
        }
    }

    /**
     * Requires context to be a BaseMapActivity; passes the whole row map to its contact page.
     */
    private void openMapDetails(HashMap<String, String> map) {
        ((BaseMapActivity) context).openContactPage(map);
    }

    /**
     * Sets the filled or outlined heart from the stored state; this is needed on each bind because
     * a recycled view keeps the previous row's icon.
     */
    private void updateFavoriteIcon(String coupon_id, InvitationViewHolder holder) {
        if (isCouponFavorite(coupon_id)) {
            holder.saveIconView.setImageResource(R.drawable.ic_favorite_grey600_24dp);
        } else {
            holder.saveIconView.setImageResource(R.drawable.ic_favorite_outline_grey600_24dp);
        }
    }

    @Override
    public int getCount() {
        return invitations.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call, even for recycled views, and the listeners created
        // below capture it, so each tap updates the widgets of the view it was bound to.
        final InvitationViewHolder holder = new InvitationViewHolder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = convertView;
        // Inflates only when no recycled view is given, so every section below must reset its
        // visibility and listeners, or a recycled row shows the previous row's state.
        if (v == null) {
            v = inflater.inflate(R.layout.invitation_adapter, parent, false);
        }

        holder.titleView = (TextView) v.findViewById(R.id.invitation_adapter_text);
        holder.nameView = (TextView) v.findViewById(R.id.invitation_adapter_name);
        holder.typeView = (TextView) v.findViewById(R.id.invitation_adapter_type);
        holder.imageView = (ImageView) v.findViewById(R.id.invitation_adapter_image);
        holder.iconView = (ImageView) v.findViewById(R.id.invitation_adapter_icon);
        holder.codeView = (TextView) v.findViewById(R.id.invitation_adapter_code);
        holder.enlargeLayout = (LinearLayout) v.findViewById(R.id.invitation_adapter_enlarge);
        holder.phoneLayout = (LinearLayout) v.findViewById(R.id.invitation_adapter_phone);
        holder.saveLayout = (LinearLayout) v.findViewById(R.id.invitation_adapter_save);
        holder.saveIconView = (ImageView) v.findViewById(R.id.invitation_adapter_save_icon);
        holder.siteLayout = (LinearLayout) v.findViewById(R.id.invitation_adapter_site);
        holder.aboutLayout = (LinearLayout) v.findViewById(R.id.invitation_adapter_about);
        holder.aboutTopLayout = (LinearLayout) v.findViewById(R.id.invitation_adapter_about_top);

        final HashMap<String, String> map = invitations.get(position);

        final Object site = map.get("site");

        final Object text = map.get("text");

        // text and name are hidden only when absent; an empty string leaves the view visible with
        // no text, unlike code, which also hides when empty.
        if (text != null) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(text.toString());
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        final Object name = map.get("name");

        if (name != null) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(name.toString());
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        Object code = map.get("code");
        if (code != null && !code.equals("")) {
            holder.codeView.setVisibility(View.VISIBLE);
            // Example: with code "A1B2" the line reads the coupon_code string upper-cased,
            // followed by ": A1B2".
            holder.codeView.setText(context.getString(R.string.coupon_code).toUpperCase() + ": " + code.toString());
        } else {
            holder.codeView.setVisibility(View.GONE);
        }

        Object couponIdObj = map.get("coupon_id");

        if (couponIdObj == null || couponIdObj.equals("")) {
            // Rows without a coupon_id show only their text, name and code; a recycled view's
            // coupon parts are hidden and its coupon's clicks are dropped.
            holder.iconView.setVisibility(View.GONE);
            holder.enlargeLayout.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.phoneLayout.setVisibility(View.GONE);
            holder.saveLayout.setVisibility(View.GONE);
            holder.typeView.setText("");
            holder.aboutTopLayout.setOnClickListener(null);
            v.setOnLongClickListener(null);
            return v;
        }

        final String coupon_id = couponIdObj.toString();

        String icon_url = map.get("icon_url");
        if (icon_url != null && !icon_url.equals("")) {
            holder.iconView.setVisibility(View.VISIBLE);
            Picasso.with(context).load(icon_url).placeholder(R.drawable.ic_noimage_small).into(holder.iconView);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        final Object server_id = map.get("server_id");

        // With a site, both the enlarge button and the about area lead to it. Without one, the
        // enlarge button is hidden and the about area reacts only when a marker exists.
        if (site != null && !site.equals("")) {
            holder.enlargeLayout.setVisibility(View.VISIBLE);
            holder.enlargeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSite(coupon_id, site);
                }
            });

            holder.aboutTopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open the marker details when the marker is on the map, otherwise the site
                    if (server_id != null && !server_id.equals("") && hasMarker(server_id.toString())) {
                        // The "about" click is logged only in the marker branch; the site branch
                        // logs its own "site" click inside openSite.
                        tracker.send(MapBuilder.createEvent("clicks", coupon_id, "about", null).build());
                        openMapDetails(map);
                    } else {
                        openSite(coupon_id, site);
                    }
                }
            });

        } else {
            holder.enlargeLayout.setVisibility(View.GONE);

            holder.aboutTopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same marker check as above, run at tap time, but there is no site fallback:
                    // a tap on a row whose server_id has no marker does nothing.
                    if (server_id != null && !server_id.equals("") && hasMarker(server_id.toString())) {
                        tracker.send(MapBuilder.createEvent("clicks", coupon_id, "about", null).build());
                        openMapDetails(map);
                    }
                }
            });
        }

        // The crop URL is shown in the row and the full URL opens on tap.
        final String pic_url = map.get("pic_url");
        final String pic_url_crop = map.get("pic_url_crop");
        Log.d(logTag, "imageUrlCrop = " + pic_url_crop);
        if (pic_url_crop != null && !pic_url_crop.equals("")) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    tracker.send(MapBuilder.createEvent("clicks", coupon_id, "enlarge image click", null).build());
                    // Opens the full-size URL, with site as the image's click target and name as
                    // its title.
                    openImage(site, pic_url, name);
                }
            });
            Picasso.with(context).load(pic_url_crop).into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        String map_id = map.get("map_id");

        // Empty for a missing map_id, and null when neither mapNames nor the table has a name.
        String mapName = getMapName(map_id);

        holder.typeView.setText(mapName);

        final Object phoneObj = map.get("phone");
        if (phoneObj != null && !phoneObj.equals("")) {
            holder.phoneLayout.setVisibility(View.VISIBLE);
            holder.phoneLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in, for example
                    // "tel:12345", without placing a call. When no app handles it, the phone
                    // button on this view is hidden.
                    try {
                        tracker.send(MapBuilder.createEvent("clicks", coupon_id, "phone", null).build());
                        Uri number = Uri.parse("tel:" + phoneObj.toString());
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        context.startActivity(callIntent);
                    } catch (ActivityNotFoundException activityException) {
                        holder.phoneLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            holder.phoneLayout.setVisibility(View.GONE);
        }

        if (!coupon_id.equals("")) {
            holder.saveLayout.setVisibility(View.VISIBLE);
            updateFavoriteIcon(coupon_id, holder);
            // The listener reads the database again on each tap, so repeated taps alternate the
            // state on the same holder.
            holder.saveLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    tracker.send(MapBuilder.createEvent("clicks", coupon_id, "save", null).build());
                    toggleFavorite(coupon_id, holder);
                }
            });
        } else {
            holder.saveLayout.setVisibility(View.GONE);
        }

        // The separate site and about sections are hidden on every coupon row; the enlarge button
        // and the about area above carry their actions.
        holder.siteLayout.setVisibility(View.GONE);

        holder.aboutLayout.setVisibility(View.GONE);

        // A long press asks for confirmation; only OK deletes the coupon and makes the host reload
        // its coupons.
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage(context.getString(R.string.delete_question));
                alertDialog.setPositiveButton(context.getString(R.string.default_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!coupon_id.equals("")) {
                            deleteCoupon(coupon_id);
                            refreshMap();
                        }
                    }
                });
                alertDialog.setNegativeButton(context.getString(R.string.default_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
                return false;
            }
        });
        return v;
    }

    /**
     * True when the markers table in the database file named by Settings holds at least one row
     * with this server_id. It is queried at tap time, so the current table contents decide.
     */
    final boolean hasMarker(String server_id) {
        MarkersTable markers_table = new MarkersTable(context, new Settings().getDbFileName(context));
        SparseArray<HashMap<String, String>> markers = markers_table.select(new String[]{"id"}, "server_id=?", new String[]{server_id});
        markers_table.closeDatabase();
        return markers.size() > 0;
    }

    /**
     * True when some CouponTable row has this coupon_id and is_favorite equal to "1", the value
     * toggleFavorite's true is matched against.
     */
    private boolean isCouponFavorite(String coupon_id) {
        boolean is_favorite = false;
        CouponTable coupon_table = new CouponTable(context);
        SparseArray<HashMap<String, String>> coupons = coupon_table.select(new String[]{"_id"}, "coupon_id=? AND is_favorite=?", new String[]{coupon_id, "1"});
        coupon_table.closeDatabase();
        if (coupons.size() > 0) {
            is_favorite = true;
        }
        return is_favorite;
    }

    /**
     * Returns "" for a null or empty map_id. Otherwise it takes a non-empty name from mapNames, or
     * else the first map_name row from MapList when that table exists. If neither has one, the
     * result is what mapNames held, null or "". closeDatabase runs whether or not the table
     * exists.
     */
    private String getMapName(String map_id) {
        Log.d(logTag, "Map id = " + map_id);
        String mapName = "";
        if (map_id != null && !map_id.equals("")) {
            mapName = mapNames.get(map_id);
            if (mapName == null || mapName.equals("")) {
                MapList map_list = new MapList(context, (new Settings()).getDbFileName(context));
                if (map_list.isTableExists()) {
                    SparseArray<HashMap<String, String>> maps = map_list.select(new String[]{"map_name"}, "map_id=?", new String[]{map_id}, null, null, null, null);
                    if (maps != null && maps.size() > 0) {
                        mapName = maps.get(0).get("map_name");
                    }
                }
                map_list.closeDatabase();
            }
        }
        return mapName;
    }

    /**
     * Replaces the list reference and notifies so the ListView runs getCount and getView again.
     */
    public void updateData(SparseArray<HashMap<String, String>> invitations) {
        this.invitations = invitations;
        notifyDataSetChanged();
    }

}
