/*
 * Empty class used as the type of GeoObjectCollection's featureMember field.
 */
package com.beldario.appid1469.network.address_search;

public class FeatureMember {
}
