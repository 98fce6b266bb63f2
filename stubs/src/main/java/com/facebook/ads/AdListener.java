/*
 * Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt): what an ad tells its app.
 */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	/** Added in later SDK versions; listeners written for the earlier ones don't implement it. */
	default void onLoggingImpression(Ad ad) {
	}
}
