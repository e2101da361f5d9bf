/*
 * Downloads one URL on a background thread, parses the body as JSON and hands the result back on
 * the main thread to a handler chosen by the type string. The constructor stores the context, type
 * and optional ProgressBar. onPreExecute shows the bar, doInBackground fills the shared obj and
 * error_type fields, and onPostExecute hides the bar and calls startMyActivity. That method casts
 * the context to the class the type names, so type and context must match. On failure obj stays
 * null and the handler receives null.
 */
package com.beldario.appid1469.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.MainActivity;
import com.beldario.appid1469.binder_module.BindActivity;
import com.beldario.appid1469.binder_module.RegionBindActivity;
import com.beldario.appid1469.cart_module.CartDeliveryTypeActivity;
import com.beldario.appid1469.catalog_module.ProductPageActivity;
import com.beldario.appid1469.catalog_module.ProductsActivity;
import com.beldario.appid1469.flights.FlightsResultActivity;
import com.beldario.appid1469.flights.FlightsSearchActivity;
import com.beldario.appid1469.map_module.MapActivity;
import com.beldario.appid1469.map_module.SearchActivity;
import com.beldario.appid1469.map_module.contact_page.ContactPageHost;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;
import com.beldario.appid1469.map_module.route.DownloadRouteActivity;
import com.beldario.appid1469.start.StartActivity;
import com.beldario.appid1469.text_module.StaticPageActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Класс получения данных из интернета
 * 
 */
public class MyTaskGet extends AsyncTask<String, Void, Object> {

	final String LOG_TAG = "MyTask";
	/**
	 * Parsed JSON result, written on the worker thread and read in startMyActivity; it stays null
	 * on any failure.
	 */
	Object obj;
	Context context;
	String type;
	ProgressBar loader;
	/**
	 * Only the ContactPageActivity type passes it on; the other types ignore it.
	 */
	int itemPosition = 0;
	/**
	 * error_type: 0 = none, 1 = parse failure, 2 = I/O or protocol failure.
	 */
	Logger log = Helper.getMyLog(MyTaskGet.class.getName());
	/**
	 * Only the AddressSearchFragment handler receives it; it stays 0 unless a failure branch sets
	 * it.
	 */
	int error_type;
	EasyTracker easyTracker;

	/**
	 * 
	 * Если у Activity будет свой ProgressBar
	 * 
	 * @param context
	 *            - контекст вызывающего класса
	 * @param type
	 *            - тип данного запроса, на этот тип будет еще переключение для
	 *            различных вызовов
	 * @param loader
	 *            - ProgressBar который запускается на время загрузки страницы
	 */
	public MyTaskGet(Context context, String type, ProgressBar loader) {
		this.loader = loader;
		this.context = context;
		this.type = type;

		// Kept so doInBackground can report start-screen failures to analytics.
		this.easyTracker = EasyTracker.getInstance(this.context);
	}

	/**
	 * Для Activity не имеющих своего ProgressBar
	 * 
	 * @param context
	 *            - контекст вызывающего класса
	 * @param type
	 *            - тип данного запроса, на этот тип будет еще переключение для
	 *            различных вызовов
	 */
	public MyTaskGet(Context context, String type) {
		// No loader is set, so the show and hide steps are skipped.
		this.context = context;
		this.type = type;
		this.easyTracker = EasyTracker.getInstance(this.context);
	}

	/**
	 * 
	 * @param context
	 *            - контекст вызывающего класса
	 * @param type
	 *            - тип данного запроса, на этот тип будет еще переключение для
	 *            различных вызовов
	 * @param itemPosition
	 *            - есть нужда передачи любой дополнительной позиции, ее надо
	 *            указать в этом параметр
	 * @param loader
	 *            - ProgressBar который запускается на время загрузки страницы
	 */

	public MyTaskGet(Context context, String type, int itemPosition, ProgressBar loader) {
		this.loader = loader;
		this.context = context;
		this.type = type;
		this.itemPosition = itemPosition;
		this.easyTracker = EasyTracker.getInstance(this.context);
	}

	/**
	 * Выполняем вспомогательную функцию в зависимости от переданного параметра
	 * при создании инстанса
	 */
	private void startMyActivity() {
		// Runs on the main thread from onPostExecute; each type string matches at most one branch
		// below, and an unknown type does nothing.
		Log.d(LOG_TAG, "startMyActivity= " + this.type);

		/* Запускаем вспомогательные классы страниц опозновая из тип */
		if (this.type.equals("DownloadRouteActivity")) {
			((DownloadRouteActivity) this.context).onRouteLoaded(this.obj);
		}
		if (this.type.equals("StaticPageActivity")) {
			((StaticPageActivity) this.context).onPageLoaded(this.obj);
		}
		if (this.type.equals("ProductsActivity")) {
			((ProductsActivity) this.context).showProducts(this.obj);
		}


		if (this.type.equals("ProductPageActivity")) {
			((ProductPageActivity) this.context).showProduct(this.obj);
		}
		if (this.type.equals("BindActivity")) {
			((BindActivity) this.context).onBindListLoaded(this.obj);
		}
		if (this.type.equals("MapActivity")) {
			MapActivity cont = (MapActivity) this.context;
		}
		// Casts to ContactPageHost rather than a named activity and passes itemPosition along with
		// the data.
		if (this.type.equals("ContactPageActivity")) {
			((ContactPageHost) this.context).onContactLoaded(this.obj, this.itemPosition);
		}
		if (this.type.equals("StartActivity")) {
			((StartActivity) this.context).dataHandler.onDataLoaded(this.obj);
		}
		
		if (this.type.equals("StartActivity_RefreshMap")) {
			StartActivity cont = (StartActivity) this.context;
		} 

		// On success the raw JSON text is stored under "leftmenu"; on failure the saved value is
		// left as it was.
		if (this.type.equals("LeftMenuHelper")) {
			MyPreferencesManager pm = new MyPreferencesManager(this.context);
			if (this.obj != null) {
				pm.saveStringPreferences("leftmenu", this.obj.toString());
			}

		}

		if (this.type.equals("CartDeliveryTypeActivity")) {
			((CartDeliveryTypeActivity) this.context).showDeliveryTypes(obj);

		}

		// The only handler given error_type as well as the data.
		if (this.type.equals("AddressSearchFragment")) {
			SearchActivity cont = (SearchActivity) this.context;
			cont.addressFragment.onAddressesLoaded(this.obj, this.error_type);

		}

		if (this.type.equals("AddressSearchFragment_Yandex")) {
			SearchActivity cont = (SearchActivity) this.context;
			// The Yandex and Bing branches skip the call when the fragment is unset and pass the
			// JSON as text, or null after a failure.
			if (cont.addressFragment != null) {
				String s = this.obj != null ? this.obj.toString() : null;
				cont.addressFragment.onYandexResult(s);
			}

		}
		if (this.type.equals("AddressSearchFragment_Bing")) {
			SearchActivity cont = (SearchActivity) this.context;
			if (cont.addressFragment != null) {
				String s = this.obj != null ? this.obj.toString() : null;
				cont.addressFragment.onBingResult(s);
			}

		}

		if (this.type.equals("WeatherWidget")) {

			((MainActivity) this.context).parseWeather(this.obj);

		}

		if (this.type.equals("FlightsSearchActivity_IP")) {
			((FlightsSearchActivity) this.context).onIpLocationLoaded(this.obj);

		}

		if (this.type.equals("FlightsSearchActivity_IP_START")) {
			((FlightsSearchActivity) this.context).onStartIpLocationLoaded(this.obj);

		}

		if (this.type.equals("FlightsResultActivity")) {
			((FlightsResultActivity) this.context).onFlightsLoaded(this.obj);

		}
		
		// Both geocoders share one handler; the second argument tells them apart, 0 for Yandex and
		// 1 for Bing.
		if (this.type.equals("EasyMapActivity_Yandex")) {
			EasyMapActivity cont = (EasyMapActivity) this.context;
			if (this.obj != null) {
				cont.geocodeHandler.onGeocodeResult(this.obj.toString(), 0);
			} else {
				cont.geocodeHandler.onGeocodeResult(null, 0);
			}
		}
		
		if (this.type.equals("EasyMapActivity_Bing")) {
			EasyMapActivity cont = (EasyMapActivity) this.context;
			if (this.obj != null) {
				cont.geocodeHandler.onGeocodeResult(this.obj.toString(), 1);
			} else {
				cont.geocodeHandler.onGeocodeResult(null, 1);
			}
		}
		
		if (this.type.equals("RegionBindActivity")) {
			((RegionBindActivity)this.context).handleRegionList(this.obj);
		}

	}

	/**
	 * Метод переданный через AsyncTask, скачиваем, парсим данные и запускаем
	 * вспомогательный код для вызывающего activity
	 * 
	 * @param url
	 *            - ссылка страниз, с которой надо получить данные
	 */
	@Override
	public Object doInBackground(String... url) {

		// Only url[0] is fetched; calling execute with no argument throws
		// ArrayIndexOutOfBoundsException.
		JSONParser parser = new JSONParser();
		InputStream instream;

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url[0]);

		Log.d(LOG_TAG, "parse url= " + url[0]);

		HttpResponse response;
		try {

			response = httpClient.execute(httpGet);

			HttpEntity entity = response.getEntity();
			// BufferedHttpEntity reads the entire response body into memory before it is read line
			// by line.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			instream = bufHttpEntity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
			StringBuilder sb = new StringBuilder();
			String line = null;

			// readLine drops line ends, so each line gets "\n" back; a body "a\r\nb" becomes
			// "a\nb\n". The reader decodes with the platform default charset.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			instream.close();

			String json = sb.toString();

			// Парсим
			if (json != null) {
				// json-simple returns a JSONObject, JSONArray, String, Number, Boolean or null,
				// depending on the text.
				this.obj = parser.parse(json);
			} else {
				error_type = 1;
				log.info("Error. Object is NULL.");

			}
		} catch (ClientProtocolException e) {
			log.log(Level.SEVERE, "ClientProtocolException", e);
			// Only start-screen failures go to analytics: category "start", action "main json",
			// and the exception name as label.
			if (this.type.equals("StartActivity")) {
				this.easyTracker.send(MapBuilder.createEvent("start", "main json", "ClientProtocolException", null).build());
			}
			error_type = 2;

		} catch (IOException e) {
			log.log(Level.SEVERE, "IOException", e);
			if (this.type.equals("StartActivity")) {
				this.easyTracker.send(MapBuilder.createEvent("start", "main json", "IOException", null).build());
			}
			error_type = 2;
		} catch (ParseException e) {
			log.log(Level.SEVERE, "ParseException", e);
			if (this.type.equals("StartActivity")) {
				this.easyTracker.send(MapBuilder.createEvent("start", "main json", "ParseException", null).build());
			}
			error_type = 1;
		}

		// The value is also kept in obj, which is what startMyActivity reads; onPostExecute's
		// result argument is not used.
		return this.obj;
	}

	/**
	 * После того как данные обработаны запускаем вспомогательный код для
	 * дальнейшей работы
	 */
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Log.d(LOG_TAG, "onPostExecute");
		// Hidden before dispatch, so the bar disappears even after a failed load or a handler that
		// throws.
		if (this.loader != null)
			this.loader.setVisibility(View.INVISIBLE);
		startMyActivity();

	}

	/**
	 * До запуска AsyncTask, сразу после создания экземпляра, запускаем
	 * ProgressBar
	 */
	@Override
	protected void onPreExecute() {

		// StartActivity and LeftMenuHelper tasks never show the bar, even when a loader was given;
		// onPostExecute still hides it.
		if (!this.type.equals("StartActivity") && !this.type.equals("LeftMenuHelper")) {
			if (this.loader != null)
				this.loader.setVisibility(View.VISIBLE);
		}

	}

}
