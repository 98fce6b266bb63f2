/*
 * Stand-in for the MoPub SDK (a mediation host, not rebuilt): the base of a network's native ad
 * that MoPub creates by class name and loads with the ad unit's extras.
 */
package com.mopub.nativeads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventNative {

	public interface CustomEventNativeListener {
		void onNativeAdLoaded(BaseNativeAd nativeAd);

		void onNativeAdFailed(NativeErrorCode errorCode);
	}

	protected abstract void loadNativeAd(Context context, CustomEventNativeListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras);

	protected void onInvalidate() {
	}
}
