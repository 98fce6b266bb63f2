/*
 * Holds one public string constant naming the partner.
 */
package com.bravotra.sdk;

public class Branding {

	/**
	 * Compile-time constant: other classes inline it, so they must be recompiled after changing
	 * it.
	 */
	public static final String PARTNER = "slideme";

}
