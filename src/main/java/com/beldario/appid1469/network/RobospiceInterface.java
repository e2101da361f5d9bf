/*
 * Lifecycle callbacks, onStart and onStop, for classes that manage Robospice requests.
 */
package com.beldario.appid1469.network;

public interface RobospiceInterface {
    void onStart();
    void onStop();
}
