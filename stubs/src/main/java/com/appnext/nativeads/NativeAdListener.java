/*
 * Stand-in for the Appnext SDK (an ad network, not rebuilt): what a native ad tells its app.
 */
package com.appnext.nativeads;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public interface NativeAdListener {
	void onAdLoaded(NativeAd nativeAd, AppnextAdCreativeType creativeType);

	void onError(NativeAd nativeAd, AppnextError error);

	void adImpression(NativeAd nativeAd);

	void onAdClicked(NativeAd nativeAd);
}
