/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): hears a full-screen ad's life.
 */
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {
	void onReadyToShow();

	void onWillShow();

	void onWillOpenLandingPage();

	void onWillClose();

	void onFailedToLoadAd();
}
