/*
 * Stand-in for the ExelBid (Onnuri DMC) SDK (an ad network, not rebuilt): what a native ad tells its app.
 */
package com.onnuridmc.exelbid.common;

public interface OnAdNativeListener {
	void onFailed(ExelBidError error);

	void onShow();

	void onClick();

	void onLoaded();
}
