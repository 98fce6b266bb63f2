/*
 * Stand-in for the AppLovin SDK (an ad network, not rebuilt): hears taps on an ad.
 */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
	void adClicked(AppLovinAd ad);
}
