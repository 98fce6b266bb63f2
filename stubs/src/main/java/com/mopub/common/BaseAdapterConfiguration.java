/*
 * Stand-in for the MoPub SDK (a mediation host, not rebuilt): a network's entry in MoPub's
 * configuration, which MoPub asks to initialise the network at start.
 */
package com.mopub.common;

import android.content.Context;

import java.util.Map;

public abstract class BaseAdapterConfiguration {

	public abstract String getAdapterVersion();

	public abstract String getBiddingToken(Context context);

	public abstract String getMoPubNetworkName();

	public abstract String getNetworkSdkVersion();

	public abstract void initializeNetwork(Context context, Map<String, String> configuration, OnNetworkInitializationFinishedListener listener);
}
