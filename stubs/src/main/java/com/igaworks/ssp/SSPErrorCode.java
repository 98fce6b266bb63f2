/*
 * Stand-in for the IGAW (Adpopcorn) SSP SDK (an ad network, not rebuilt): why a banner got no ad.
 */
package com.igaworks.ssp;

public enum SSPErrorCode {
	NOT_INITIALIZED, INVALID_PLACEMENT_ID
}
