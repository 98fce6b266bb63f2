/*
 * Stand-in for the Mezzomedia AdMan SDK (an ad network, not rebuilt): a banner view. A request answers through
 * the given handler: status 200 with a paid ("target") ad for a slot with all its codes, 404
 * otherwise. A tap is a "click" event.
 */
package com.mezzomedia.man.view;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

import com.mezzomedia.man.AdListener;
import com.mezzomedia.man.data.AdData;

public class AdManView extends FrameLayout {

	private AdData adData;
	private AdListener listener;

	/** Starts the SDK for the app; the stand-in has nothing to set up. */
	public static void init(Context context, Handler handler) {
	}

	public AdManView(Context context) {
		super(context);
		setOnClickListener(v -> {
			if (listener != null) listener.onAdEvent(this, adData.getId(), "click", "200", "{}");
		});
	}

	public void setData(AdData adData, AdListener listener) {
		this.adData = adData;
		this.listener = listener;
	}

	public void request(Handler handler) {
		handler.post(() -> {
			if (listener == null) return;
			if (adData.hasSlot()) listener.onAdSuccessCode(this, adData.getId(), "target", "200", "{}");
			else listener.onAdFailCode(this, adData.getId(), "", "404", "{}");
		});
	}

	public void onPause() {
	}

	public void onDestroy() {
		listener = null;
	}

	public void destroy() {
		listener = null;
	}
}
