/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): the banner sizes it serves.
 */
package com.smaato.soma;

public enum AdDimension {
	DEFAULT, MEDIUMRECTANGLE, LEADERBOARD, SKYSCRAPER, WIDESKYSCRAPER
}
