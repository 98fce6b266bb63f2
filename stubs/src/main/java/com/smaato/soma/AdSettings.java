/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): which publisher and ad space a banner
 * asks for.
 */
package com.smaato.soma;

public class AdSettings {

	private long publisherId;
	private long adspaceId;
	private AdDimension adDimension = AdDimension.DEFAULT;

	public void setPublisherId(long publisherId) {
		this.publisherId = publisherId;
	}

	public void setAdspaceId(long adspaceId) {
		this.adspaceId = adspaceId;
	}

	public void setAdDimension(AdDimension adDimension) {
		this.adDimension = adDimension;
	}

	/** An ad for a publisher and its ad space, or a test ad for SOMA's test ids (both 0). */
	boolean isComplete() {
		return (publisherId > 0 && adspaceId > 0) || (publisherId == 0 && adspaceId == 0);
	}
}
