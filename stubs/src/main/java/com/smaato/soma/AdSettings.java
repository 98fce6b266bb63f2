/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): which publisher and ad space a banner
 * asks for.
 */
package com.smaato.soma;

public class AdSettings {

	private long publisherId;
	private long adspaceId;

	public void setPublisherId(long publisherId) {
		this.publisherId = publisherId;
	}

	public void setAdspaceId(long adspaceId) {
		this.adspaceId = adspaceId;
	}

	boolean isComplete() {
		return publisherId > 0 && adspaceId > 0;
	}
}
