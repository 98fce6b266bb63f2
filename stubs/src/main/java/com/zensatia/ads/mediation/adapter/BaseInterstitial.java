/*
 * Stand-in for the zensatia mediation host's interstitial adapter base (a host program, not
 * rebuilt). The host creates the adapter, calls requestInterstitial, then show once it has heard
 * "loaded"; the notify methods reach the listener that the host set.
 */
package com.zensatia.ads.mediation.adapter;

public abstract class BaseInterstitial {

	/** What the host hears: "request", "loaded", "failed", "shown", "clicked" or "dismissed". */
	public interface Listener {
		void onAdEvent(BaseInterstitial interstitial, String event);
	}

	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	protected void notifyRequest() {
		notifyHost("request");
	}

	protected void notifyLoaded() {
		notifyHost("loaded");
	}

	protected void notifyFailed() {
		notifyHost("failed");
	}

	protected void notifyShown() {
		notifyHost("shown");
	}

	protected void notifyClicked() {
		notifyHost("clicked");
	}

	protected void notifyDismissed() {
		notifyHost("dismissed");
	}

	private void notifyHost(String event) {
		if (listener != null) {
			listener.onAdEvent(this, event);
		}
	}
}
