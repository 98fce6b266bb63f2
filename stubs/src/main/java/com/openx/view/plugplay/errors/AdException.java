/*
 * Stand-in for the OpenX SDK (an ad network, not rebuilt): why an ad did not load.
 */
package com.openx.view.plugplay.errors;

public class AdException extends Exception {
	public AdException(String message) {
		super(message);
	}
}
