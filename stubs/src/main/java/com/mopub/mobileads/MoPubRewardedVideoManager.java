/*
 * Stand-in for the MoPub SDK (a mediation host, not rebuilt): collects what a rewarded video
 * network reports and hands it on to the app's listener.
 */
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

/**
 * Passes each report at once to the static listener, if one is set, on the caller's thread and
 * ignores customEventClass, which MoPub itself uses with the network id to find the ad units to
 * tell.
 */
public class MoPubRewardedVideoManager {

	/** What the app hears of a network's rewarded videos. */
	public interface Listener {
		void onRewardedVideoLoadSuccess(String networkId);

		void onRewardedVideoLoadFailure(String networkId, MoPubErrorCode errorCode);

		void onRewardedVideoStarted(String networkId);

		void onRewardedVideoClicked(String networkId);

		void onRewardedVideoClosed(String networkId);

		void onRewardedVideoCompleted(String networkId, MoPubReward reward);
	}

	public static Listener listener;

	public static void onRewardedVideoLoadSuccess(Class<? extends CustomEventRewardedVideo> customEventClass, String networkId) {
		if (listener != null) listener.onRewardedVideoLoadSuccess(networkId);
	}

	public static void onRewardedVideoLoadFailure(Class<? extends CustomEventRewardedVideo> customEventClass, String networkId, MoPubErrorCode errorCode) {
		if (listener != null) listener.onRewardedVideoLoadFailure(networkId, errorCode);
	}

	public static void onRewardedVideoStarted(Class<? extends CustomEventRewardedVideo> customEventClass, String networkId) {
		if (listener != null) listener.onRewardedVideoStarted(networkId);
	}

	public static void onRewardedVideoClicked(Class<? extends CustomEventRewardedVideo> customEventClass, String networkId) {
		if (listener != null) listener.onRewardedVideoClicked(networkId);
	}

	public static void onRewardedVideoClosed(Class<? extends CustomEventRewardedVideo> customEventClass, String networkId) {
		if (listener != null) listener.onRewardedVideoClosed(networkId);
	}

	public static void onRewardedVideoCompleted(Class<? extends CustomEventRewardedVideo> customEventClass, String networkId, MoPubReward reward) {
		if (listener != null) listener.onRewardedVideoCompleted(networkId, reward);
	}
}
