/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): why a native ad did not load.
 */
package com.mopub.nativeads;

public enum NativeErrorCode {
	NATIVE_ADAPTER_CONFIGURATION_ERROR, NETWORK_NO_FILL, UNSPECIFIED
}
