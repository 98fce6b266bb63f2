/*
 * Stand-in for the IGAW (Adpopcorn) SSP SDK (an ad network, not rebuilt): what a banner tells its app.
 */
package com.igaworks.ssp.part.banner.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IBannerEventCallbackListener {
	void OnBannerAdReceiveSuccess();

	void OnBannerAdReceiveFailed(SSPErrorCode errorCode);
}
