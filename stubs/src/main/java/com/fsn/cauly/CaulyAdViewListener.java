/*
 * Stand-in for the Cauly SDK (an ad network, not rebuilt): what a banner tells its app.
 */
package com.fsn.cauly;

public interface CaulyAdViewListener {
	void onReceiveAd(CaulyAdView adView, boolean isChargeableAd);

	void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg);

	void onShowLandingScreen(CaulyAdView adView);

	void onCloseLandingScreen(CaulyAdView adView);
}
