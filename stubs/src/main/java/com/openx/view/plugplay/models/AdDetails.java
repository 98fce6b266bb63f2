/*
 * Stand-in for the OpenX SDK (an ad network, not rebuilt): what a loaded ad is.
 */
package com.openx.view.plugplay.models;

public class AdDetails {

	private final String transactionId;

	public AdDetails(String transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public String toString() {
		return transactionId;
	}
}
