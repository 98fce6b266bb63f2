/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): hears that the SDK has started.
 */
package com.mopub.common;

public interface SdkInitializationListener {
	void onInitializationFinished();
}
