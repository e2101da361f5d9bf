/*
 * Settings screen that manages two offline map downloads, vector and mbtiles, plus the online map
 * type, traffic and database refresh options. onCreate derives file names and URLs from the saved
 * offline map name and URL, finds the views and wires listeners that write each choice back
 * through MyPreferencesManager. Each download pairs a DownloadButton and ProgressBar with an
 * index, 0 for vector and 1 for mbtiles, which is passed to both beginDownload and showProgress.
 * The Thread that showProgress returns is kept so that onResume restarts monitoring only when it
 * has stopped. The update*Button methods compare files on external storage with saved names and
 * sizes to choose between a download state and a delete state.
 */
package com.beldario.appid1469.preferences;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.DownloadHelper;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.SubActivity;
import com.beldario.appid1469.invitation.NotificationSettingsActivity;
import com.beldario.appid1469.map_module.MapForgeDownloadReceiver;
import com.beldario.appid1469.menu.DownloadButton;
import com.beldario.appid1469.start.StartActivity;

import java.io.File;
import java.text.DecimalFormat;

public class SettingsActivity extends SubActivity {
	
	/**
	 * These are the threads returned by showProgress, kept so onResume can tell whether monitoring
	 * is still alive.
	 */
	Thread vectorThread, mbtilesThread;
	final String tag="SettingsActivity";
	public DownloadButton vectorButton;
	ProgressBar vectorProgress;
	DownloadButton mbtilesButton;
	ProgressBar mbtilesProgress;
	public DownloadHelper downloadHelper;
	MyPreferencesManager preferences;
    EasyTracker analyticsTracker; // Отслеживание событий
	String mapUrl, mapFileName, mbtilesUrl, mbtilesFileName;
	MapForgeDownloadReceiver mapDownloadReceiver;
	
	/**
	 * Converts the saved byte count to megabytes with at most two decimals; for example, 1572864
	 * gives 1.5. The decimal separator follows the default locale.
	 */
	private String getMapSizeMb(){
		float mapSize=getVectorFileSize();
		mapSize=mapSize/1048576;
		return new DecimalFormat("#.##").format(mapSize);
	}
	
	/**
	 * Returns 0 when the saved size is missing, empty or not a number.
	 */
	private float getVectorFileSize(){
		float result=0;
		String savedSize=preferences.loadStringPreferences("offline_map_file_size_v2");
		if(savedSize!=null && !savedSize.equals("")){
			try{
				result = Float.parseFloat(savedSize);
			}catch(NumberFormatException e){
				
			}
		}	
		return result;
	}
	
	/**
	 * This has the same fallback to 0. updateMbtilesButton treats the raster map as present only
	 * when the file length equals this value exactly.
	 */
	private long getMbtilesFileSize(){
		long result=0;
		String savedSize=preferences.loadStringPreferences("offline_map_file_size_mbtiles");
		if(savedSize!=null && !savedSize.equals("")){
			try{
				result = Long.valueOf(savedSize);
			}catch(NumberFormatException e){
				
			}
		}	
		return result;
	}
	
	/**
	 * For map name "city" this resolves to <external storage>/mobotex/city-gh/city.map.
	 */
	private File getMapFile(){
		String directory = Environment.getExternalStorageDirectory()+"/mobotex/"
				+mapFileName+"-gh/";
		return new File(directory, mapFileName+".map");
	}

	// Скачивает векторную карту
	public void startVectorDownload(){
		// The receiver is registered before the download begins so it is already listening when
		// DownloadManager reports completion or a notification click.
		mapDownloadReceiver=new MapForgeDownloadReceiver(this, downloadHelper, mapFileName);
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		registerReceiver(mapDownloadReceiver, filter);
		// Index 0 marks the vector download; the same index goes to showProgress on the next line.
		downloadHelper.beginDownload(getVectorFileSize(), mapUrl, mapFileName+".zip", 0, true);
		vectorThread=downloadHelper.showProgress(vectorProgress, null, vectorButton, 0);
		vectorButton.setType("cancel", 0);
	}
	
	public void startMbtilesDownload(){
		downloadHelper.beginDownload(getMbtilesFileSize(), mbtilesUrl, mbtilesFileName, 1, true);
		mbtilesThread=downloadHelper.showProgress(mbtilesProgress, null, mbtilesButton, 1);
		mbtilesButton.setType("cancel", 0);
	}
	
	// Обновит состояние кнопки загрузки карты (скачать, удалить)
	public void updateVectorButton(){
		File directory = getMapFile();
		Log.d(tag, "file.exists()= "+directory.exists());
		Log.d(tag, "mapFileName= "+mapFileName);
		// An empty map name also counts as not downloaded, even if a folder matching the path
		// exists.
		if(!directory.exists() || mapFileName.equals("")){
			 vectorButton.setType("startDownload", 0);
			 vectorProgress.setProgress(0);
		}
		else{
			vectorButton.setType("delete", 0);
			vectorProgress.setProgress(100);
		}
		
		// The click action receives the whole -gh folder rather than the .map file checked above.
		directory = new File(Environment.getExternalStorageDirectory()+"/mobotex/"+mapFileName+"-gh/");
		vectorButton.setClickAction(this, this, directory, analyticsTracker, true);
		
	}
	
	public void updateMbtilesButton(){
		File mbtilesFile = new File(Environment.getExternalStorageDirectory()+"/mobotex/"+mbtilesFileName);
		Log.d(tag, "Пусть к карте: "+Environment.getExternalStorageDirectory());
		Log.d(tag, "Размер файла= "+mbtilesFile.length());
		// A file whose length differs from the saved size, such as a partial download, is offered
		// for download again. With no saved size, only an empty file matches.
		if(!mbtilesFile.exists() || mbtilesFile.length()!=getMbtilesFileSize()){
			 mbtilesButton.setType("startDownload", 0);
			 mbtilesProgress.setProgress(0);
		}
		else{
			mbtilesButton.setType("delete", 0);
			mbtilesProgress.setProgress(100);
		}
		
		mbtilesButton.setClickAction(this, this, mbtilesFile, analyticsTracker, false);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.settings, null, false);
		// The settings layout must be added first, because the findViewById lookups below search
		// for its views.
		mDrawer.addView(view, 0);
		preferences=new MyPreferencesManager(this);

		analyticsTracker = EasyTracker.getInstance(this);

		downloadHelper=new DownloadHelper(this);
		
		// This throws if the preference is null.
		mapFileName=preferences.loadStringPreferences("offline_map_name").replace(".zip", "");
		mapUrl=preferences.loadStringPreferences("offline_map_url");
		// For ".../city.zip" this gives ".../city-v2.zip". Note that replace affects every ".zip"
		// occurrence in the URL.
		mapUrl=mapUrl.replace(".zip", "-v2.zip");
		// The raster map is the same name's ".mbtiles" file, e.g. "city.zip" gives "city.mbtiles".
		mbtilesFileName=preferences.loadStringPreferences("offline_map_name").replace(".zip", ".mbtiles");
		mbtilesUrl=preferences.loadStringPreferences("offline_map_url").replace(".zip", ".mbtiles");
		// Mapsforge loader
		vectorButton=(DownloadButton) findViewById(R.id.settings_vector_button);
		vectorProgress=(ProgressBar) findViewById(R.id.settings_vector_loader);
		mbtilesButton=(DownloadButton) findViewById(R.id.settings_mbtiles_button);
		mbtilesProgress=(ProgressBar) findViewById(R.id.settings_mbtiles_loader);
		
		TextView t=(TextView) findViewById(R.id.setting_vector_map_size);
		t.setText(getString(R.string.map_type_map_size)+": "+getMapSizeMb()+" Mb");
		
		t=(TextView) findViewById(R.id.setting_vector_map_path);
		t.setText(Environment.getExternalStorageDirectory()+"/mobotex/");
		
		// Only the vector button is set here. Both buttons are refreshed in onResume, which runs
		// after onCreate.
		updateVectorButton();
		
		Spinner spinner = (Spinner) findViewById(R.id.settings_online_type);
		// Создаем адаптер для списка
		String[] mapStyleList=new String[]{getString(R.string.map_type_normal), getString(R.string.map_type_hybrid), getString(R.string.map_type_satellite), getString(R.string.map_type_terrain)};
		ArrayAdapter adapter=new ArrayAdapter(this, R.layout.spinner_layout, mapStyleList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The saved int is a position in mapStyleList: 0 is normal, 1 hybrid, 2 satellite and 3
		// terrain.
		spinner.setSelection(preferences.loadIntPreferences("map_type_online"));
		// The spinner may report the restored position once after layout, which just writes the
		// same value back.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		            int pos, long id) {
				preferences.saveIntPreferences("map_type_online", pos);
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }

		});
		
		CheckBox ch=(CheckBox) findViewById(R.id.settings_online_traffic);
		// Any stored value other than 0 counts as on, while the listener below only ever writes 1
		// or 0.
		if(preferences.loadIntPreferences("map_is_traffic_on")==0){
			ch.setChecked(false);
		}
		else{
			ch.setChecked(true);
		}
		// The listener is attached after setChecked so that restoring the state does not trigger a
		// save.
		ch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					preferences.saveIntPreferences("map_is_traffic_on", 1);
				}
				else{
					preferences.saveIntPreferences("map_is_traffic_on", 0);
				}
			}
		});
		
		Button btn = (Button) findViewById(R.id.settings_update_db);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyPreferencesManager preferences=new MyPreferencesManager(SettingsActivity.this);
				// Both the update flag and the cleared hash are written before StartActivity is
				// launched.
				preferences.saveIntPreferences("is_db_need_update", 1);
				preferences.saveStringPreferences("sqlite_hash", "");
				Intent mIntent = new Intent(SettingsActivity.this, StartActivity.class);
				SettingsActivity.this.startActivity(mIntent);
				
			}
		});
		
		btn = (Button) findViewById(R.id.settings_notifications);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, NotificationSettingsActivity.class);
				// This extra marks that NotificationSettingsActivity was opened from this screen.
				intent.putExtra("from_settings", true);
				SettingsActivity.this.startActivity(intent);
			}
		});
		
	}

	@Override
	public void onResume() {
		Log.d(tag, "onResume");
		super.onResume();
		
		// A new progress thread is started only when none exists or the previous one has finished,
		// so resuming does not add a second thread while one still runs.
		if(vectorThread==null || (vectorThread!=null && vectorThread.isAlive()==false)){
		vectorThread=downloadHelper.showProgress(vectorProgress, null, vectorButton, 0);
		}

		if(mbtilesThread==null || (mbtilesThread!=null && mbtilesThread.isAlive()==false)){
			mbtilesThread=downloadHelper.showProgress(mbtilesProgress, null, mbtilesButton, 1);
			}
		
		// Storage is re-checked so that changes made while paused, such as a finished or deleted
		// download, show on the buttons.
		updateVectorButton();
		updateMbtilesButton();
	}
	
	@Override
	public void setActionBarTitle(){
		// Если в интенте не передано название, ставим дефолтное
		String newTitle=this.getIntent().getStringExtra("title");
    	// When the intent carries a title, this method leaves the bar unchanged. Otherwise it sets
    	// the settings string, provided an action bar exists.
    	if(newTitle==null){
    		ActionBar actionBar = this.getSupportActionBar();
    		if(actionBar!=null){
    			actionBar.setTitle(getString(R.string.settings));}
    	}
	}
}
