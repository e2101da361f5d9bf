/*
 * Robospice service that builds a Gson-based Retrofit adapter against a fixed API base URL with
 * TimeoutUrlConnectionClient as the HTTP client. It registers MainJsonInterface so MainJsonRequest
 * can reach it.
 */
package com.beldario.appid1469.network.start;

import com.beldario.appid1469.flights.TimeoutUrlConnectionClient;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RestAdapter;

public class MainJsonService extends RetrofitGsonSpiceService {

	@Override
	protected RestAdapter.Builder createRestAdapterBuilder() {
		final RestAdapter.Builder builder = super.createRestAdapterBuilder();
		builder.setClient(new TimeoutUrlConnectionClient());
		return builder;
	}
	
	@Override
	protected String getServerUrl() {
		return "http://api.mt.cityguide.example";
	}
	 @SuppressWarnings("unchecked")
	 @Override
	 public void onCreate()
	 {
	      super.onCreate();
	      // This must follow super.onCreate(), which creates the RestAdapter that the interface
	      // proxy is built from.
	      this.addRetrofitInterface(  MainJsonInterface.class );
	 }
}
