/*
 * Stand-in for the Woobi SDK (an ad network, not rebuilt): hears that an ad is cached.
 */
package com.woobi.model;

public interface WoobiCacheListener {
    void onReady();
}
