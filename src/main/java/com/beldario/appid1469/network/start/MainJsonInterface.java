/*
 * Declares one GET call to /api.php with action, lang and appId query parameters, returning the
 * raw response.
 */
package com.beldario.appid1469.network.start;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface MainJsonInterface {

	@GET("/api.php")
	Response   getMainJson(@Query("action") String action, @Query("lang") String lang, @Query("appId") String appId);
}
