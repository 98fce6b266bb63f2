/*
 * Stand-in for the AppLovin SDK (an ad network, not rebuilt): one ad.
 */
package com.applovin.sdk;

public interface AppLovinAd {
	String getZoneId();
}
