/*
 * Stand-in for the AppLovin SDK (an ad network, not rebuilt): hears how a load ended.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
	void adReceived(AppLovinAd ad);

	void failedToReceiveAd(int errorCode);
}
