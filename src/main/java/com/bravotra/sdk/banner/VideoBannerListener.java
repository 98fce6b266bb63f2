package com.bravotra.sdk.banner;

/**
 * Told what a video banner (tags.BannerVideoTag) does.
 */
public interface VideoBannerListener {

    void onVideoBannerLoaded(Banner banner);

    /**
     * Failures arrive as a message string, not as an exception.
     */
    void onVideoBannerFailed(String e);

    void onVideoBannerClosed();

    void onVideoBannerClicked();

    void onVideoBannerShown();

    void onVideoBannerFinished();
}
