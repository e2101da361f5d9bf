/*
 * Shows one row per route with its name, number of points, total length in kilometres, and
 * estimated car and walking times. For each row drawn, getView selects the route_points rows whose
 * map_id equals the route's id, sums their distances in metres and converts the sum to km.
 * showTravelTimes then turns that formatted km string into times. It writes to the carTimeView and
 * footTimeView fields, so getView must point them at the current row before calling it.
 */
package com.beldario.appid1469.map_module.route;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.RoutePointsTable;

import java.text.DecimalFormat;
import java.util.HashMap;

public class RouteListAdapter extends BaseAdapter {
    Context context;
    SparseArray<HashMap<String, String>> items;
    TextView nameView;
    TextView pointsCountView;
    TextView distanceView;
    TextView carTimeView;
    TextView footTimeView;
    /**
     * Example: "12.5" km gives 12.5 / 40 * 60 = 18.75 car minutes, shown as 0:18, and 150 walking
     * minutes, shown as 2:30. Fractional minutes are cut off, not rounded. Zero or an unparseable
     * value leaves both times as -:--.
     */
    private void showTravelTimes(String distance) {
        String carTime = "-:--";
        String footTime = "-:--";
            double distanceVal = 0;
        long hours;
        long minutes;
            // distance in km.
        try {
                // The comma is replaced because the km string comes from DecimalFormat, which may
                // use a comma as the decimal separator in the default locale.
                distanceVal = Double.parseDouble(distance.replace(",", "."));
        } catch (Exception e) {
                distanceVal = 0;
        }

            if (distanceVal != 0) {
                // 40 km per hour
                double carMinutes = (distanceVal / 40) * 60;
                // 5 km per hour
                double footMinutes = (distanceVal / 5) * 60;
                // The cast applies to carMinutes before the division, so whole minutes are split
                // by integer division and remainder.
                hours = (int) carMinutes / 60;
            minutes = (int) carMinutes % 60;
                carTime = String.format("%d:%02d", hours, minutes);
                hours = (int) footMinutes / 60;
            minutes = (int) footMinutes % 60;
                footTime = String.format("%d:%02d", hours, minutes);
        }
            if (carTimeView != null) {
        carTimeView.setText(carTime);
            }
            if (footTimeView != null) {
        footTimeView.setText(footTime);
            }
    }
    public RouteListAdapter(Context context, SparseArray<HashMap<String, String>> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = vi.inflate(R.layout.route_item, viewGroup, false);
        }
        // Items are looked up by position, so keys must run from 0 to size-1.
        HashMap<String, String> selectMap = items.get(position);
        if (selectMap != null) {
            // name.
            nameView = (TextView) view.findViewById(R.id.route_item_name);
            nameView.setText(selectMap.get("name"));

            carTimeView = (TextView) view.findViewById(R.id.route_item_car_time);
            footTimeView = (TextView) view.findViewById(R.id.route_item_foot_time);


            // A database is opened for each drawn row. When the route_points table does not exist,
            // only the name is set.
            RoutePointsTable routePointsTable = new RoutePointsTable(context);
            if (routePointsTable.isTableExists()) {
                String id = selectMap.get("id");
                // The route's own id is matched against the map_id column of its points.
                SparseArray<HashMap<String, String>> routePoints = routePointsTable.select(new String[]{"id", "distance"}, "map_id=?", new String[]{id});
                routePointsTable.closeDatabase();

                pointsCountView = (TextView) view.findViewById(R.id.route_item_points_counter);
                if (routePoints != null) {
                    pointsCountView = (TextView) view.findViewById(R.id.route_item_points_counter);
                    pointsCountView.setText(routePoints.size() + "");

                    Double distance = (double) 0;
                    // Points are read by index 0..size-1; a point whose distance does not parse is
                    // left out of the sum.
                    for (int i = 0; i < routePoints.size(); i++) {
                        HashMap<String, String> point = routePoints.get(i);

                        try {
                            distance += Double.parseDouble(point.get("distance"));
                        } catch (Exception e) {
                            continue;
                        }
                    }
                    distanceView = (TextView) view.findViewById(R.id.route_item_distance);
                    // Distances are summed in metres, so 12500 gives "12.5" km, and the same
                    // string feeds the travel times.
                    String distanceValue = new DecimalFormat("#.##").format(distance / 1000);
                    showTravelTimes(distanceValue);
                    distanceView.setText(distanceValue + " km");
                } else {
                    // No result set counts as zero points, and distance and times are left
                    // untouched in that case.
                    pointsCountView.setText("0");
                }
            }
            else {
                routePointsTable.closeDatabase();
            }

        }
        return view;
    }
}
