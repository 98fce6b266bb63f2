/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): which views of a layout a renderer fills.
 */
package com.mopub.nativeads;

public final class ViewBinder {
}
