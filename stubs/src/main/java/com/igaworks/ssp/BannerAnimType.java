/*
 * Stand-in for the IGAW (Adpopcorn) SSP SDK (an ad network, not rebuilt): how a new banner comes in.
 */
package com.igaworks.ssp;

public enum BannerAnimType {
	NONE, FADE_IN
}
