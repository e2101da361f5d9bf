/*
 * Stand-in for Play services ads' com.google.android.gms.ads.AdRequest (Play services is not served by any
 * registry). The ad service is not rebuilt here: a request carries nothing and is never answered.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
