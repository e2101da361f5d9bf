/*
 * Shows a screen whose background is the ColorsManager title color and whose single button closes
 * it.
 */
package com.beldario.appid1469;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.beldario.appid1469.helper.ColorsManager;

public class NoMoneyActivity extends Activity {
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.nomoney);
		
		RelativeLayout main = (RelativeLayout)findViewById(R.id.nomoney_main);
		ColorsManager cm = new ColorsManager(this);
		main.setBackgroundColor(cm.getTitleColor());
		Button closeApp = (Button)findViewById(R.id.nomoney_closeapp);
		closeApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish ends only this activity; whatever sits below it in the task stays.
				finish();
			}
		});
		
	}
}
