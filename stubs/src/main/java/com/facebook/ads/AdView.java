/*
 * Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt): a banner view that answers a load on the
 * main thread, an ad for a placement id, no fill otherwise; taps are clicks.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

	private final String placementId;
	private final AdSize adSize;
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
		this.adSize = adSize;
		setOnClickListener(v -> {
			if (listener != null) listener.onAdClicked(this);
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			if (TextUtils.isEmpty(placementId) || adSize == null) listener.onError(this, AdError.NO_FILL);
			else listener.onAdLoaded(this);
		});
	}

	@Override
	public void destroy() {
		listener = null;
	}
}
