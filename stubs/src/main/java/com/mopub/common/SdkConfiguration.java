/*
 * Stand-in for the MoPub SDK (an ad network, not rebuilt): how the SDK starts: the ad unit id that
 * identifies the app, the log level and the GDPR legitimate-interest flag.
 */
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

public class SdkConfiguration {

	final String adUnitId;
	final MoPubLog.LogLevel logLevel;

	private SdkConfiguration(Builder b) {
		adUnitId = b.adUnitId;
		logLevel = b.logLevel;
	}

	public static class Builder {
		private final String adUnitId;
		private MoPubLog.LogLevel logLevel = MoPubLog.LogLevel.NONE;

		public Builder(String adUnitId) {
			this.adUnitId = adUnitId;
		}

		public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
			this.logLevel = logLevel;
			return this;
		}

		/**
		 * The flag is dropped here, whereas MoPub keeps it.
		 */
		public Builder withLegitimateInterestAllowed(boolean allowed) {
			return this;
		}

		public SdkConfiguration build() {
			return new SdkConfiguration(this);
		}
	}
}
