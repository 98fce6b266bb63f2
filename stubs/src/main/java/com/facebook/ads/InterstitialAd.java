/*
 * Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt): a full-screen ad that answers a load on
 * the main thread, an ad for a placement id, no fill otherwise; showing a loaded ad displays it.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {

	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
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

	/** Shows a loaded ad once; false when there is none. */
	public boolean show() {
		if (!loaded) return false;
		loaded = false;
		if (listener != null) listener.onInterstitialDisplayed(this);
		return true;
	}

	@Override
	public void destroy() {
		loaded = false;
		listener = null;
	}
}
