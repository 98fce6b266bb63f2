/*
 * Stand-in for the ExelBid (Onnuri DMC) SDK (an ad network, not rebuilt): why an ad did not load.
 */
package com.onnuridmc.exelbid.common;

public enum ExelBidError {
	NO_FILL, INVALID_UNIT_ID
}
