/*
 * Stand-in for Play services ads' com.google.android.gms.ads.AdListener (Play services is not served by any
 * registry). The ad stand-ins never load an ad, so onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
