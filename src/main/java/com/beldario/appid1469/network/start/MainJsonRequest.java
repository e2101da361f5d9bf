/*
 * Robospice request that always asks MainJsonInterface for action getMainMenu. It sends the device
 * language read at run time and the app id given to the constructor.
 */
package com.beldario.appid1469.network.start;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Locale;

import retrofit.client.Response;

public class MainJsonRequest extends RetrofitSpiceRequest<Response, MainJsonInterface> { 
	 String appId=null;
	
	public MainJsonRequest(String appId) {
		 super(Response.class, MainJsonInterface.class);
		 this.appId=appId;
	}

	@Override 
	public Response loadDataFromNetwork() {
		 String lang=Locale.getDefault().getLanguage();
		  return this.getService().getMainJson("getMainMenu", lang, this.appId);
	}
	

}
