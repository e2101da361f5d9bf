/*
 * Holds the start and end points of a route and the three buttons that pick them and request the
 * route. Each point button opens a dialog offering the last known location, a search screen or the
 * favorite list. The location choice fills the point directly, while the other two start an
 * activity for a result that the host feeds back through setStartPoint/setEndPoint and
 * setStartText/setEndText. requestRoute checks that both points are set, then either returns them
 * as a RoutingActivity's result or draws the route on an EasyMapActivity. Analytics events are
 * sent for each choice and each route request.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;

import java.math.BigDecimal;

public class RoutingHelper
{
    final String logTag = "RoutingHelper";

    /**
     * A zero in either coordinate means the point is not set, and requestRoute relies on this.
     */
    double startLat, startLng, endLat, endLng;

    Button startButton, endButton;

    ActivityTracker locationProvider;

    MyPreferencesManager preferences;

    Context context;

    com.google.analytics.tracking.android.EasyTracker tracker;

    /**
     * This is the point dialog currently shown, kept so its item listener can dismiss it after a
     * choice.
     */
    AlertDialog dialog;


    /**
     * True asks for a car route, false for a foot route.
     */
    boolean carMode;

    Button routeButton;

    /**
     * Both points start unset at 0,0 and all three buttons are wired here, so the buttons must be
     * non-null when the helper is built.
     */
    public RoutingHelper(Context context, com.google.analytics.tracking.android.EasyTracker tracker, MyPreferencesManager preferences, ActivityTracker locationProvider, boolean carMode, Button startButton, Button endButton,
            Button routeButton)
    {
        this.startLat = 0;
        this.startLng = 0;

        this.endLat = 0;
        this.endLng = 0;

        this.context = context;
        this.tracker = tracker;

        this.startButton = startButton;
        this.endButton = endButton;

        this.preferences = preferences;
        this.locationProvider = locationProvider;

        this.carMode = carMode;

        this.routeButton = routeButton;

        bindStartButton();
        bindEndButton();
        bindRouteButton();

    }

    private float formatCoordinate(double coordinate, int digits)
    {
        // Going through Double.toString keeps the decimal digits as printed, so 52.12345 rounds
        // half up at 4 digits to 52.1235. The rounded value is then narrowed to float for display.
        BigDecimal bigDecimal = new BigDecimal(Double.toString(coordinate));
        BigDecimal bigDecimalScaled = bigDecimal.setScale(digits, BigDecimal.ROUND_HALF_UP);
        return bigDecimalScaled.floatValue();
    }

    private void bindEndButton()
    {

        endButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showEndPointDialog();
            }
        });
    }

    /**
     * Tests a location against the map bounds stored as strings in preferences. A missing, empty
     * or unparsable border counts as 0, and a null location is never inside.
     */
    private boolean isWithinMap(Location location)
    {
        if (location != null)
        {
            String borderLeftStr = preferences.loadStringPreferences("map_border_left");
            String borderBottomStr = preferences.loadStringPreferences("map_border_bottom");
            String borderRightStr = preferences.loadStringPreferences("map_border_right");
            String borderTopStr = preferences.loadStringPreferences("map_border_top");

            double borderLeft = 0;
            if (borderLeftStr != null && !borderLeftStr.equals(""))
            {
                try
                {
                    borderLeft = Double.parseDouble(borderLeftStr);
                } catch (NumberFormatException e)
                {
                }
            }

            double borderBottom = 0;
            if (borderBottomStr != null && !borderBottomStr.equals(""))
            {
                try
                {
                    borderBottom = Double.parseDouble(borderBottomStr);
                } catch (NumberFormatException e)
                {
                }
            }

            double borderRight = 0;
            if (borderRightStr != null && !borderRightStr.equals(""))
            {
                try
                {
                    borderRight = Double.parseDouble(borderRightStr);
                } catch (NumberFormatException e)
                {
                }
            }

            double borderTop = 0;
            if (borderTopStr != null && !borderTopStr.equals(""))
            {
                try
                {
                    borderTop = Double.parseDouble(borderTopStr);
                } catch (NumberFormatException e)
                {
                }
            }

            // All four bounds are strict. With left 10, right 20, bottom 40 and top 50, a point at
            // longitude 15, latitude 45 is inside, but one at longitude exactly 10 is not. With
            // every border at 0, no location passes.
            return (borderLeft < location.getLongitude() && location.getLongitude() < borderRight)
                    && (location.getLatitude() > borderBottom && location.getLatitude() < borderTop);

        } else
        {
            // is null
            return false;
        }
    }

    private void bindStartButton()
    {
        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showStartPointDialog();
            }
        });
    }

    private void bindRouteButton()
    {
        routeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                requestRoute();
            }
        });
    }

    /**
     * The start point is checked before the end point, so with both unset only the routing_from
     * message is shown.
     */
    final void requestRoute()
    {
        // A coordinate of exactly 0 counts as unset, so a point on the equator or the prime
        // meridian is rejected.
        if (startLat != 0 && startLng != 0)
        {
            if (endLat != 0 && endLng != 0)
            {

                Intent intent = new Intent();
                intent.putExtra("startLat", startLat);
                intent.putExtra("startLng", startLng);
                intent.putExtra("endLat", endLat);
                intent.putExtra("endLng", endLng);

                String routingType;
                // carMode picks both the routingType extra and the analytics label.
                if (carMode)
                {
                    routingType = "car";
                    tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("routing", "generate", "car", null).build());
                } else
                {
                    routingType = "foot";
                    tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("routing", "generate", "foot", null).build());
                }

                intent.putExtra("routingType", routingType);

                // The route goes out one of two ways depending on the host. A RoutingActivity
                // returns it as its result; an EasyMapActivity draws it at once and closes its
                // right drawer. Any other context gets nothing beyond the analytics event.
                if (context instanceof RoutingActivity)
                {
                    RoutingActivity activity = (RoutingActivity) context;

                    activity.setResult(Activity.RESULT_OK, intent);
                    // Opened without a caller waiting for the result (the menu's "routing" row),
                    // the directions go to the home map, the screen that draws routes.
                    if (activity.getCallingActivity() == null)
                    {
                        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                        // EasyMapActivity in the task before it receives the route extras.
                        activity.startActivity(intent.setClass(activity, EasyMapActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                    activity.finish();
                } else
                {
                    if (context instanceof EasyMapActivity)
                    {
                        EasyMapActivity activity = (EasyMapActivity) context;

                        activity.showRoute(routingType, startLat, startLng, endLat, endLng);

                        activity.mDrawer.closeDrawer(Gravity.RIGHT);
                    }
                }
            } else
            {
                // Both points are needed, and the message quotes the label of the missing field.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("\"" + context.getString(R.string.routing_to) + "\" - " + context.getString(R.string.field_is_required));
                builder.setPositiveButton(context.getString(R.string.default_ok), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                builder.show();
            }
        } else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("\"" + context.getString(R.string.routing_from) + "\" - " + context.getString(R.string.field_is_required));
            builder.setPositiveButton(context.getString(R.string.default_ok), new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });
            builder.show();
        }
    }

    /**
     * Choice 0 fills the start point from the last known location, 1 opens SearchActivity in
     * routing mode and 2 opens FavoriteListActivity. Both activities are started for a result
     * under request code 464, which needs the context to be an Activity.
     */
    final void showStartPointDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Passing -1 preselects nothing, so the listener runs on the first tap.
        builder.setSingleChoiceItems(new String[] { context.getString(R.string.routing_my_location), context.getString(R.string.default_search),
                context.getString(R.string.default_favorite) }, -1, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // This event is sent for every choice, before the event that names the choice.
                tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("routing", "start point", "loads", null).build());

                if (which == 1)
                {

                    tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("routing", "start point", "by search", null).build());

                    Intent intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("master_type", "routing");
                    ((Activity) context).startActivityForResult(intent, 464);
                } else
                {
                    if (which == 0)
                    {
                        tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("routing", "start point", "my location", null).build());

                        // my location
                        Location location = locationProvider.getLastLocation();
                        if (location != null)
                        {
                            // A location outside the stored map bounds is replaced by the stored
                            // map center, and a toast tells the user so.
                            if (isWithinMap(location) == false)
                            {
                                startLat = centerLatitude();
                                startLng = centerLongitude();

                                Toast toast = Toast.makeText(context, context.getString(R.string.location_outside_the_map),
                                        Toast.LENGTH_LONG);
                                toast.show();
                            } else
                            {
                                startLat = location.getLatitude();
                                startLng = location.getLongitude();
                            }

                            // The button shows the point rounded to four decimals: 52.12345,
                            // 13.40501 gives "52.1235, 13.405", since a float's string drops
                            // trailing zeros.
                            startButton.setText(formatCoordinate(startLat, 4) + ", " + formatCoordinate(startLng, 4));

                        } else
                        {
                            tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("routing", "start point", "my location not found", null).build());

                            Toast toast = Toast.makeText(context, context.getString(R.string.map_my_position_not_found), Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    } else
                    {
                        // from favorite

                        tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("routing", "start point", "favorite", null).build());

                        Intent intent = new Intent(context, FavoriteListActivity.class);
                        ((Activity) context).startActivityForResult(intent, 464);
                    }
                }

                // Dismissing through the dialog field, assigned from builder.show() below, closes
                // the dialog after any choice, including those that open another activity.
                if (RoutingHelper.this.dialog != null)
                {
                    RoutingHelper.this.dialog.dismiss();
                }
            }
        });
        dialog = builder.show();
    }

    /**
     * This mirrors showStartPointDialog for the end point. Its activities use request code 741, so
     * results for the two points arrive under different codes.
     */
    final void showEndPointDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(new String[] { context.getString(R.string.routing_my_location), context.getString(R.string.default_search),
                context.getString(R.string.default_favorite) }, -1, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("routing", "end point", "loads", null).build());

                if (which == 1)
                {

                    tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("routing", "end point", "by search", null).build());

                    Intent intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("master_type", "routing");
                    ((Activity) context).startActivityForResult(intent, 741);
                } else
                {
                    if (which == 0)
                    {
                        tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("routing", "end point", "my location", null).build());

                        // my location
                        Location location = locationProvider.getLastLocation();

                        if (location != null)
                        {
                            // The same fallback to the stored map center applies as for the start
                            // point.
                            if (isWithinMap(location) == false)
                            {
                                endLat = centerLatitude();
                                endLng = centerLongitude();

                                Toast toast = Toast.makeText(context, context.getString(R.string.location_outside_the_map),
                                        Toast.LENGTH_LONG);
                                toast.show();
                            } else
                            {
                                endLat = location.getLatitude();
                                endLng = location.getLongitude();
                            }

                            endButton.setText(formatCoordinate(endLat, 4) + ", " + formatCoordinate(endLng, 4));
                        } else
                        {
                            tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("routing", "end point", "my location not found", null).build());

                            Toast toast = Toast.makeText(context, context.getString(R.string.map_my_position_not_found), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else
                    {
                        // from favorite
                        tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("routing", "end point", "favorite", null).build());

                        Intent intent = new Intent(context, FavoriteListActivity.class);
                        ((Activity) context).startActivityForResult(intent, 741);
                    }
                }

                if (RoutingHelper.this.dialog != null)
                {
                    RoutingHelper.this.dialog.dismiss();
                }
            }
        });
        dialog = builder.show();
    }

    /**
     * Reads the map center stored as a string under latitude_center; an empty string gives 0,
     * which requestRoute then treats as an unset point. A non-numeric value throws
     * NumberFormatException here rather than falling back to 0.
     */
    final double centerLatitude()
    {
        String centerLatitudeString = preferences.loadStringPreferences("latitude_center");
        Log.d(logTag, "centerLatitudeString= " + centerLatitudeString);
        double centerLatitude = 0;
        if (centerLatitudeString.equals("") == false)
        {
            centerLatitude = Double.valueOf(centerLatitudeString);
        }

        return centerLatitude;
    }

    /**
     * Does the same as centerLatitude, for the longitude_center preference.
     */
    final double centerLongitude()
    {
        String centerLongitudeString = preferences.loadStringPreferences("longitude_center");
        Log.d(logTag, "centerLongitudeString= " + centerLongitudeString);
        double centerLongitude = 0;
        if (centerLongitudeString.equals("") == false)
        {
            centerLongitude = Double.valueOf(centerLongitudeString);
        }

        return centerLongitude;
    }

    /**
     * Sets the start point without touching the button text; setStartText updates the label
     * separately.
     */
    public void setStartPoint(double lat, double lng)
    {
        startLat = lat;
        startLng = lng;

    }

    /**
     * Shows the given text, or, when it is null or empty, the start coordinates rounded to four
     * decimals.
     */
    public void setStartText(String text)
    {
        if (text != null && text.equals("") == false)
        {
            startButton.setText(text);
        } else
        {
            startButton.setText(formatCoordinate(startLat, 4) + ", " + formatCoordinate(startLng, 4));
        }
    }

    /** The car or foot choice, as the host's radio buttons change it. */
    public void setCarMode(boolean carMode)
    {
        this.carMode = carMode;
    }

    /**
     * This is the counterpart of setStartPoint for the end point, and it also leaves the button
     * text alone.
     */
    public void setEndPoint(double lat, double lng)
    {
        endLat = lat;
        endLng = lng;
    }

    /**
     * This is the counterpart of setStartText for the end button.
     */
    public void setEndText(String text)
    {
        if (text != null && text.equals("") == false)
        {
            endButton.setText(text);
        } else
        {
            endButton.setText(formatCoordinate(endLat, 4) + ", " + formatCoordinate(endLng, 4));
        }
    }

}
