/*
 * Declares one Retrofit GET call that fetches the module list for a given language and returns the
 * raw HTTP response.
 */
package com.beldario.appid1469.network.city_changer;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface CityChangerInterface {

	@GET("/appsRelations/api/getList/module/35561/v/1/")
	Response   getList(@Query("lang") String lang);
}
