/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): the network's own part of a native ad.
 * MoPub prepares the view it shows the ad in and hears the ad's impression and clicks.
 */
package com.mopub.nativeads;

import android.view.View;

public abstract class BaseNativeAd {

	/** What MoPub hears of a shown native ad. */
	public interface NativeEventListener {
		void onAdImpressed();

		void onAdClicked();
	}

	private NativeEventListener nativeEventListener;

	public void setNativeEventListener(NativeEventListener listener) {
		nativeEventListener = listener;
	}

	/** MoPub shows the ad in view. */
	public void prepare(View view) {
	}

	/**
	 * An empty default here; MoPub declares destroy abstract.
	 */
	public void destroy() {
	}

	protected final void notifyAdImpressed() {
		if (nativeEventListener != null) nativeEventListener.onAdImpressed();
	}

	protected final void notifyAdClicked() {
		if (nativeEventListener != null) nativeEventListener.onAdClicked();
	}
}
