/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): one banner answer.
 */
package com.smaato.soma;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

public interface ReceivedBannerInterface {
	BannerStatus getStatus();

	default int getErrorCode() {
		return getStatus() == BannerStatus.ERROR ? 1 : 0;
	}

	default String getErrorMessage() {
		return getStatus() == BannerStatus.ERROR ? "no ad for this publisher and ad space" : null;
	}
}
