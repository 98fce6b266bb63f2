/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): the network's own part of a native ad.
 */
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
