/*
 * Stand-in for the ExelBid (Onnuri DMC) SDK (an ad network, not rebuilt): the parts a native ad can be asked for.
 */
package com.onnuridmc.exelbid.common;

public enum NativeAsset {
	TITLE, DESC, CTATEXT, ICON, MAINIMAGE
}
