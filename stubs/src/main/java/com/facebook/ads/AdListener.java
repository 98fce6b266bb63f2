/*
 * Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt): what an ad tells its app.
 */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
