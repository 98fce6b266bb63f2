/*
 * Stand-in for the PubMatic OpenBid SDK (an ad network, not rebuilt): why an ad did not load.
 */
package com.pubmatic.sdk.common;

public class POBError {

	public static final int NO_ADS_AVAILABLE = 1002;

	private final int errorCode;
	private final String errorMessage;

	public POBError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return errorCode + " " + errorMessage;
	}
}
