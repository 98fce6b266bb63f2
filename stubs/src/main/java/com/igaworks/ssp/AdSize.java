/*
 * Stand-in for the IGAW (Adpopcorn) SSP SDK (an ad network, not rebuilt): banner sizes.
 */
package com.igaworks.ssp;

public enum AdSize {
	BANNER_320x50, BANNER_320x100, BANNER_300x250
}
