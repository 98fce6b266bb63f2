/*
 * Stand-in for the InMobi SDK (an ad network, not rebuilt): a banner view that answers a load on the
 * main thread, an ad for a positive placement id once the SDK is started, no fill otherwise; taps
 * are clicks.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;

public class InMobiBanner extends FrameLayout {

	private final long placementId;
	private BannerAdEventListener listener;

	public InMobiBanner(Context context, long placementId) {
		super(context);
		this.placementId = placementId;
		setOnClickListener(v -> {
			if (listener != null) listener.onAdClicked(this, new HashMap<>());
		});
	}

	public void disableHardwareAcceleration() {
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setListener(BannerAdEventListener listener) {
		this.listener = listener;
	}

	public void load() {
		final BannerAdEventListener l = listener;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (l == null) return;
			if (!InMobiSdk.isSDKInitialized() || placementId <= 0) l.onAdLoadFailed(this, new InMobiAdRequestStatus("NO_FILL"));
			else l.onAdLoadSucceeded(this);
		});
	}

	public void pause() {
	}

	public void resume() {
	}
}
