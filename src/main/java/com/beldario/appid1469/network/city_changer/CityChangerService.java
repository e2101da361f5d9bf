/*
 * Robospice service that builds a Gson-based Retrofit adapter for the city changer calls, pointed
 * at a fixed base URL and using TimeoutUrlConnectionClient in place of the default HTTP client.
 */
package com.beldario.appid1469.network.city_changer;

import com.beldario.appid1469.flights.TimeoutUrlConnectionClient;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RestAdapter;

public class CityChangerService extends RetrofitGsonSpiceService {

	@Override
	protected RestAdapter.Builder createRestAdapterBuilder() {
		final RestAdapter.Builder builder = super.createRestAdapterBuilder();
		builder.setClient(new TimeoutUrlConnectionClient());
		return builder;
	}
	
	@Override
	protected String getServerUrl() {
		return "http://mt.cityguide.example";
	}
	 @SuppressWarnings("unchecked")
	 @Override
	 public void onCreate()
	 {
	      super.onCreate();
	      // This must come after super.onCreate(), which builds the RestAdapter.
	      // CityChangerRequest depends on this registration to get its service proxy.
	      addRetrofitInterface( CityChangerInterface.class );
	 }
}
