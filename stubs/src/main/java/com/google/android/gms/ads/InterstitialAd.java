/*
 * Stand-in for Google Mobile Ads (an ad network, not rebuilt): a full-screen ad that answers a load
 * on the main thread, loaded when it has a unit id, no-fill otherwise; showing a loaded ad opens it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {

	private AdListener listener;
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			// Unset unit id: the SDK throws, this stub reports no fill.
			loaded = !TextUtils.isEmpty(adUnitId);
			if (listener == null) return;
			if (loaded) listener.onAdLoaded();
			else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** A loaded ad is shown once. */
	public void show() {
		if (!loaded) return;
		loaded = false;
		if (listener != null) listener.onAdOpened();
	}
}
