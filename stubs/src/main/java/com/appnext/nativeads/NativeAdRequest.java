/*
 * Stand-in for the Appnext SDK (an ad network, not rebuilt): what a native ad load asks for (the
 * defaults).
 */
package com.appnext.nativeads;

public class NativeAdRequest {
}
