/*
 * Stand-in for the AdColony 2.x SDK (an ad network, not rebuilt): hears an ad start and end.
 */
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    void onAdColonyAdAttemptFinished(AdColonyAd ad);

    void onAdColonyAdStarted(AdColonyAd ad);
}
