/*
 * Reuses the Scribe library's Foursquare2Api definition unchanged, under this class name.
 */
package com.beldario.appid1469.map_module;

public class ScribeApiBase extends org.scribe.builder.api.Foursquare2Api {
}
