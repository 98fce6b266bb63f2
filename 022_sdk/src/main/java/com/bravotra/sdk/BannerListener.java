package com.bravotra.sdk;

/**
 * Callbacks reporting the outcome of a banner request; implementations receive each event as one
 * call.
 */
public interface BannerListener {

    public void bannerLoadSucceeded();

    public void bannerLoadFailed(final RequestException e);

    public void adClicked();

	/**
	 * Called when no ad to display.
	 */
	public void noAdFound();

}
