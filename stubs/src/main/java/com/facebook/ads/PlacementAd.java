/*
 * Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt): what its interstitial and native ads
 * share. A load answers on the main thread, an ad for a placement id, no fill otherwise.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

abstract class PlacementAd<L extends AdListener> implements Ad {

	final String placementId;
	L listener;
	boolean loaded;

	PlacementAd(String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(L listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = !TextUtils.isEmpty(placementId);
			if (listener == null) return;
			if (loaded) listener.onAdLoaded(this);
			else listener.onError(this, AdError.NO_FILL);
		});
	}

	@Override
	public void destroy() {
		loaded = false;
		listener = null;
	}
}
