/*
 * Stand-in for Google Mobile Ads (an ad network, not rebuilt): a banner view that answers a load
 * on the main thread, loaded when it has a unit id and a size, no-fill otherwise; a tap opens the
 * ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdListener listener;
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setOnClickListener(v -> {
			if (listener != null) listener.onAdOpened();
		});
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			// Unset size or unit id: the SDK throws, this stub reports no fill.
			if (TextUtils.isEmpty(adUnitId) || adSize == null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			else listener.onAdLoaded();
		});
	}

	/** The stand-in does not refresh by itself, so there is nothing to pause. */
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		listener = null;
	}
}
