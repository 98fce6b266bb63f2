/*
 * Stand-in for the Mobon (Enliple) SDK (an ad network, not rebuilt): what a banner tells its app.
 */
package com.mobon.sdk.callback;

public interface iMobonBannerCallback {
	void onLoadedAdInfo(boolean result, String errorCode);

	void onAdClicked();
}
