/*
 * Stand-in for Play services ads' com.google.android.gms.ads.InterstitialAd (Play services is not served by
 * any registry). The ad service is not rebuilt here: no ad ever loads, so isLoaded() stays false, the
 * listener never hears onAdLoaded, and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /** Takes the request; no ad ever arrives. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
