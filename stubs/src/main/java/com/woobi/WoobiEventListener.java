/*
 * Stand-in for the Woobi SDK (an ad network, not rebuilt): hears the SDK's start, errors and each
 * kind of ad showing and closing.
 */
package com.woobi;

public interface WoobiEventListener {
    void onInitialized();
    void onError(WoobiError errorType);
    void onShowOffers();
    void onCloseOffers();
    void onShowPopup();
    void onClosePopup();
    void onShowWoobiBoard();
    void onCloseWoobiBoard();
    void onShowWoobProDialog();
    void onCloseWoobProDialog();
    void onShowCarousel();
    void onCloseCarousel();
    void onShowSplash();
    void onCloseSplash();
    void onShowDisplay();
    void onCloseDisplay();
    void onShowVidget();
    void onCloseVidget();
}
