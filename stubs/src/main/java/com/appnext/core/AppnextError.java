/*
 * Stand-in for the Appnext SDK (an ad network, not rebuilt): why a native ad did not load.
 */
package com.appnext.core;

public class AppnextError {

	public static final String NO_ADS = "No Ads";

	private final String errorMessage;

	public AppnextError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return errorMessage;
	}
}
