/*
 * Full-screen interstitial ad held in a WebView inside the Activity that shows it. The constructor
 * builds tagParams, from the caller's map or from defaults, always adds GDPR params, and creates a
 * Moat tracker when moat is set; load() then only loads the url. The page reads the ad through
 * getAd (size, the parsed ad JSON and the close-button option) and reports back through onSuccess,
 * onFail and onClose. Each of these is posted to the main thread; onSuccess starts tracking and
 * calls the page's moat_init, and onClose stops tracking, notifies the listener and finishes the
 * Activity.
 */
package com.bravotra.sdk.tags;

import android.app.Activity;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.moat.analytics.mobile.mat.WebAdTracker;
import com.bravotra.sdk.Interstitial;
import com.bravotra.sdk.InterstitialListener;
import com.bravotra.sdk.moat.MoatManagerInterstitial;
import com.bravotra.sdk.networking.BravotraRequestParams;
import com.bravotra.sdk.runnables.BravoTraRunnable;
import com.bravotra.sdk.utils.BravotraSettings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialTag extends BaseTag {

	InterstitialListener listener;
	Activity activity;
	/**
	 * Ad JSON text from the caller; getAd parses it, and onSuccess inserts it unchanged into the
	 * moat_init script.
	 */
	String jsonResp;
	/**
	 * Hides BaseTag.moat; both get the constructor's value, and this class's code reads this
	 * field.
	 */
	boolean moat = false;
	/**
	 * Sent to the page as "closeButton".
	 */
	boolean closeOption = false;
	WebAdTracker adTracker;

	public InterstitialTag(final Activity c, final String renderScriptURL,
			final InterstitialListener l, String inv, String jsonResponse,
			final int width, final int height, final boolean closeOption,
			final boolean moat, final HashMap<String,String> _params) throws Exception {
		super(c, width, height, renderScriptURL, inv, moat);
		this.activity = c;
		this.jsonResp = jsonResponse;
		this.closeOption = closeOption;
		this.moat = moat;
		this.setListener(l);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			this.addJavascriptInterface(this, "bravotra");
		}
		// Only a map with more than one entry is used. A map with a single entry, such as
		// {"a":"1"}, is treated like no map, and the default params are built instead.
		if(_params != null && _params.size()>1){
			this.tagParams = new BravotraRequestParams(_params);
		}
		else {
			this.tagParams = new BravotraRequestParams();
			this.tagParams.setBasicParams(context);
			// adapterName is read now, so a later setAdapter call changes only the log tag, not
			// these params.
			this.tagParams.setInterstitialParams(adWidth,adHeight,invh,adapterName);
		}
		// GDPR params are added in both branches, including on top of the caller's map.
		this.tagParams.setGDPRParams(context);
		if (moat) {
			// Created here but started only when the page reports success.
			adTracker = MoatManagerInterstitial.createTracker(this);
		}
	}

	


	@Override
	public void load() {
		loadUrlWithParams();
	}

	private void setListener(InterstitialListener l) {
		if (l != null) {
			this.listener = l;
		} else {
			this.listener = new InterstitialTag.EmptyListener();
		}
	}

	@Override
	void onClicked() {
		listener.onInterstitialClicked();
	}

	@Override
	protected JSONObject getAd() {
		JSONObject result = new JSONObject();
		try {
			result.put("width", adWidth);
			result.put("height", adHeight);
			// jsonResp must be JSON object text. If it is not, the exception is printed and the
			// result keeps width and height but has no "json" or "closeButton".
			result.put("json", new JSONObject(jsonResp));
			result.put("closeButton", closeOption);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@JavascriptInterface
	public void onSuccess() {
        final InterstitialTag self = this;
		mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                listener.onInterstitialShown();
                if (moat && adTracker != null) {
                    adTracker.startTracking();
                    String bundleId = BravotraSettings.getInstance(context).getBundleId();
                    // With invh h1, bundle id b1 and jsonResp {"k":1}, the script is
                    // javascript:window.moat_init('h1', 'b1' ,{"k":1} ); the two ids are quoted,
                    // and the JSON goes in as a literal.
                    final String javascriptMethod = "javascript:window.moat_init('" + invh + "',"
                            + " '" + bundleId + "'"
                            + " ,"
                            + jsonResp
                            + " );";
                    self.loadUrl(javascriptMethod);
                }
            }
        });
	}

	@JavascriptInterface
	public void onFail(final String reason) {
		mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                listener.onInterstitialFailed(reason);
            }
        });

	}

    @JavascriptInterface
    public void onClose() {
        mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                // Tracking stops before the listener is told and the Activity finishes.
                if (moat && adTracker != null) {
                    adTracker.stopTracking();
                }
                listener.onInterstitialClosed();
                // Finishes the Activity passed to the constructor, so that must be the Activity
                // showing this tag.
                activity.finish();
            }
        });
    }

    /**
     * Package-visible no-op listener; VideoTag uses it as its default too.
     */
    static class EmptyListener implements InterstitialListener {

		@Override
		public void onInterstitialLoaded(Interstitial interstitial) {
		}

		@Override
		public void onInterstitialFailed(String reason) {
		}

		@Override
		public void onInterstitialClosed() {
		}

		@Override
		public void onInterstitialClicked() {
		}

		@Override
		public void onInterstitialShown() {
		}


        @Override
        public void onInterstitialFinished() {
        }
    }


}
