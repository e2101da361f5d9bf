/*
 * Assembles a flight-search request as nested sorted maps, signs it with an MD5 hex digest over
 * its values, and passes the resulting JSON object to a FlightsSearchTask that is executed at
 * once. The constructor's context supplies the string resources and the task's context, and the
 * stored user IP goes into every request. The signature depends on TreeMap key order, so the set
 * of keys and their names decide what is hashed and in what order.
 */
package com.beldario.appid1469.flights;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.beldario.appid1469.R;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FlightsRequestHelper {
    Context context;
    final String tag = "FlightsHelper";
    String userIp;

    public FlightsRequestHelper(final Context context, final String userIp) {
        this.context = context;
        this.userIp = userIp;
    }

    private String md5(String in) {
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }

        // Hashes the string's UTF-8 bytes, so non-ASCII values are covered whole.
        digest.update(in.getBytes(Charset.forName("UTF-8")));
        // BigInteger with signum 1 reads the 16 digest bytes as a non-negative number. Its hex
        // form drops leading zeros, so the loop pads it back to 32 characters; a digest whose
        // first byte is 0x0a yields 31 hex digits before padding.
        String md5 = new BigInteger(1, digest.digest()).toString(16);
        while (md5.length() < 32) { // 32 for normal md5
            md5 = "0" + md5;
        }

        return md5;
    }

    protected void searchFlights(final String departureCode, final String arrivalCode, final String date, final String backDate,
                                 final String trip, final String adults, final String children, final String infants, final ProgressBar progressBar){
        Map<String,Object> request = new TreeMap<>();

        request.put("marker", "YOUR_MARKER");
        request.put("host", "partner-site.example");
        request.put("user_ip", userIp);
        request.put("locale", Locale.getDefault().getLanguage());
        // Trip class is "Y" only when the given text equals the economy string resource exactly;
        // any other text, including a case mismatch, becomes "C".
        if (trip.equals(context.getResources().getString(R.string.economy))){
            request.put("trip_class", "Y");
        }else{
            request.put("trip_class", "C");
        }

        Map<String,Object> passengers = new TreeMap<>();
        passengers.put("adults", adults);
        passengers.put("children", children);
        passengers.put("infants", infants);
        request.put("passengers", passengers);

        ArrayList<Map<String, Object>> segments = new ArrayList<>();
        Map<String,Object> segment1 = new TreeMap<>();
        segment1.put("origin", departureCode);
        segment1.put("destination", arrivalCode);
        segment1.put("date", date);
        segments.add(segment1);
        // A null return date makes a one-way search. Otherwise a second segment runs between the
        // same airports in reverse.
        if (backDate != null) {
            Map<String,Object> segment2 = new TreeMap<>();
            segment2.put("origin", arrivalCode);
            segment2.put("destination", departureCode);
            segment2.put("date", backDate);
            segments.add(segment2);
        }

        request.put("segments", segments);
        Log.d(tag, "request= " +request);

        // Values are gathered in TreeMap key order: host, locale, marker, passengers (adults,
        // children, infants), segments (each as date, destination, origin), trip_class, user_ip.
        // Nested values are cast to String, so they must be strings.
        ArrayList<String> values = new ArrayList<>();
        for (Map.Entry<String, Object> entry : request.entrySet()) {
            Map<String,Object> child;
            if (entry.getKey().equals("passengers")){
                child = passengers;
                for (Map.Entry<String, Object> entryChild : child.entrySet()) {
                    values.add((String) entryChild.getValue());
                }
            }else if (entry.getKey().equals("segments")){
                for (int i=0; i<segments.size();i++){
                    child = segments.get(i);
                    for (Map.Entry<String, Object> entryChild : child.entrySet()) {
                        values.add((String) entryChild.getValue());
                    }
                }
            } else {
                values.add(entry.getValue().toString());
            }
        }

        // Joins the values with ":" after the token prefix; values a and b give
        // "YOUR_API_TOKEN:a:b".
        String signatureInput = "";
        for (String item : values){
            if (signatureInput.equals("")){
                signatureInput = "YOUR_API_TOKEN:" + item;
            }else{
                signatureInput = signatureInput + ":" + item;
            }

        }
        String signatureResult = md5(signatureInput);
        // The signature is added after hashing, so it is not part of its own input.
        request.put("signature", signatureResult);

        org.json.simple.JSONObject jsonObject = new org.json.simple.JSONObject();
        jsonObject.putAll(request);
        Log.d(tag, "jsonObject= " + jsonObject);

        FlightsSearchTask request_task = new FlightsSearchTask(context, tag, jsonObject, progressBar);
        request_task.execute();
    }
}
