/*
 * Stand-in for the Buzzvil BARO SDK (an ad network, not rebuilt): why a native ad did not load.
 */
package com.buzzvil.baro;

public class BuzzAdError {

	private final String message;

	public BuzzAdError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
