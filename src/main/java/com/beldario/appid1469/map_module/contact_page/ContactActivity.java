package com.beldario.appid1469.map_module.contact_page;

/**
 * Contact pages opened from the menu.
 */
public class ContactActivity extends ContactPageHost {
}
