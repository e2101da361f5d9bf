/*
 * Shows a list of related apps. onCreate reads a "url" extra and starts a MyTaskGet download
 * tagged "BindActivity", and onBindListLoaded puts the returned JSON array into a
 * BinderListAdapter.
 */
package com.beldario.appid1469.binder_module;

import android.os.Bundle;
import android.widget.ListView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.MyTaskGet;
import com.beldario.appid1469.helper.SubActivity;

import org.json.simple.JSONArray;

public class BindActivity extends SubActivity {

    ListView listView;
    BinderListAdapter listAdapter;

    @Override
    public void setActionBarTitle() {

    }

    public void loadUrlFromIntent(){
        String url = super.getIntent().getStringExtra("url");
        MyTaskGet myTaskGet = new MyTaskGet(this, "BindActivity");
        // Without the extra nothing is requested and the list stays empty.
        if (url != null) {
            myTaskGet.execute(url);
    }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binder);
        super.loadLeftMenu();
        loadUrlFromIntent();
    }

    /**
     * Receives the list of related apps from MyTaskGet type "BindActivity" (null on failure).
     */
    public void onBindListLoaded(Object obj) {
        if (obj != null) {
            listView = (ListView) findViewById(R.id.binder_listview);
            // The cast requires the loaded object to be a JSONArray.
            listAdapter = new BinderListAdapter(this, (JSONArray) obj);
            listView.setAdapter(listAdapter);
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // Both references are rebuilt by onBindListLoaded, which looks the view up again on each
        // load.
        listView = null;
        listAdapter = null;
    }

}
