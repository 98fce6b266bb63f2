/*
 * Stand-in for the Amazon Mobile Ads SDK (an ad network, not rebuilt): a banner view that answers a load on the
 * main thread, loaded once an app key is registered, no-fill otherwise.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

	private final AdSize adSize;
	private AdListener listener;

	public AdLayout(Activity activity, AdSize adSize) {
		super(activity);
		this.adSize = adSize;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			if (TextUtils.isEmpty(AdRegistration.getAppKey())) listener.onAdFailedToLoad(this, new AdError("No fill for " + adSize));
			else listener.onAdLoaded(this, new AdProperties());
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
