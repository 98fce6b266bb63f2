/*
 * Stand-in for the OpenX SDK (an ad network, not rebuilt): process-wide settings.
 */
package com.openx.view.plugplay.sdk;

public class OXSettings {
	/** Whether ad requests tell the server that MRAID is supported. */
	public static boolean sendMRAIDSupportParams = true;
}
