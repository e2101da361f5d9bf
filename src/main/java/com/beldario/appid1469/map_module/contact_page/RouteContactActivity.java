package com.beldario.appid1469.map_module.contact_page;

/**
 * Contact pages of the points of a route.
 */
public class RouteContactActivity extends ContactPageHost {
}
