/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): a full-screen ad that answers a load on the main thread, an
 * ad for an ad unit id once the SDK is started, a failure otherwise; showing a ready ad shows it.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPub;

public class MoPubInterstitial {

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final String adUnitId;
	private InterstitialAdListener listener;
	private boolean ready;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/** Keywords only target the ad; the stand-in serves every request the same way. */
	public void setKeywords(String keywords) {
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			ready = !TextUtils.isEmpty(adUnitId) && MoPub.isSdkInitialized();
			if (listener == null) return;
			if (TextUtils.isEmpty(adUnitId)) listener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
			else if (!ready) listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
			else listener.onInterstitialLoaded(this);
		});
	}

	public boolean isReady() {
		return ready;
	}

	/** Shows a ready ad once; false when there is none. */
	public boolean show() {
		if (!ready) return false;
		ready = false;
		if (listener != null) listener.onInterstitialShown(this);
		return true;
	}
}
