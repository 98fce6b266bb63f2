/*
 * Stand-in for the Kakao AdFit SDK (an ad network, not rebuilt): a banner view that answers a
 * load on the main thread, loaded for a client id, no-fill without one, and reports taps.
 */
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends FrameLayout {

	/** The error code of a load that got no ad. */
	public static final int NO_AD = 202;

	private AdListener listener;
	private String clientId;

	public BannerAdView(Context context) {
		super(context);
		setOnClickListener(v -> {
			if (listener != null) listener.onAdClicked();
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			if (TextUtils.isEmpty(clientId)) listener.onAdFailed(NO_AD);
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
