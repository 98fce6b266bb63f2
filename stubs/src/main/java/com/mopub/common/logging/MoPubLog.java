/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): log levels.
 */
package com.mopub.common.logging;

public class MoPubLog {
	public enum LogLevel {
		DEBUG, INFO, NONE
	}
}
