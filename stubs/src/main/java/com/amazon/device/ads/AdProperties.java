/*
 * Stand-in for the Amazon Mobile Ads SDK (an ad network, not rebuilt): what a loaded ad is; the stand-in's ads
 * are plain banners with nothing more to tell.
 */
package com.amazon.device.ads;

public class AdProperties {
}
