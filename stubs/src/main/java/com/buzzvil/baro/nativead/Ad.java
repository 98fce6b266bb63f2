/*
 * Stand-in for the Buzzvil BARO SDK (an ad network, not rebuilt): one loaded native ad and its assets.
 */
package com.buzzvil.baro.nativead;

public class Ad {

	final NativeAdListener listener;
	final String title;
	final String description;
	private final String callToAction;

	Ad(NativeAdListener listener, String title, String description, String callToAction) {
		this.listener = listener;
		this.title = title;
		this.description = description;
		this.callToAction = callToAction;
	}

	public String getCallToAction() {
		return callToAction;
	}

	public void destroy() {
	}
}
