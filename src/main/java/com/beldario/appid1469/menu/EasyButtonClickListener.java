/*
 * Stores the button's type, url and title and, on each click, passes them with the context to a
 * new IntentChooser, which decides what the click opens; the owner button is kept but not
 * consulted.
 */
package com.beldario.appid1469.menu;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.beldario.appid1469.helper.IntentChooser;

class EasyButtonClickListener implements View.OnClickListener {

    final EasyButton owner;
    final Context context;
    final String type;
    final String url;
    final String title;

    EasyButtonClickListener(EasyButton owner, Context context, String type, String url, String title) {
        this.owner = owner;
        this.context = context;
        this.type = type;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        Log.d("EasyButton", "EasyButton");
        new IntentChooser(this.context, this.type, this.url, this.title);
    }
}
