/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): hears a banner's landing page open
 * (on a tap) and close.
 */
package com.smaato.soma;

import com.smaato.soma.exception.ClosingLandingPageFailed;

public interface BannerStateListener {
	void onWillOpenLandingPage(BaseView banner);

	void onWillCloseLandingPage(BaseView banner) throws ClosingLandingPageFailed;
}
