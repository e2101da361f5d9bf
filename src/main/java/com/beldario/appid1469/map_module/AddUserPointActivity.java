/*
 * Prefills the name and description fields from the intent extras. On save, it writes both to the
 * UserTable row whose id equals the "id" extra and then ends the screen.
 */
package com.beldario.appid1469.map_module;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.UserTable;
import com.beldario.appid1469.helper.SubActivity;

/**
 * Edits the user's own point (extras name, description, id): the name and description are saved
 * to user_db and the screen ends with RESULT_OK.
 */
public class AddUserPointActivity extends SubActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawer.addView(LayoutInflater.from(this).inflate(R.layout.add_user_point, null, false), 0);
        final EditText name = (EditText) findViewById(R.id.add_user_point_name);
        final EditText description = (EditText) findViewById(R.id.add_user_point_description);
        // A missing extra leaves its field empty.
        name.setText(getIntent().getStringExtra("name"));
        description.setText(getIntent().getStringExtra("description"));
        findViewById(R.id.add_user_point_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name made only of spaces is refused silently; the description may be empty.
                if (name.getText().toString().trim().equals("")) {
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("name", name.getText().toString());
                values.put("description", description.getText().toString());
                UserTable userTable = new UserTable(AddUserPointActivity.this);
                // Only the row whose id equals the extra is updated. If none matches, nothing
                // changes, yet the screen still ends with RESULT_OK.
                userTable.update(values, "id=?", new String[]{getIntent().getStringExtra("id")});
                userTable.closeDatabase();
                // The caller gets no data back, only RESULT_OK, so it has to read the point again
                // to see the change.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void setActionBarTitle() {
    }
}
