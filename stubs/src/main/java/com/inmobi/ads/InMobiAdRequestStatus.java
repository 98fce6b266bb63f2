/*
 * Stand-in for the InMobi SDK (an ad network, not rebuilt): why an ad request failed.
 */
package com.inmobi.ads;

public class InMobiAdRequestStatus {

	private final String message;

	public InMobiAdRequestStatus(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
