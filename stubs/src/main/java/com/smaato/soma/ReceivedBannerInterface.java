/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): one banner answer.
 */
package com.smaato.soma;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

public interface ReceivedBannerInterface {
	BannerStatus getStatus();
}
