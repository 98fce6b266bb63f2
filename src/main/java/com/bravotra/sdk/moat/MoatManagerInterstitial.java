package com.bravotra.sdk.moat;

/**
 * Moat tracking of the interstitial tags: the trackers of {@link MoatManager}.
 */
public class MoatManagerInterstitial extends MoatManager {
}
