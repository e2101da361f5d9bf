/*
 * Turns a string action code, an optional url and an optional title into an Intent and starts it
 * from the given context, all inside the constructor, so creating an instance is the call. Each
 * matching type check overwrites the shared intent variable. Most codes open an app screen; others
 * build view, mail or dial intents. A built intent that resolves to an activity gets the url and
 * title as extras before launch, while the routing_from_easy_map and email codes start their
 * activity directly. An unmatched code ends in an alert dialog.
 */
package com.beldario.appid1469.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.beldario.appid1469.R;
import com.beldario.appid1469.billing.BillingActivity;
import com.beldario.appid1469.binder_module.BindActivity;
import com.beldario.appid1469.binder_module.RegionBindActivity;
import com.beldario.appid1469.cart_module.BusketActivity;
import com.beldario.appid1469.cart_module.CartDeliveryTypeActivity;
import com.beldario.appid1469.catalog_module.ProductPageActivity;
import com.beldario.appid1469.catalog_module.ProductsActivity;
import com.beldario.appid1469.flights.FlightsSearchActivity;
import com.beldario.appid1469.images.ImageActivity;
import com.beldario.appid1469.invitation.InvitationMapActivity;
import com.beldario.appid1469.map_module.CategoriesListActivity;
import com.beldario.appid1469.map_module.FavoriteMapActivity;
import com.beldario.appid1469.map_module.MapActivity;
import com.beldario.appid1469.map_module.RoutingActivity;
import com.beldario.appid1469.map_module.contact_page.ContactActivity;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;
import com.beldario.appid1469.map_module.route.RouteActivity;
import com.beldario.appid1469.preferences.SettingsActivity;
import com.beldario.appid1469.text_module.StaticPageActivity;
import com.beldario.appid1469.web_module.WebActivity;

public class IntentChooser {
	final String LOG_TAG = "IntentChooser";

	/**
	 * Every check calls type.equals, so type must be non-null; url and title may be null and are
	 * then not added as extras.
	 */
	public IntentChooser(Context context, String type, String url, String title) {
		
		// Set only by the site branch; it stays null when parsing throws, which leaves intent null
		// as well.
		Uri uri = null;

		Log.d(LOG_TAG, type);
		Intent intent = null;

		// With a null url no intent is built here, so a link without url falls through to the
		// unknown-action dialog.
		if (type.equals("link") && url != null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}

		if (type.equals("static")) {
			intent = new Intent(context, StaticPageActivity.class);
		}
		
		// Only this check ignores case, so "Search" also opens the map with the search panel.
		if (type.equalsIgnoreCase("search")) {
			intent = new Intent(context, MapActivity.class);
			intent.putExtra("isNeedShowSearch", true);
			intent.putExtra("backToMainMenu", true);
		}
		
		// The favorites, map_editable and mymap codes all open FavoriteMapActivity and differ only
		// in map_trigger: list, online_map, or no extra.
		if (type.equals("favorites")) {
			intent = new Intent(context, FavoriteMapActivity.class);
			intent.putExtra("map_trigger", "list");
		}

		if (type.equals("route")) {
			intent = new Intent(context, RouteActivity.class);
			intent.putExtra("map_trigger", "list");
		}

		if (type.equals("map")) {
			intent = new Intent(context, MapActivity.class);
		}
		
		
		if (type.equals("flights")) {
			intent = new Intent(context, FlightsSearchActivity.class);
		}
		if (type.equals("picture")) {
			intent = new Intent(context, ImageActivity.class);
		}

		if (type.equals("invitation")) {
			intent = new Intent(context, InvitationMapActivity.class);
		}

		if (type.equals("add_company")) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company-signup.example/client/reg"));
		}

		if (type.equals("map_editable")) {
			intent = new Intent(context, FavoriteMapActivity.class);
			intent.putExtra("map_trigger", "online_map");
		}
		if (type.equals("apps_relations")) {
			intent = new Intent(context, BindActivity.class);
		}
		if (type.equals("easy_apps_relations")) {
			intent = new Intent(context, RegionBindActivity.class);
		}
		if (type.equals("settings")) {
			intent = new Intent(context, SettingsActivity.class);
		}
		
		if (type.equals("product")) {
			intent = new Intent(context, ProductsActivity.class);
		}

		// Starts RoutingActivity for a result with request code 6546 and skips everything else,
		// including extras and dialog; the context must be an Activity or the cast throws
		// ClassCastException.
		if (type.equals("routing_from_easy_map")) {
			((Activity) context).startActivityForResult(new Intent(context, RoutingActivity.class),6546);
		}else {	
		if (type.equals("routing")) {
			intent = new Intent(context, RoutingActivity.class);
		}
		
		if (type.equals("product_page")) {
			intent = new Intent(context, ProductPageActivity.class);
		}
		
		if (type.equals("mymap")) {
			intent = new Intent(context, FavoriteMapActivity.class);
		}
		if (type.equals("webview")) {
			intent = new Intent(context, WebActivity.class);
		}
		
		
		if (type.equals("categories_list")) {
			intent = new Intent(context, CategoriesListActivity.class);
		}

		
		if (type.equals("contact")) {
			intent = new Intent(context, ContactActivity.class);
		}
		
		
		
		
		// CLEAR_TOP makes an EasyMapActivity already on the back stack come forward and closes the
		// screens above it.
		if (type.equals("main")) {
			intent = new Intent(context, EasyMapActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		// Opens the store page of this app's own package; link_to_single_guide below uses the url
		// as the package id instead.
		if (type.equals("review")) {
			final String appPackageName = context.getPackageName();
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
		}

		if (type.equals("link_to_single_guide")) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url));
		}
		// The url is the mail address here, and it is still added as a "url" extra at launch like
		// any other type.
		if (type.equals("contact_us")) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", url, null));
			intent.putExtra(Intent.EXTRA_SUBJECT, "Вопрос по гиду");
		}
		if (type.equals("busket")) {
			intent = new Intent(context, BusketActivity.class);
		}
		

		// The number comes from the saved "telephone" preference; ACTION_CALL dials without asking
		// and needs the CALL_PHONE permission.
		if (type.equals("call")) {
			intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + new MyPreferencesManager(context).loadStringPreferences("telephone")));
			Log.d(LOG_TAG, "Звоноим по номеру: " + new MyPreferencesManager(context).loadStringPreferences("telephone"));
		}
		if (type.equals("tel")) {
			intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + url));
		}

		// Email opens its own chooser and skips the else block, so no url or title extras are
		// added and no dialog can follow.
		if (type.equals("email")) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { url });
			intent.putExtra(Intent.EXTRA_SUBJECT, "Вопрос отправлен из мобильного приложения");

			intent.setType("message/rfc822");
			context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
		} else {
			if (type.equals("site")) {
				
				// Any exception from parsing is swallowed; uri stays null and the dialog below
				// reports an unknown action.
				try {
					uri = Uri.parse(url);
				} catch (Exception e) {
				
				}
				if (uri != null) {
					intent = new Intent(Intent.ACTION_VIEW, uri);
				}
			}

			if (type.equals("premium_access")) {
				intent = new Intent(context, BillingActivity.class);
			}

			if (type.equals("goToDeliveryType")) {
				// Requires the context to be a BusketActivity. With an empty cart no intent is
				// built and hasItems shows its dialog.
				if(((BusketActivity) context).hasItems()) {
					intent = new Intent(context, CartDeliveryTypeActivity.class);
				}
				
			}
			
			

			// Если известно activity открываем его
			if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
				// Runs only when resolveActivity found a handler; an intent with no handler is
				// dropped without a dialog, because intent is non-null.
				if (url != null) {
					
					intent.putExtra("url", url);
				}
				if (title != null)
					intent.putExtra("title", title);
				// Запускаем activity
				try {
					Log.d(LOG_TAG, "Start Activity");
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.d(LOG_TAG, "ActivityNotFoundException");
				}

			}

		// Если неизвестное действие выводим сообщение; an empty cart has told the user already
		if (intent == null && !type.equals("search") && !type.equals("goToDeliveryType")) {
			// The single OK button has an empty listener, so tapping it only closes the dialog.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setMessage(context.getString(R.string.start_update_requited));

			alertDialog.setPositiveButton(context.getResources().getString(R.string.default_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			alertDialog.show();
		}
		
	}
		}
	}
}
