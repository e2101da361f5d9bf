/*
 * Sends a form-encoded POST in the background, parses the JSON reply and hands a status string to
 * the screen that started it. doInBackground posts nameValuePairs to the URL in params[0] and
 * returns the parsed JSON, or null on any protocol, I/O or parse failure. onPreExecute and
 * onPostExecute run on the UI thread, showing and hiding the optional ProgressBar around the
 * request. The type string picks which host callback gets the result, and context is cast to that
 * host.
 */
package com.beldario.appid1469.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.beldario.appid1469.cart_module.CartUserDataActivity;
import com.beldario.appid1469.map_module.AddReviewActivity;
import com.beldario.appid1469.map_module.contact_page.ContactPageFragment;
import com.beldario.appid1469.map_module.contact_page.ContactPageHost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class MyTaskPost extends AsyncTask<String, Void, Object> {
    ArrayList<String> urls = new ArrayList<String>();
    int error_type;
    Object obj;
    public static String comment_type;
    String LOG_TAG = "MyTaskPost";
    List<NameValuePair> nameValuePairs;
    /**
     * Stays null when the constructor gets no ProgressBar; every use checks for null first.
     */
    ProgressBar loader;
    /**
     * Only "add_rating_to_object", "add_review_to_object" and "cart" lead to a callback; any other
     * value runs the request but reports to nobody.
     */
    String type;
    /**
     * Must be the host matching type (ContactPageHost, AddReviewActivity or CartUserDataActivity),
     * since onPostExecute casts it without checking; a mismatch throws ClassCastException on the
     * UI thread.
     */
    Context context;

    Logger log = Helper.getMyLog(ContactPageFragment.class.getName());

    public MyTaskPost(Context context, String type, List<NameValuePair> nameValuePairs, ProgressBar progressBar) {
        this.nameValuePairs = nameValuePairs;
        this.context = context;
        this.type = type;
        if (progressBar != null) {
            loader = progressBar;
        }
    }

    /**
     * Only params[0] is used, as the target URL.
     */
    @Override
    public Object doInBackground(String... params) {
        HttpParams my_httpParams = new BasicHttpParams();
        HttpProtocolParams.setContentCharset(my_httpParams, "UTF-8");
        HttpProtocolParams.setHttpElementCharset(my_httpParams, "UTF-8");
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        // Read timeout of 4000 ms: a server that stays silent that long raises an IOException, so
        // the result is null and the host is told "Error".
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);
        client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
        my_httpParams.setBooleanParameter("http.protocol.expect-continue", false);
        HttpPost post = new HttpPost(params[0]);
        Object result;
        try {
            Log.d(LOG_TAG, "Начинаем отправку");
            // Pairs are percent-encoded as UTF-8 bytes, so non-ASCII values such as Cyrillic names
            // reach the server intact.
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = client.execute(post);
            HttpEntity responseEntity = response.getEntity();
            InputStream inputStream;
            // Buffers the whole response body in memory before it is read.
            HttpEntity entity = new BufferedHttpEntity(responseEntity);
            inputStream = entity.getContent();
            // The reader decodes with the platform default charset, not the response's declared
            // one.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are re-joined with "\n"; whitespace between JSON tokens does not change
                // the parse.
                stringBuilder.append(line + "\n");
            }
            inputStream.close();
            String json = stringBuilder.toString();
            JSONParser parser = new JSONParser();
            if (json == null) return null;
            // json-simple returns whatever value the text holds (object, array, string, number),
            // so the result need not be a JSONObject.
            obj = parser.parse(json);
            result = obj;
        } catch (ClientProtocolException e) {
            result = null;
        } catch (IOException e) {
            result = null;
        } catch (ParseException e) {
            result = null;
        }
        return result;
    }

    /**
     * A null result means the request failed, and the host gets "Error"; otherwise it gets the
     * reply's "status" value.
     */
    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (loader != null) {
            loader.setVisibility(View.GONE);
        }
        if (o == null) {
            if (type.equals("add_rating_to_object")) {
                ((ContactPageHost) context).ratingListener.onRatingPosted("Error");
            } else if (type.equals("add_review_to_object")) {
                ((AddReviewActivity) context).onReviewPosted("Error");
            } else if (type.equals("cart")) {
                ((CartUserDataActivity) context).onOrderSent("Error");
            }
            // Returning here keeps the error path from reaching the second dispatch below and
            // calling the host twice.
            return;
        }
        JSONObject jo = null;
        try {
            // A non-object reply such as a JSON array fails this cast; the exception is logged, jo
            // stays null and the host receives an empty status "".
            jo = (JSONObject) o;
        } catch (Exception e) {
            log.log(Level.SEVERE, "Exception", e);
        }
        String status = "";
        if (jo != null) {
            // For a reply like {"status":"ok","message":"..."}, the host receives "ok".
            status = jo.get("status").toString();
            String messages = jo.get("message").toString();
            String type = jo.get("type").toString();
        }

        if (type.equals("add_rating_to_object")) {
            ((ContactPageHost) context).ratingListener.onRatingPosted(status);
        } else if (type.equals("add_review_to_object")) {
            ((AddReviewActivity) context).onReviewPosted(status);
        } else if (type.equals("cart")) {
            ((CartUserDataActivity) context).onOrderSent(status);
        }

    }

    /**
     * Shows the loader before the request starts, so it is visible for the whole network call.
     */
    @Override
    protected void onPreExecute() {
        if (loader != null) {
            loader.setVisibility(View.VISIBLE);
        }
    }
}
