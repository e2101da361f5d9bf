package com.beldario.appid1469.map_module.contact_page;

/**
 * Contact pages of the points of a map.
 */
public class NormalContactPageActivity extends ContactPageHost {
}
