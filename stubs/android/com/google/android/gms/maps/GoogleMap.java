/*
 * Stand-in for Play services maps' com.google.android.gms.maps.GoogleMap (Play services is not served by any
 * registry). The map renderer is not rebuilt here: the app only names the type, so the class is empty.
 */
package com.google.android.gms.maps;

public final class GoogleMap {
}
