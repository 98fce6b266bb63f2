/*
 * Stand-in for the zensatia mediation host's ad context (a host program, not rebuilt): the extras
 * that the host hands an adapter for one network in one ad slot, and whether the slot is in its
 * active action state.
 */
package com.zensatia.ads.mediation;

import java.util.Map;

public class AdContext {

	private final Map<String, String> localExtras;
	private final boolean inActiveActionState;

	public AdContext(Map<String, String> localExtras, boolean inActiveActionState) {
		this.localExtras = localExtras;
		this.inActiveActionState = inActiveActionState;
	}

	/** The extra's value, or null when the host has none under that key. */
	public String getLocalExtraValue(String key) {
		return localExtras.get(key);
	}

	public boolean isInActiveActionState() {
		return inActiveActionState;
	}
}
