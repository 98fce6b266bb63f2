/*
 * Stand-in for the Amazon Mobile Ads SDK (an ad network, not rebuilt): why an ad did not load.
 */
package com.amazon.device.ads;

public class AdError {

	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
