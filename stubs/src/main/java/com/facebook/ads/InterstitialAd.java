/*
 * Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt): a full-screen ad that answers a load on
 * the main thread, an ad for a placement id, no fill otherwise; showing a loaded ad displays it.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends PlacementAd<InterstitialAdListener> {

	public InterstitialAd(Context context, String placementId) {
		super(placementId);
	}

	/** Shows a loaded ad once; false when there is none. */
	public boolean show() {
		if (!loaded) return false;
		loaded = false;
		// Stub never sends the SDK's dismissal.
		if (listener != null) listener.onInterstitialDisplayed(this);
		return true;
	}
}
