/*
 * An empty class with no fields, methods or behaviour of its own.
 */
package com.beldario.appid1469.network.city_changer;

public class CityChangerContributor{
}
