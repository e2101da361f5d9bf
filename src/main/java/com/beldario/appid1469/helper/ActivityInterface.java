/*
 * Declares the two callbacks, resuming and downloading JSON, that implementing activities provide.
 */
package com.beldario.appid1469.helper;

public interface ActivityInterface {
    public void onResume();
    public void downloadJSON();
}
