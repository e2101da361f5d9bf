/*
 * Shows the points of one route as an ordered list and lets the user reorder, open or delete them.
 * Rows come from a SparseArray keyed 0 to n-1, with each point held as a map of column values.
 * routeIds mirrors those rows as ids in display order. The up and down buttons swap two ids in
 * routeIds after a one-second delay. saveOrder then writes each id's index back as my_order,
 * refresh reloads the points from the hosting RouteMapActivity, and updateRoute is called on that
 * activity. A deletion drops the row's id from routeIds and renumbers the rest the same way, while
 * highlightOrder carries a moved row's new order to the next redraw so that row flashes.
 */
package com.beldario.appid1469.map_module.route;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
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
import com.beldario.appid1469.R;
import com.beldario.appid1469.database.RoutePointsTable;
import com.beldario.appid1469.map_module.contact_page.RouteContactActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

class RouteDayAdapter extends BaseAdapter {
    Context context;
    SparseArray<HashMap<String, String>> items;
    TextView orderView;
    TextView nameView;
    TextView fromView;
    TextView toView;
    TextView distanceView;

    ImageView iconView;
    LinearLayout fromToLayout;

    /**
     * Order of the row to tint once on the next redraw after a move, with -1 meaning none. getView
     * resets it to -1 after tinting the first row whose my_order matches.
     */
    int highlightOrder = -1;

    final String tag = "RouteItemsAdapter";

    RouteDayAdapter(Context context, SparseArray<HashMap<String, String>> items) {
        super();
        this.context = context;
        this.items = items;

        // routeIds must exist before any button handler or saveOrder reads it, so it is filled
        // from the initial items here.
        loadRouteIds();
    }

    /**
     * Removes the route_points row with this id. The remaining rows keep their old my_order until
     * saveOrder renumbers them.
     */
    void deleteRoutePoint(String id) {
        RoutePointsTable routePointsTable = new RoutePointsTable(context);
        String where = "id=?";
        routePointsTable.delete(where, new String[]{id});
        routePointsTable.closeDatabase();
    }

    /**
     * Writes each id's array index as its my_order, so after swapping positions 1 and 2 in [a, b,
     * c] the table holds a=0, c=1 and b=2. It then reloads items through refresh, so the displayed
     * order follows routeIds only after this call.
     */
    void saveOrder() {
        RoutePointsTable routePointsTable = new RoutePointsTable(context);
        for (int i = 0; i < routeIds.length; i++) {
            ContentValues value = new ContentValues();
            value.put("my_order", i);
            Log.d(tag, "new stack= " + routeIds[i]);
            String where = "id=?";
            routePointsTable.update(value, where, new String[]{routeIds[i]});
        }
        routePointsTable.closeDatabase();

        refresh();
    }



    // Save current order.
    String routeIds[];
    /**
     * Rebuilds routeIds from items, reading keys 0 to size-1, so items must be keyed contiguously
     * from 0. Any unsaved swap held in routeIds is discarded.
     */
    void loadRouteIds() {
        routeIds = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            HashMap<String, String> routePoint = items.get(i);
            Log.d(tag, "stack= " + routePoint.get("id"));
            Log.d(tag, "my_order= " + routePoint.get("my_order"));

            routeIds[i] = routePoint.get("id");
        }
    }


    /**
     * Requires the context to be a RouteMapActivity. Replaces items with that activity's current
     * points and redraws the list.
     */
    public void refresh() {
        this.items = ((RouteMapActivity) context).getRoutePoints();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Rows are read straight from items in getView, so no item object or id is handed to the list.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused when the list offers one, and its views are overwritten below
        // for the current point.
        if (view == null) {
            view = vi.inflate(R.layout.route_day_item, parent, false);
        }

        final HashMap<String, String> map = items.get(position);
        if (map != null) {

            // my_order, not position, drives the handlers below because it is used directly as an
            // index into routeIds. That holds once saveOrder has numbered the points 0 to n-1 in
            // list order. A missing or non-numeric value throws here.
            final int order = Integer.parseInt(map.get("my_order"));
            fromToLayout = (LinearLayout) view.findViewById(R.id.route_day_from_to);

            iconView = (ImageView) view.findViewById(R.id.route_day_icon);

            String imageUrl = map.get("icon_url");
            // A null or empty URL hides the icon rather than leaving a recycled row's image.
            // Otherwise Picasso loads the image and shows the placeholder meanwhile.
            if (imageUrl == null || imageUrl.equals("")) {
                iconView.setVisibility(View.GONE);
            }
            else {
                iconView.setVisibility(View.VISIBLE);
                Picasso.with(context).load(imageUrl).placeholder(R.drawable.ic_noimage_small).into(iconView);
            }

            final LinearLayout layout = (LinearLayout) view.findViewById(R.id.route_day_order_main);

            // The row just moved into this order is tinted lavender and gets its normal background
            // back after 1000 ms. highlightOrder is cleared at once so later redraws of the same
            // order are not tinted again.
            if (highlightOrder != -1 && highlightOrder == order) {
                layout.setBackgroundColor(context.getResources().getColor(R.color.Lavender));

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // setBackground exists from API 16 (Jelly Bean). Older devices use the
                        // deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            layout.setBackground(context.getResources().getDrawable(R.drawable.background_block_clickable));
                        } else {
                            //noinspection deprecation
                            layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_block_clickable));
                        }
                    }
                }, 1000);
                highlightOrder = -1;

            } else {

                // Any other row gets the normal background, which also clears a lavender tint left
                // on a recycled view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layout.setBackground(context.getResources().getDrawable(R.drawable.background_block_clickable));
                } else {
                    //noinspection deprecation
                    layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_block_clickable));
                }
            }

            orderUpButton = (ImageView) view.findViewById(R.id.route_day_order_up);

            // The first row cannot move up and the last cannot move down. Their buttons are made
            // invisible but keep their space in the layout.
            if (position == 0) {
                orderUpButton.setVisibility(View.INVISIBLE);
            } else {
                orderUpButton.setVisibility(View.VISIBLE);
            }

            orderUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.Lavender));

                    if (order > 0) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Example: pressing up on order 2 with routeIds [a, b, c] swaps
                                // indexes 1 and 2 to give [a, c, b]. It then saves and sets
                                // highlightOrder to 1, so the row now holding c flashes.
                                highlightOrder = order - 1;

                                Log.d(tag, "orderChanged= " + highlightOrder);
                                Log.d(tag, "currentOrder= " + order);
                                // Reloading first makes the swap apply to the current list, not to
                                // ids left from an earlier move or deletion.
                                loadRouteIds();
                                Log.d(tag, "stack.length= " + routeIds.length);

                                String value = routeIds[order - 1];
                                routeIds[order - 1] = routeIds[order];
                                routeIds[order] = value;

                                saveOrder();
                                ((RouteMapActivity) context).updateRoute();
                            }
                        }, 1000);

                    }
                }
            });

            orderDownButton = (ImageView) view.findViewById(R.id.route_day_order_down);
            if (position + 1 == items.size()) {
                orderDownButton.setVisibility(View.INVISIBLE);
            } else {
                orderDownButton.setVisibility(View.VISIBLE);
            }

            orderDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.Lavender));

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The bounds check runs after the delay against routeIds as last
                            // loaded. For the last order nothing is swapped, and the lavender tint
                            // set on click stays until the row is redrawn.
                            if (order + 1 < routeIds.length) {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    layout.setBackground(context.getResources().getDrawable(R.drawable.background_block_clickable));
                                } else {
                                    //noinspection deprecation
                                    layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_block_clickable));
                                }

                                // This mirrors the up case: order 0 in [a, b, c] becomes [b, a,
                                // c], and order 1, which now holds a, is highlighted.
                                highlightOrder = order + 1;
                                loadRouteIds();

                                String value = routeIds[order + 1];
                                routeIds[order + 1] = routeIds[order];
                                routeIds[order] = value;

                                saveOrder();
                                ((RouteMapActivity) context).updateRoute();
                            }
                        }
                    }, 1000);
                }
            });


            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, RouteContactActivity.class);
                    // The id is passed as an Integer extra, so it must parse as a number. map_id
                    // is passed as a String.
                    intent.putExtra("id", Integer.valueOf(map.get("id")));
                    intent.putExtra("map_id", map.get("map_id"));
                    context.startActivity(intent);
                }
            });

            // A long press asks for confirmation first. Returning true consumes the event, so the
            // click handler does not also open the contact page.
            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getString(R.string.default_delete) + "?");
                    builder.setPositiveButton(context.getString(R.string.default_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // routeIds is reloaded only when it is empty. Otherwise the ids from
                            // the last load or save are used, indexed by this row's my_order.
                            if (routeIds == null || routeIds.length == 0) {
                                loadRouteIds();
                            }

                            deleteRoutePoint(routeIds[order]);

                            // The new array is one shorter, so exactly one entry must match the
                            // deleted id. With [a, b, c] and order 1, the loop keeps [a, c].
                            String newRouteIds[] = new String[routeIds.length - 1];
                            int newRouteIdsCount = 0;
                            for (int i = 0; i < routeIds.length; i++) {
                                String currentRouteId = routeIds[i];
                                Log.d(tag, "i= " + i);
                                Log.d(tag, "value= " + currentRouteId);
                                // routeIds[order] still holds the deleted id here because the
                                // array is replaced only after the loop.
                                if (currentRouteId.equals(routeIds[order])){
                                    continue;
                                }
                                Log.d(tag, "new i= " + i);
                                Log.d(tag, "new value= " + currentRouteId);

                                newRouteIds[newRouteIdsCount] = currentRouteId;
                                newRouteIdsCount++;
                            }

                            routeIds = newRouteIds;

                            // Renumbers the remaining points from 0, giving a=0 and c=1 in the
                            // example, and reloads items. loadRouteIds then rebuilds routeIds from
                            // that reloaded list.
                            saveOrder();

                            loadRouteIds();

                            ((RouteMapActivity) context).updateRoute();
                        }
                    });
                    // Cancel only dismisses the dialog.
                    builder.setNegativeButton(context.getString(R.string.default_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();

                    return true;
                }
            });

            orderView = (TextView) view.findViewById(R.id.route_day_order);

            // Orders are zero-based but shown one-based, so order 0 displays 1 and its leg is
            // labelled 1 to 2.
            orderView.setText((order + 1) + "");

            nameView = (TextView) view.findViewById(R.id.route_day_name);
            nameView.setText(map.get("name"));

            fromView = (TextView) view.findViewById(R.id.route_day_from);
            fromView.setText((order + 1) + "");
            toView = (TextView) view.findViewById(R.id.route_day_to);
            toView.setText((order + 2) + "");

            distanceView = (TextView) view.findViewById(R.id.route_day_distance);

            double distance;
            // A missing or unparseable distance shows as 0 instead of failing the row.
            try {
                distance = Double.parseDouble(map.get("distance"));
            } catch (Exception e) {
                distance = 0;
            }
            // Formats to at most two decimals, so 1234.567 becomes 1234.57, and the unit appended
            // below is metres.
            String distanceValue = new DecimalFormat("#.##").format(distance);

            // Only a point that has a following point has a leg, so the last point hides the
            // from-to block and clears its distance.
            if (order + 1 < items.size()) {
                fromToLayout.setVisibility(View.VISIBLE);
                distanceView.setText(distanceValue + " m.");
            } else {
                fromToLayout.setVisibility(View.GONE);
                distanceView.setText("");
            }
        }
        return view;
    }

    /**
     * These are rewritten on every getView call, so they hold the buttons of the last row drawn.
     * The click handlers use their captured order and layout, not these fields.
     */
    ImageView orderUpButton;
    ImageView orderDownButton;
}
