/*
 * Stand-in for the zensatia mediation host's banner adapter base (a host program, not rebuilt).
 * The host creates "<Name>AdView(Context)", calls onCreated, load (again on refresh), onPause,
 * onResume and onDestroy; the adapter tells the host what happened through the notify methods,
 * which reach the listener that the host set.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.zensatia.ads.mediation.AdContext;

public abstract class BaseAdView extends LinearLayout {

	/** What the host hears: "request", "loaded", "failed" or "clicked". */
	public interface Listener {
		void onAdEvent(BaseAdView view, String event);
	}

	private Listener listener;

	public BaseAdView(Context context) {
		super(context);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void onCreated(AdContext adctx) {
	}

	public abstract void load(AdContext adctx);

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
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

	protected void notifyClicked() {
		notifyHost("clicked");
	}

	private void notifyHost(String event) {
		if (listener != null) {
			listener.onAdEvent(this, event);
		}
	}
}
