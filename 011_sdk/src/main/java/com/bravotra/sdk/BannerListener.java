package com.bravotra.sdk;

/**
 * Callbacks for a banner load: no ad, failure, or success.
 */
public interface BannerListener {

    public void noAdFound();

    public void bannerLoadFailed(RequestException e);

    public void bannerLoadSucceeded();
}
