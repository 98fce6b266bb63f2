package com.bravotra.sdk.moat;

/**
 * Moat tracking of the banner tags: the trackers of {@link MoatManager}.
 */
public class MoatManagerBanner extends MoatManager {
}
