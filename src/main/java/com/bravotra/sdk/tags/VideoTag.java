/*
 * Video ad held in a WebView inside an Activity, built like InterstitialTag: the caller's params
 * map or the defaults, always GDPR params, and a Moat tracker when moat is set. The page reads the
 * VAST array through getAd and reports through onSuccess, onFail, onClose, onFinished and onClick,
 * each posted to the main thread. onSuccess starts tracking and calls the page's moat_init, and
 * onClose stops it and finishes the Activity. The host Activity drives onPauseVideo and
 * onResumeVideo, which pause or resume the WebView and call the page's pause or resume hooks when
 * the page defines them.
 */
package com.bravotra.sdk.tags;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.moat.analytics.mobile.mat.WebAdTracker;
import com.bravotra.sdk.InterstitialListener;
import com.bravotra.sdk.moat.MoatManagerInterstitial;
import com.bravotra.sdk.networking.BravotraRequestParams;
import com.bravotra.sdk.runnables.BravoTraRunnable;
import com.bravotra.sdk.utils.BravotraSettings;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTag extends BaseTag {
	InterstitialListener listener;
	Activity activity;
	/**
	 * JSON array text; getAd parses it, and onSuccess inserts it unchanged into the moat_init
	 * script.
	 */
	String vastArray;
	WebAdTracker adTracker;

    public VideoTag(final Activity c, final String renderScriptURL,
                    final int width, final int height, String response, String inv,
                    InterstitialListener l, final boolean moat, final HashMap<String,String> _params) throws Exception {
        super(c, width, height, renderScriptURL, inv, moat);
        setListener(l);
        activity = c;
        vastArray = response;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addJavascriptInterface(this, "bravotra");
        }
        // As in InterstitialTag, a map with one entry or none falls back to the default params.
        if(_params != null && _params.size()>1){
            this.tagParams = new BravotraRequestParams(_params);
        }
        else {
            this.tagParams = new BravotraRequestParams();
            this.tagParams.setBasicParams(context);
            this.tagParams.setInterstitialParams(adWidth,adHeight,invh,adapterName);
        }
        this.tagParams.setGDPRParams(context);
        if (moat) {
            adTracker = MoatManagerInterstitial.createTracker(this);
        }
    }

    private void setListener(InterstitialListener l) {
        if (l != null) {
            this.listener = l;
        } else {
            // Shares InterstitialTag's no-op listener as the default.
            this.listener = new InterstitialTag.EmptyListener();
        }
    }

	@Override
	public void load() {
		loadUrlWithParams();
	}


	@Override
	void onClicked() {
		listener.onInterstitialClicked();
	}

	@Override
	protected JSONObject getAd() {
		JSONObject result = new JSONObject();
		try {

			// If vastArray is not JSON array text, the exception is printed and an empty object is
			// returned.
			result.put("vastArray", new JSONArray(vastArray));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

    @JavascriptInterface
    public void onClose() {
        mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                // Unlike InterstitialTag.onClose, the listener hears of the close before tracking
                // stops.
                listener.onInterstitialClosed();
                if (moat && adTracker != null) {
                    adTracker.stopTracking();
                }
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void onFinished() {
        mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                // Reports only the end of playback; the Activity stays open until onClose.
                listener.onInterstitialFinished();
            }
        });
    }

    @JavascriptInterface
	public void onSuccess() {
        final VideoTag self = this;
		mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                listener.onInterstitialShown();
                if (moat && adTracker != null) {
                    adTracker.startTracking();
                    String bundleId = BravotraSettings.getInstance(context).getBundleId();
                    final String javascriptMethod = "javascript:window.moat_init('" + invh + "',"
                            + " '" + bundleId + "'"
                            + " ,"
                            + vastArray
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
    public void onClick(String url){
		// as for navigations, a click needs a touch on the ad, and one touch makes one click
		if (!userInteraction) {
			return;
		}
		userInteraction = false;
		try {
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			// CATEGORY_BROWSABLE limits the targets to activities that accept browsable intents.
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(i);
			
		} catch (Throwable e) {
			Log.d("BravoTraBanner","launch browser exception");
		}
		mainHandler.post(new BravoTraRunnable(context) {
			@Override
			public void bravoTraRun() {
				onClicked();
			}
		});
	}

	public void onPauseVideo(){
		// WebView.onPause runs at once on the calling thread, while the page's pause hook runs
		// later through the handler.
		this.onPause();
		final VideoTag self = this;
		mainHandler.post(new BravoTraRunnable(context) {
			@Override
			public void bravoTraRun() {
				// The guard lets pages without a pause function ignore the call.
				String javascriptMethod = "javascript:if(window.pause) window.pause();";
				self.loadUrl(javascriptMethod);
			}
		});
	}

	/**
	 * Both steps are posted, and the page's resume hook runs before WebView.onResume, the reverse
	 * of the order in onPauseVideo.
	 */
	public void onResumeVideo(){

		final VideoTag self = this;
		mainHandler.post(new BravoTraRunnable(context) {
			@Override
			public void bravoTraRun() {
				String javascriptMethod = "javascript:if(window.resume) window.resume();";
				self.loadUrl(javascriptMethod);
				self.onResume();
			}
		});
	}
}
