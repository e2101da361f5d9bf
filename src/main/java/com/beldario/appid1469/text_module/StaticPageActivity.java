package com.beldario.appid1469.text_module;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.MyTaskGet;

import org.json.simple.JSONObject;

/**
 * Static text page opened by IntentChooser type "static", with extras "url" and "title". The url
 * answers a JSON object whose "text" holds the page as HTML.
 */
public class StaticPageActivity extends Activity {
    TextView pageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.static_page);
        pageText = (TextView) findViewById(R.id.static_page_text);

        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        // The task is given the loader bar to use while the page loads.
        new MyTaskGet(this, "StaticPageActivity", (ProgressBar) findViewById(R.id.static_page_loader))
                .execute(new String[] { getIntent().getStringExtra("url") });
    }

    /**
     * Receives the page parsed by MyTaskGet type "StaticPageActivity" (null on failure).
     */
    public void onPageLoaded(Object page) {
        // Anything other than a JSON object, or an object with no "text", shows the error string.
        Object text = (page instanceof JSONObject) ? ((JSONObject) page).get("text") : null;
        if (text != null) {
            // The HTML is rendered as styled text rather than shown as markup.
            pageText.setText(Html.fromHtml(text.toString()));
        } else {
            pageText.setText(R.string.static_page_error);
        }
    }
}
