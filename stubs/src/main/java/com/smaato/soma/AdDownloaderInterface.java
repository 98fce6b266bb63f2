/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): the part that downloads a banner's ads.
 */
package com.smaato.soma;

public interface AdDownloaderInterface {
	AdSettings getAdSettings();
}
