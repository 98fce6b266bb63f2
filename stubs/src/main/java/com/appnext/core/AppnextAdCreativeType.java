/*
 * Stand-in for the Appnext SDK (an ad network, not rebuilt): the kind of creative a native ad has.
 */
package com.appnext.core;

public enum AppnextAdCreativeType {
	STATIC_ONLY, VIDEO_ONLY
}
