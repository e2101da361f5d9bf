/*
 * Stores and reads favorite map points in two tables: a user table holding copies of the favorited
 * points, and a markers table whose favorite column mirrors the flag. Click listeners from
 * bindContactFavorite and bindListFavorite call getFavoriteState and then addFavorite,
 * updateFavorite or confirmDelete. Afterwards they call refreshFavoriteIcon and updateCircleView
 * to redraw the star, the map markers and the counter badge. Each database step opens its own
 * table object and closes it before returning.
 */
package com.beldario.appid1469.map_module;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.beldario.appid1469.R;
import com.beldario.appid1469.database.DbManager;
import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.database.UserTable;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.helper.SubActivity;

import java.util.Arrays;
import java.util.HashMap;

import org.mapsforge.map.android.view.MapView;

public class FavoriteHelper {
	final String logTag = "FavoriteHelper";
	/**
	 * Null unless the context is a SubActivity; the listeners check it before sending analytics
	 * events.
	 */
	SubActivity activity  = null;
	Context context;

	/**	*************************************************************	*	
	 * 					Конструктор									*
	 *************************************************************	*/ 
	public FavoriteHelper(Context context){
		this.context = context;
		if (context instanceof SubActivity)
			activity = (SubActivity)context;
	}
	
	/*************************************************************
	 * 					updateCircleView								*
	 *************************************************************/
	
	final void updateCircleView(final CircleView circleText, 	final CircleSmallView circleLayout, boolean animate){
		// Without a counter view nothing is updated, even if circleLayout is given.
		if (circleText != null){
			int count = countFavorites();
			// The count is queried again on every call and shown through the rotating text
			// animation.
			circleText.setCircleTextWithAnimate(""+count);
			// The small circle slides in only when the first favorite appears, animate is false
			// and the circle is GONE. For example, count 1 and GONE shows it, while count 2 leaves
			// it as it is.
			if ( count == 1 && !animate) {
				// отображаем круг
				if (circleLayout != null && circleLayout.getVisibility() == View.GONE){
					circleLayout.showWithAnimate();
				}
			} else if (count == 0) {
				if (circleLayout != null) {
					// скрываем круг
					// вернем наш круг наверх
					circleText.bringToFront();
					circleLayout.hideWithAnimate();
				}
			}
		}
		
	}
	/*************************************************************
	 * 					setFavoriteFlag								*
	 *************************************************************/
	private void setFavoriteFlag(String serverId, int flag){
		// The markers table row that matches server_id gets its favorite column set to flag.
		ContentValues cv = new ContentValues();
		cv.put("favorite", flag);
		// The database file name comes from Settings, and the table is closed again right after
		// the update.
		MarkersTable markersTable = new MarkersTable(context, new Settings().getDbFileName(context));
		markersTable.update(cv, "server_id=?", new String[]{serverId});
		markersTable.closeDatabase();
	}
	/*************************************************************
	 * 					removeFavorite								*
	 *************************************************************/
	void removeFavorite(HashMap<String, String> data){
		// The user row is deleted first, then the markers table flag is cleared to 0.
		String serverId = data.get("server_id");
		DbManager usersTable = new UserTable(context);
		usersTable.delete("server_id=?", new String[]{serverId});
		usersTable.closeDatabase();
		setFavoriteFlag(serverId, 0);
	}
	/*************************************************************
	 * 					confirmDelete								*
	 *************************************************************/
	void confirmDelete(final HashMap<String, String> data, 
								final View		view,
								final CircleView	countText,
								final CircleSmallView countCircle,
								final boolean animate
								){
		// Nothing is deleted here; removal happens only in DeleteConfirmListener when OK is
		// pressed, and Cancel leaves the favorite stored.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.default_are_you_sure));
		builder.setPositiveButton(context.getString(R.string.default_ok),
				new DeleteConfirmListener(this, data, view, countText, countCircle, animate));		
		builder.setNegativeButton(context.getString(R.string.default_cancel), new CancelListener(this));
		builder.show();
	}
	/*************************************************************
	 * 					addFavorite									*
	 *************************************************************/
	final void addFavorite(final HashMap<String, String> data){
		String serverId = data.get("server_id");
		// Only the user table's own columns are copied (a Parcel read back as ContentValues loses
		// them on newer platforms), and the row gets its own id.
		ContentValues cv = new ContentValues();
		for (String key : data.keySet()) {
			// A key in data that is not in UserTable.allUserColumns is dropped, and so is "id".
			if (!key.equals("id") && Arrays.asList(UserTable.allUserColumns).contains(key))
				cv.put(key, data.get(key));
		}
		// Put after the copy loop, so favorite is 1 whatever value data carried.
		cv.put("favorite", 1);
		// These removals run after the copy, so these fields are never inserted even if they are
		// user table columns.
		cv.remove("tel_ext");
		cv.remove("website");
		cv.remove("email");
		cv.remove("opening_hours");
		cv.remove("descriptionUrl");
		cv.remove("descriptionAuthor");
		cv.remove("ratingPlus");
		cv.remove("ratingMinus");
		cv.remove("description");
		
		DbManager usersTable = new UserTable(context);
		usersTable.insert(cv);
		usersTable.closeDatabase();
		setFavoriteFlag(serverId, 1);
	}
	
	/*************************************************************
	 * 					updateFavorite								*
	 *************************************************************/
	final void updateFavorite(final HashMap<String, String> data){
	
		String serverId = data.get("server_id");
		// Only favorite=1 is written to the user row; the other values in data are not stored.
		ContentValues cv = new ContentValues();
		cv.put("favorite", 1);
		cv.remove("tel_ext");
		cv.remove("website");
		cv.remove("email");
		cv.remove("opening_hours");
		cv.remove("descriptionUrl");
		cv.remove("descriptionAuthor");
		cv.remove("ratingPlus");
		cv.remove("ratingMinus");
		
		DbManager usersTable = new UserTable(context);
		// The update matches by server_id, so it changes a row only if the point is already stored
		// (state 1).
		usersTable.update(cv, "server_id=?", new String[]{serverId});
		usersTable.closeDatabase();

		setFavoriteFlag(serverId, 1);
	}
	/*******************************************************************
     *                         countFavorites  					       *
     *******************************************************************/
	protected int countFavorites(){
		
		int count = 0;
				
		UserTable usersTable = new UserTable(context);
		
		// Making sure the table exists lets the count query run before the first favorite is ever
		// added.
		usersTable.createTableIfNotExists();
		
	 	// Only the id column of rows with favorite=1 is selected; the result size is the count.
	 	SparseArray<HashMap<String,String>> markers =  usersTable.select( new String[]{"id"}, 
    			"favorite=?",
    			new String[]{"1"} );
	 	
	 	count = markers.size();
	 	usersTable.closeDatabase();
	 	
		return count;
	}
	/*******************************************************************
     *                         getFavoriteState  					   *
     *******************************************************************/
	public int getFavoriteState(String serverId){
		// 0 - уже в избранном
		// 1 - есть в кэше
		// 2 - такого маркера нет (also when the user table is not there yet)
		int result = 2;

		UserTable usersTable = new UserTable(context);
		
		// If the user table is missing, the result stays 2 and no query runs.
		if (usersTable.isTableExists()) {
			
			Log.d(logTag, "server_id= "+serverId);
			SparseArray<HashMap<String,String>> markers =  usersTable.select( new String[]{"favorite"}, 
					"server_id=?",
					new String[]{serverId} );
			usersTable.closeDatabase();
				    
			if ( markers.size() > 0) {
				// The first matching row decides: "1" gives state 0, and any other value gives 1.
				String value = markers.get(0).get("favorite");
					if (value.equals("1")) {
						result = 0;
					} else {
						result = 1;
					}
			} else {
				result = 2;
			}
		}
		// This runs on every path, so the database is also closed when the table was missing.
		usersTable.closeDatabase();
		

		return result;
	}
	/******************************************************************************************************
	 * 															bindContactFavorite 							   			 *
	 ******************************************************************************************************/
    public void bindContactFavorite(View favoriteButton, final HashMap<String,String> data, final View mapView, final GoogleMap googleMap){
    	// serverId is read once at bind time, and the listener keeps the same data map for later
    	// clicks.
    	final String serverId = data.get("server_id");
		favoriteButton.setOnClickListener( new ContactFavoriteClickListener(this, serverId, data, mapView, googleMap) );
    }
    /******************************************************************************************************
	 * 															bindListFavorite 							   			 *
	 ******************************************************************************************************/
    public void bindListFavorite(final ImageView favoriteButton, final HashMap<String,String> data,  final CircleView countText, final CircleSmallView countCircle, final boolean animate){
    	 final String serverId = data.get("server_id");

    	 
    	 favoriteButton.setOnClickListener(  new ListFavoriteClickListener(this, serverId, data, favoriteButton, countText, countCircle, animate)  );
    }
    public void refreshFavoriteIcon(String serverId, View favoriteButton, View mapView, GoogleMap googleMap){
    	// A mapsforge MapView reloads the offline fragment's markers, and a non-null GoogleMap
    	// reloads the online ones. When both are null, as from list clicks, only the button
    	// changes. Either branch needs the context to be a BaseMapActivity.
    	if (mapView instanceof MapView){
    		((BaseMapActivity)context).offlineMapFragment.clearMarkers();
    		((BaseMapActivity)context).offlineMapFragment.loadMarkers();
    		((BaseMapActivity)context).offlineMapFragment.refreshMap();
    	} else if (googleMap != null){
    		Log.d(logTag, "googleMap!=null");
			((BaseMapActivity)context).onlineMapFragment.clearMarkers();
			((BaseMapActivity)context).onlineMapFragment.loadMarkers();
			((BaseMapActivity)context).onlineMapFragment.refreshMap();
    	}
    	
		// The state is read back after the write, so the button shows what is actually stored.
		int state = getFavoriteState(serverId);
		
		ImageView   icon = null;
		TextView    text = null;
		if (favoriteButton instanceof ImageView)  icon =  (ImageView)    favoriteButton;
		if (favoriteButton instanceof TextView)   text =  (TextView)     favoriteButton;
		
		// State 0 shows the in-favorite text or the filled star; states 1 and 2 show the add text
		// or the outline star. A TextView takes the text, and an ImageView takes the star.
		if (state == 0) {
			if (text != null) text.setText(   context.getResources().getString(R.string.contact_page_in_favorite) );	
			else if (icon != null)	icon.setImageDrawable(   context.getResources().getDrawable(R.drawable.ic_star_grey600_24dp));
		} else {
			if (text != null) text.setText(   context.getResources().getString(R.string.contact_page_to_favorite_button) );	
			else if (icon != null)	icon.setImageDrawable(   context.getResources().getDrawable(R.drawable.ic_star_outline_grey600_24dp)  );
		}
    } 
}
