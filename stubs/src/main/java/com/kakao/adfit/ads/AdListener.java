/*
 * Stand-in for the Kakao AdFit SDK (an ad network, not rebuilt): what a banner tells its app.
 */
package com.kakao.adfit.ads;

public interface AdListener {
	void onAdLoaded();

	void onAdFailed(int errorCode);

	void onAdClicked();
}
