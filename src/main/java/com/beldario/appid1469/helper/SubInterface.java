/*
 * Callbacks SubActivity implements: setting the action bar title and loading the left menu.
 */
package com.beldario.appid1469.helper;

public interface SubInterface {
    void setActionBarTitle();
    void loadLeftMenu();
}
