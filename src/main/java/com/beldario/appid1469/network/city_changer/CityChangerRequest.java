/*
 * Robospice request that calls CityChangerInterface.getList on the proxy set up by
 * CityChangerService and returns the raw Retrofit Response.
 */
package com.beldario.appid1469.network.city_changer;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Locale;

import retrofit.client.Response;

public class CityChangerRequest extends RetrofitSpiceRequest<Response, CityChangerInterface> { 

	public CityChangerRequest() {
		 super(Response.class, CityChangerInterface.class);
	}
	

	@Override 
	public Response loadDataFromNetwork() {
		 // The language is read when the request runs, so a Russian locale at that moment sends
		 // lang=ru.
		 String lang=Locale.getDefault().getLanguage();
		  return this.getService().getList(lang);
	}
	

}
