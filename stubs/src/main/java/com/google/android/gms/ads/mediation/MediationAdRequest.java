/*
 * Stand-in for Google Mobile Ads (an ad mediation host, not rebuilt): what the host knows of one ad
 * request and hands to the adapter it mediates.
 */
package com.google.android.gms.ads.mediation;

import android.location.Location;

public interface MediationAdRequest {
    /** The user's location when the app gave one, else null. */
    Location getLocation();
}
