/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): hears each banner answer.
 */
package com.smaato.soma;

import com.smaato.soma.exception.AdReceiveFailed;

public interface AdListenerInterface {
	void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner) throws AdReceiveFailed;
}
