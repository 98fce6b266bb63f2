/*
 * Stand-in for the Woobi SDK (an ad network, not rebuilt): hears how many ads there are.
 */
package com.woobi;

public interface WoobiAdCountListener {
    void onError(WoobiError error);

    void onCount(int count);
}
