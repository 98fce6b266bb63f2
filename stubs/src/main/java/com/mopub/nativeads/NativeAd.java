/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): a loaded native ad, which holds the network's part.
 */
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {

	public interface MoPubNativeEventListener {
		void onImpression(View view);

		void onClick(View view);
	}

	private final BaseNativeAd baseNativeAd;

	public NativeAd(BaseNativeAd baseNativeAd) {
		this.baseNativeAd = baseNativeAd;
	}

	/** The stand-in renders no views of its own, so it has no impression or click to report here. */
	public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
	}

	public BaseNativeAd getBaseNativeAd() {
		return baseNativeAd;
	}
}
