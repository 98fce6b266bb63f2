/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): how a banner request ended.
 */
package com.smaato.soma.bannerutilities.constant;

public enum BannerStatus {
	SUCCESS, ERROR, MEDIATION
}
