/*
 * Reads a Retrofit response body into a String through StringConverter and logs each step. It
 * returns null when the response or its body is null, or when conversion throws a
 * ConversionException.
 */
package com.beldario.appid1469.network;

import android.util.Log;

import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedInput;

public class Helper {

    static final String LOG_TAG = "Network Helper";

    public String getMyBodyString(Response response) {
        // Stays null unless a non-null body converts, so callers must handle null for a missing
        // response, a missing body or a failed conversion alike.
        String body = null;
        if (response!=null) {
            Log.d(LOG_TAG, "response = " + response);
            try {
                StringConverter stringConverter = new StringConverter();
                Log.d(LOG_TAG, "stringConverter = " + stringConverter);
                TypedInput typedInput = response.getBody();
                Log.d(LOG_TAG, "typedInput = " + typedInput);
                if (typedInput != null) {
                        body = stringConverter.fromBody(typedInput);
                        Log.d(LOG_TAG, "body = " + body);
                }
            } catch (ConversionException e) {
                Log.d(LOG_TAG, "ConversionException");
            }
        }
        return body;
    }
}
