/*
 * Plays a VAST video banner inside this web view tag. The constructor stores the VAST array and
 * registers this object as the "bravotra" JavaScript bridge on API 17 and later. It then builds
 * the request parameters, adds GDPR parameters and creates a Moat tracker when moat is set. load
 * requests the page, and getAd gives it the VAST array, muted and not fullscreen. The page reports
 * events through the JavascriptInterface methods, and each one posts its listener call to
 * mainHandler. onSuccess also starts tracking and calls window.moat_init, and onClose stops
 * tracking. onPauseVideo and onResumeVideo call the page's pause and resume functions when they
 * exist.
 */
package com.bravotra.sdk.tags;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.moat.analytics.mobile.mat.WebAdTracker;
import com.bravotra.sdk.banner.Banner;
import com.bravotra.sdk.banner.VideoBannerListener;
import com.bravotra.sdk.moat.MoatManagerBanner;
import com.bravotra.sdk.networking.BravotraRequestParams;
import com.bravotra.sdk.runnables.BravoTraRunnable;
import com.bravotra.sdk.utils.BravotraSettings;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerVideoTag extends BaseTag {
	/**
	 * JSON array text of VAST entries, parsed anew in getAd and onSuccess.
	 */
	String vastArray;
	VideoBannerListener listener;
	/**
	 * Context used to start the browser activity in onClick.
	 */
	Context mCtx;
	/**
	 * Stays null unless moat was true at construction, which is why onSuccess and onClose check
	 * it.
	 */
	WebAdTracker adTracker;

	public BannerVideoTag(Context c, String renderScriptURL, int width, int height, String res, String hash, VideoBannerListener l, boolean moatSupported, HashMap<String,String> requestParams) throws Exception {
		super(c, width, height, renderScriptURL, hash, moatSupported);

		setListener(l);
		mCtx = c;
		vastArray = res;

		// Below API 17 this constructor adds no bridge, so the page's callbacks do not reach these
		// methods from here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			addJavascriptInterface(this, "bravotra");
		}

		// Only a map with two or more entries is used as given. A null map, an empty one or one
		// with a single key falls back to built basic and interstitial params.
		if (requestParams != null && requestParams.size() > 1) {
			tagParams = new BravotraRequestParams(requestParams);
		}
		else {
			tagParams = new BravotraRequestParams();
			tagParams.setBasicParams(context);
			tagParams.setInterstitialParams(width, height, invh, adapterName);
		}

		// GDPR params are added in both branches.
		tagParams.setGDPRParams(context);

		if (moat) {
			adTracker = MoatManagerBanner.createTracker(this);
		}
	}

	private void setListener(VideoBannerListener l) {
		if(l != null) {
			listener = l;
		} else {
			// A no-op listener spares every callback a null check.
			listener = new EmptyListener();
		}
	}

	@Override
	public void load() {
		loadUrlWithParams();
	}

	@Override
	void onClicked() {
		listener.onVideoBannerClicked();
	}

	@Override
	protected JSONObject getAd() {
		JSONObject ad = new JSONObject();
		try {
			// If vastArray is not a JSON array, the exception comes before any put, so the page
			// receives an empty object.
			ad.put("vastArray", new JSONArray(vastArray));
			ad.put("muted", true);
			ad.put("fullscreen", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ad;
	}

	@JavascriptInterface
	public void onComplete() {
		mainHandler.post(new BravoTraRunnable(context) {
			@Override
			public void bravoTraRun() {
				listener.onVideoBannerFinished();
			}
		});
	}

	@JavascriptInterface
	public void onClose() {

		mainHandler.post(new BravoTraRunnable(context) {
			@Override
			public void bravoTraRun() {
				listener.onVideoBannerClosed();
				// Tracking stops after the closed callback has run.
				if(moat && adTracker != null){
					adTracker.stopTracking();
				}
			}
		});
	}

	@JavascriptInterface
	public void onFinished() {
		mainHandler.post(new BravoTraRunnable(context) {
			@Override
			public void bravoTraRun() {
				listener.onVideoBannerFinished();
			}
		});
	}

	@JavascriptInterface
	public void onSuccess() {
		final BannerVideoTag self = this;
		mainHandler.post(new BravoTraRunnable(context) {
			@Override
			public void bravoTraRun() {
				listener.onVideoBannerShown();
				if (moat && adTracker != null) {
					adTracker.startTracking();
					String bundle = BravotraSettings.getInstance(context).getBundleId();
					String javascriptMethod;
					try {
						// The call is sent as a javascript: URL through loadUrl.
						javascriptMethod = "javascript:window.moat_init(" + JSONObject.quote(invh) + ", " + JSONObject.quote(bundle) + " ," + new JSONArray(vastArray).toString() + " );";
					} catch (JSONException e) {
						e.printStackTrace();
						// Tracking has already started here, but moat_init is skipped.
						return;
					}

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
				listener.onVideoBannerFailed(reason);
			}
		});
	}

	@JavascriptInterface
	public void onClick(String  url) {
		// as for navigations, a click needs a touch on the ad, and one touch makes one click
		if (!userInteraction) {
			return;
		}
		// The flag is cleared even if the browser launch below fails.
		userInteraction = false;
		try {
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
			launchBrowser.setData(Uri.parse(url));
			launchBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
			// Starting an activity from a context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mCtx.startActivity(launchBrowser);
		}
		catch (Throwable e) {
			// A failed launch, such as no app handling the URL, is only logged, and onClicked is
			// still posted.
			Log.d("BravoTraBanner", "launch browser exception");
		}
		mainHandler.post(new BravoTraRunnable(context) {
			@Override
			public void bravoTraRun() {
				onClicked();
			}
		});
	}

	public void onPauseVideo() {
		// onPause runs at once on the calling thread, while the page's pause call is posted for
		// later.
		onPause();

		final BannerVideoTag self = this;
		mainHandler.post(new BravoTraRunnable(context) {
			@Override
			public void bravoTraRun() {
				String javascriptMethod = "javascript:if(window.pause) window.pause();";
				self.loadUrl(javascriptMethod);
			}
		});
	}

	public void onResumeVideo() {
		final BannerVideoTag self = this;
		mainHandler.post(new BravoTraRunnable(context) {
			@Override
			public void bravoTraRun() {
				String javascriptMethod = "javascript:if(window.resume) window.resume();";
				self.loadUrl(javascriptMethod);

				// onResume runs after the page's resume call has been issued, in the same posted
				// task.
				self.onResume();
			}
		});
	}

	/**
	 * Ignores every callback, used when no listener is given.
	 */
	static class EmptyListener implements VideoBannerListener {

		@Override
		public void onVideoBannerLoaded(Banner banner) {

		}

		@Override
		public void onVideoBannerFailed(String e) {

		}

		@Override
		public void onVideoBannerClosed() {

		}

		@Override
		public void onVideoBannerClicked() {

		}

		@Override
		public void onVideoBannerShown() {

		}

		@Override
		public void onVideoBannerFinished() {

		}
	}
}
