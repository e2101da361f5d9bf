/*
 * Binds flight search results to list rows, with one row for each map in the results list. Each
 * map holds a price, a currency and flight segments keyed by an index suffix, such as departure_0
 * or arrival_name_2, plus hash_map_counter giving how many segments there are. getView looks up
 * every view of the row into shared fields, and the per-index getters and showBlock map a segment
 * index to the matching one of six blocks and views. Dates and airports arrive as numeric ids and
 * are turned back into text through the dateIds and airportIds maps passed to the constructor.
 */
package com.beldario.appid1469.flights;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ColorsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FlightsResultAdapter extends BaseAdapter {
    Context context;
    /**
     * Views of the row being bound. getView reassigns every one of them on each call, and the
     * index helpers below read them, so they only refer to the current row during that call.
     */
    TextView titleView;

    /**
     * Six slots for each kind of segment view, one for each segment index from 0 to 5.
     */
    TextView departureDateView1;
    TextView departureDateView2;
    TextView departureDateView3;
    TextView departureDateView4;
    TextView departureDateView5;
    TextView departureDateView6;

    TextView departureTimeView1;
    TextView departureTimeView2;
    TextView departureTimeView3;
    TextView departureTimeView4;
    TextView departureTimeView5;
    TextView departureTimeView6;

    TextView departureNameView1;
    TextView departureNameView2;
    TextView departureNameView3;
    TextView departureNameView4;
    TextView departureNameView5;
    TextView departureNameView6;

    TextView arrivalTimeView1;
    TextView arrivalTimeView2;
    TextView arrivalTimeView3;
    TextView arrivalTimeView4;
    TextView arrivalTimeView5;
    TextView arrivalTimeView6;

    TextView arrivalNameView1;
    TextView arrivalNameView2;
    TextView arrivalNameView3;
    TextView arrivalNameView4;
    TextView arrivalNameView5;
    TextView arrivalNameView6;

    TextView durationView1;
    TextView durationView2;
    TextView durationView3;
    TextView durationView4;
    TextView durationView5;
    TextView durationView6;

    /**
     * Containers for the six segment rows. All are hidden first, then shown one by one for the
     * segments an item has.
     */
    LinearLayout block1;
    LinearLayout block2;
    LinearLayout block3;
    LinearLayout block4;
    LinearLayout block5;
    LinearLayout block6;

    TextView priceView;
    TextView priceValueView;

    /**
     * Background color for the price label, read once in the constructor from ColorsManager.
     */
    int titleColor;
    ArrayList<HashMap<String, String>> results;
    final String tag = "FlightsResultAdapter";

    /**
     * One Calendar is reused for every row to turn a parsed date into a day and a short month
     * name.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Keys are date texts, parsed below as yyyy-MM-dd, and values are their ids. Items store the
     * id as text, so the adapter searches this map in reverse for the key whose value matches.
     */
    HashMap<String, Integer> dateIds;
    /**
     * Airport names mapped to their ids, searched in the same reverse way as dateIds.
     */
    HashMap<String, Integer> airportIds;

    public FlightsResultAdapter(Context context, ArrayList<HashMap<String, String>> _results, HashMap<String, Integer> dateIds, HashMap<String, Integer> airportIds) {
        super();
        this.context = context;

        ColorsManager colorsManager = new ColorsManager(this.context);
        titleColor = colorsManager.getTitleColor();

        results = _results;

        this.dateIds = dateIds;
        this.airportIds = airportIds;
    }

    /**
     * Maps a segment index to its departure date view. Indices 0 to 5 get their own view, and any
     * other index falls back to the first one. The five getters below follow the same rule.
     */
    private TextView getDepartureDateView(int num){
        TextView view;

        switch (num){
            case 0:
                view = departureDateView1;
                break;
            case 1:
                view = departureDateView2;
                break;
            case 2:
                view = departureDateView3;
                break;
            case 3:
                view = departureDateView4;
                break;
            case 4:
                view = departureDateView5;
                break;
            case 5:
                view = departureDateView6;
                break;
            default:
                view = departureDateView1;
                break;
        }

        return view;
    }

    private TextView getDepartureTimeView(int num){
        TextView view;

        switch (num){
            case 0:
                view = departureTimeView1;
                break;
            case 1:
                view = departureTimeView2;
                break;
            case 2:
                view = departureTimeView3;
                break;
            case 3:
                view = departureTimeView4;
                break;
            case 4:
                view = departureTimeView5;
                break;
            case 5:
                view = departureTimeView6;
                break;
            default:
                view = departureTimeView1;
                break;
        }

        return view;
    }

    private TextView getDepartureNameView(int num){
        TextView view;

        switch (num){
            case 0:
                view = departureNameView1;
                break;
            case 1:
                view = departureNameView2;
                break;
            case 2:
                view = departureNameView3;
                break;
            case 3:
                view = departureNameView4;
                break;
            case 4:
                view = departureNameView5;
                break;
            case 5:
                view = departureNameView6;
                break;
            default:
                view = departureNameView1;
                break;
        }

        return view;
    }

    private TextView getArrivalTimeView(int num){
        TextView view;

        switch (num){
            case 0:
                view = arrivalTimeView1;
                break;
            case 1:
                view = arrivalTimeView2;
                break;
            case 2:
                view = arrivalTimeView3;
                break;
            case 3:
                view = arrivalTimeView4;
                break;
            case 4:
                view = arrivalTimeView5;
                break;
            case 5:
                view = arrivalTimeView6;
                break;
            default:
                view = arrivalTimeView1;
                break;
        }

        return view;
    }

    private TextView getArrivalNameView(int num){
        TextView view;

        switch (num){
            case 0:
                view = arrivalNameView1;
                break;
            case 1:
                view = arrivalNameView2;
                break;
            case 2:
                view = arrivalNameView3;
                break;
            case 3:
                view = arrivalNameView4;
                break;
            case 4:
                view = arrivalNameView5;
                break;
            case 5:
                view = arrivalNameView6;
                break;
            default:
                view = arrivalNameView1;
                break;
        }

        return view;
    }

    private TextView getDurationView(int num){
        TextView view;

        switch (num){
            case 0:
                view = durationView1;
                break;
            case 1:
                view = durationView2;
                break;
            case 2:
                view = durationView3;
                break;
            case 3:
                view = durationView4;
                break;
            case 4:
                view = durationView5;
                break;
            case 5:
                view = durationView6;
                break;
            default:
                view = durationView1;
                break;
        }

        return view;
    }

    /**
     * Turns a minute count into hours and two-digit minutes. For "135", 135/60 = 2 and 135%60 =
     * 15, giving "2:15"; "5" gives "0:05". Null, empty or non-numeric text leaves "0:00", because
     * the parse error is caught and ignored.
     */
    private String formatDuration(String duration){
        String result = "0:00";

        if (duration != null && !duration.equals("")){
            try{
                int durationItogInt = Integer.valueOf(duration);

                String fullTimeMinuteStr = String.valueOf(durationItogInt%60);
                // Pads single-digit minutes so that 5 minutes shows as "05".
                if(fullTimeMinuteStr.length() == 1) fullTimeMinuteStr = "0" + fullTimeMinuteStr;
                result = durationItogInt/60 + ":" + fullTimeMinuteStr;
            }catch (Exception e){
            }
        }

        return result;
    }

    /**
     * Hides all six segment blocks, so a recycled row drops the segments of the item it showed
     * before.
     */
    private void hideBlocks(){
        block1.setVisibility(View.GONE);
        block2.setVisibility(View.GONE);
        block3.setVisibility(View.GONE);
        block4.setVisibility(View.GONE);
        block5.setVisibility(View.GONE);
        block6.setVisibility(View.GONE);
    }

    /**
     * Shows the block for one segment index; an index outside 0 to 5 matches no case and shows
     * nothing.
     */
    private void showBlock(int num){
        switch (num){
            case 0:
                block1.setVisibility(View.VISIBLE);
                break;
            case 1:
                block2.setVisibility(View.VISIBLE);
                break;
            case 2:
                block3.setVisibility(View.VISIBLE);
                break;
            case 3:
                block4.setVisibility(View.VISIBLE);
                break;
            case 4:
                block5.setVisibility(View.VISIBLE);
                break;
            case 5:
                block6.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Replaces the list and redraws the rows. A null list is ignored, and the old results stay.
     */
    protected void setResults(ArrayList<HashMap<String, String>> _results){
        if (_results != null){
            this.results = _results;
            notifyDataSetChanged();
            Log.d(tag, "new array size= " +results.size());
        }
    }

    @Override
    public int getCount() {
        return results.size();
    }

    /**
     * No item objects or stable ids are exposed; getView reads rows straight from results.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row already has the item layout, so only a new row is inflated. It is
        // inflated against parent without attaching, so the layout parameters from the XML apply.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.flights_result_item, parent, false);
        }

        // Every view is looked up again on each call, even for a recycled row, because the fields
        // are shared and must point into the row being bound now.
        priceValueView = (TextView) convertView.findViewById(R.id.flights_result_item_price_value);

        titleView = (TextView) convertView.findViewById(R.id.flights_result_item_title);
        priceView = (TextView) convertView.findViewById(R.id.flights_result_item_price);
        priceView.setBackgroundColor(titleColor);

        departureDateView1 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_date_1);
        departureDateView2 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_date_2);
        departureDateView3 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_date_3);
        departureDateView4 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_date_4);
        departureDateView5 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_date_5);
        departureDateView6 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_date_6);

        arrivalTimeView1 = (TextView) convertView.findViewById(R.id.flights_result_item_arrival_time_1);
        arrivalTimeView2 = (TextView) convertView.findViewById(R.id.flights_result_item_arrival_time_2);
        arrivalTimeView3 = (TextView) convertView.findViewById(R.id.flights_result_item_arrival_time_3);
        arrivalTimeView4 = (TextView) convertView.findViewById(R.id.flights_result_item_arrival_time_4);
        arrivalTimeView5 = (TextView) convertView.findViewById(R.id.flights_result_item_arrival_time_5);
        arrivalTimeView6 = (TextView) convertView.findViewById(R.id.flights_result_item_arrival_time_6);

        arrivalNameView1 = (TextView) convertView.findViewById(R.id.flights_result_item_arrival_name_1);
        arrivalNameView2 = (TextView) convertView.findViewById(R.id.flights_result_item_arrival_name_2);
        arrivalNameView3 = (TextView) convertView.findViewById(R.id.flights_result_item_arrival_name_3);
        arrivalNameView4 = (TextView) convertView.findViewById(R.id.flights_result_item_arrival_name_4);
        arrivalNameView5 = (TextView) convertView.findViewById(R.id.flights_result_item_arrival_name_5);
        arrivalNameView6 = (TextView) convertView.findViewById(R.id.flights_result_item_arrival_name_6);

        departureTimeView1 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_time_1);
        departureTimeView2 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_time_2);
        departureTimeView3 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_time_3);
        departureTimeView4 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_time_4);
        departureTimeView5 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_time_5);
        departureTimeView6 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_time_6);

        departureNameView1 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_name_1);
        departureNameView2 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_name_2);
        departureNameView3 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_name_3);
        departureNameView4 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_name_4);
        departureNameView5 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_name_5);
        departureNameView6 = (TextView) convertView.findViewById(R.id.flights_result_item_departure_name_6);

        durationView1 = (TextView) convertView.findViewById(R.id.flights_result_item_duration_1);
        durationView2 = (TextView) convertView.findViewById(R.id.flights_result_item_duration_2);
        durationView3 = (TextView) convertView.findViewById(R.id.flights_result_item_duration_3);
        durationView4 = (TextView) convertView.findViewById(R.id.flights_result_item_duration_4);
        durationView5 = (TextView) convertView.findViewById(R.id.flights_result_item_duration_5);
        durationView6 = (TextView) convertView.findViewById(R.id.flights_result_item_duration_6);

        block1 = (LinearLayout) convertView.findViewById(R.id.flights_result_block_1);
        block2 = (LinearLayout) convertView.findViewById(R.id.flights_result_block_2);
        block3 = (LinearLayout) convertView.findViewById(R.id.flights_result_block_3);
        block4 = (LinearLayout) convertView.findViewById(R.id.flights_result_block_4);
        block5 = (LinearLayout) convertView.findViewById(R.id.flights_result_block_5);
        block6 = (LinearLayout) convertView.findViewById(R.id.flights_result_block_6);

        // Row data for this position. All values are strings, including numbers and ids.
        final HashMap<String, String> item = results.get(position);
        // The price is shown only when both price and currency are present. Otherwise the row
        // shows none.
        if (item.get("price") != null && item.get("currency") != null){
            // A price of "120" with currency "usd" shows as "120 USD".
            priceValueView.setText(item.get("price") + " " + item.get("currency").toUpperCase());
        } else {
            priceValueView.setText("");
        }

        // Blocks are hidden before the loop, so only the segments of this item reappear.
        hideBlocks();
        if (item.get("hash_map_counter") != null){
            String hash_map_counter = item.get("hash_map_counter");

            if (!hash_map_counter.equals("")){
                // hash_map_counter holds the segment count as text and is parsed here with
                // Integer.parseInt.
                int counter = Integer.parseInt(hash_map_counter);
                String names="";

                // The counter is decremented before use, so the body runs for indices count-1 down
                // to -1. A count of 2 runs 1, 0 and -1. Segments are therefore filled last to
                // first, and at -1 no block is shown and the lookups use keys ending in _-1.
                while (counter != -1){
                    counter--;

                    showBlock(counter);

                    // Carrier names are joined with ", " and skipped when already one of them.
                    if (item.get("operating_carrier_name_" + counter) != null && !Arrays.asList(names.split(", ")).contains(item.get("operating_carrier_name_" + counter))){
                        if (names.equals("")){
                            names = item.get("operating_carrier_name_" + counter);
                        }else{
                            names = names + ", " + item.get("operating_carrier_name_" + counter);
                        }
                    }

                    if (item.get("departure_date_" + counter) != null){
                        Date date = null;

                        try {
                            String dateId = item.get("departure_date_" + counter);
                            String dateName="";

                            // Reverse lookup for the date text whose id, as text, equals the
                            // stored one. With no match, dateName stays empty, the parse fails,
                            // and the date view is left unchanged.
                            for (HashMap.Entry<String, Integer> entry : dateIds.entrySet()) {
                                if (entry.getValue().toString().equals(dateId)) dateName = entry.getKey();
                            }

                            // The text must match yyyy-MM-dd for the parse to succeed.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            date = format.parse(dateName);
                        } catch (ParseException e) {
                        }

                        if (date != null){
                            calendar.setTime(date);

                            // The date shows as the day of the month followed by the month's short
                            // name in the default locale.
                            String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                            getDepartureDateView(counter).setText(calendar.get(Calendar.DAY_OF_MONTH) + " " + monthName);
                        }
                    }

                    // Times are shown exactly as stored, with no reformatting.
                    if (item.get("departure_" + counter) != null){
                        getDepartureTimeView(counter).setText(item.get("departure_" + counter));
                    }

                    if (item.get("departure_name_" + counter) != null){
                        String airportId = item.get("departure_name_" + counter);
                        String airportName="";

                        // Airport ids are turned back into names the same way as dates. With no
                        // match, the view gets empty text instead of being left unchanged.
                        for (HashMap.Entry<String, Integer> entry : airportIds.entrySet()) {
                            if (entry.getValue().toString().equals(airportId)) airportName = entry.getKey();
                        }

                        getDepartureNameView(counter).setText(airportName);
                    }

                    if (item.get("arrival_" + counter) != null){
                        getArrivalTimeView(counter).setText(item.get("arrival_" + counter));
                    }

                    if (item.get("arrival_name_" + counter) != null){
                        String airportId = item.get("arrival_name_" + counter);
                        String airportName="";

                        for (HashMap.Entry<String, Integer> entry : airportIds.entrySet()) {
                            if (entry.getValue().toString().equals(airportId)) airportName = entry.getKey();
                        }

                        getArrivalNameView(counter).setText(airportName);
                    }

                    // Durations are stored as minute counts and shown through formatDuration.
                    if (item.get("duration_" + counter) != null){
                        getDurationView(counter).setText(formatDuration(item.get("duration_" + counter)));
                    }
                }

                // The title lists the carriers collected above. It is set only when
                // hash_map_counter is present and non-empty; otherwise the title view is not
                // touched.
                titleView.setText(names);
            }
        }

        return convertView;
    }

}
