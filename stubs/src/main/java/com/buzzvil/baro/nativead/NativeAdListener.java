/*
 * Stand-in for the Buzzvil BARO SDK (an ad network, not rebuilt): what a native ad tells its app.
 */
package com.buzzvil.baro.nativead;

import com.buzzvil.baro.BuzzAdError;

public interface NativeAdListener {
	void onAdLoaded(Ad ad);

	void onImpressed(Ad ad);

	void onClick(Ad ad);

	void onError(BuzzAdError error);
}
