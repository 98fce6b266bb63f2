/*
 * Stand-in for the Criteo SDK, legacy banner API (an ad network, not rebuilt): the SDK's start, ad types and
 * what an ad tells its app.
 */
package com.criteo;

import android.content.Context;

public class Criteo {

	private static boolean initialized;

	public enum ADType {
		BANNER, INTERSTITIAL, NATIVE
	}

	public interface OnCriteoAdListener {
		void onAdRequest(ADType adType);

		void onAdFetched(ADType adType);

		void onAdRequestFailed(ADType adType);

		void onAdRequestFiltered(ADType adType);

		void onAdDisplayed(ADType adType);

		void onAdDisplayNoAd(ADType adType);

		void onAdClicked(ADType adType);

		void onAdClosed(ADType adType);
	}

	public static void initialize(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
