/*
 * Stand-in for the MoPub SDK (a mediation host, not rebuilt): the base of a network's rewarded
 * video; results go to MoPubRewardedVideoManager.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.LifecycleListener;

import java.util.Map;

public abstract class CustomEventRewardedVideo {

	protected abstract LifecycleListener getLifecycleListener();

	protected abstract String getAdNetworkId();

	protected abstract boolean checkAndInitializeSdk(Activity launcherActivity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception;

	protected abstract void loadWithSdkInitialized(Activity activity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception;

	protected abstract boolean hasVideoAvailable();

	protected abstract void showVideo();

	protected abstract void onInvalidate();
}
