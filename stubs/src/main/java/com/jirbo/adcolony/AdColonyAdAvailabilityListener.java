/*
 * Stand-in for the AdColony 2.x SDK (an ad network, not rebuilt): hears a zone turn (un)available.
 */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zone);
}
