/*
 * Banner ad shown in a WebView: the constructor exposes the tag to the page under the name
 * "bravotra" and starts the Moat analytics set-up, and load() checks the inventory hash, fills
 * tagParams with defaults and hands off to BaseTag.loadUrlWithParams. The page then reports back
 * through onSuccess or onFail, which run on the WebView's bridge thread, so each result is posted
 * to mainHandler before it reaches the listener. reportError is the shared failure path: it splits
 * failures into no-fill and error. The moat flag and adTracker link onSuccess(String), startMoat
 * and closeBanner, so tracking only starts and stops when the page has reported moat support.
 */
package com.bravotra.sdk.tags;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.moat.analytics.mobile.mat.WebAdTracker;
import com.bravotra.sdk.constants.Constants;
import com.bravotra.sdk.moat.MoatManager;
import com.bravotra.sdk.networking.BravotraRequestParams;
import com.bravotra.sdk.runnables.BravoTraRunnable;
import com.bravotra.sdk.utils.BravotraSettings;
import com.bravotra.sdk.utils.SizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web view that loads the banner tag page and receives its callbacks through the "bravotra"
 * JavaScript bridge; listener calls are posted to the main handler.
 */
public class BannerTag extends BaseTag {

    /**
     * Assigned only by startMoat; it may stay null if the tracker could not be created, which
     * closeBanner checks for.
     */
    WebAdTracker adTracker = null;
    /**
     * Never null: the constructor and setListener put an EmptyListener in place of a missing
     * listener, so callbacks need no null checks.
     */
    BannerTag.Listener bannerListener;

    public BannerTag(Context c, int width, int height, String inHash) {
        super(c, width, height, Constants.BANNER_TAG_URL, inHash, false);
        // The returned settings instance is discarded here.
        BravotraSettings.getInstance(context);
        this.bannerListener = new BannerTag.EmptyListener();
        // Registered before any load, so the page can call onSuccess and onFail on this object
        // under the name "bravotra".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addJavascriptInterface(this, "bravotra");
        }
        startMoatAnalytics();
    }

    /**
     * start moat analytics
     */
    protected void startMoatAnalytics() {
        MoatManager.StartMoatAnalytics(context);
    }

    /**
     * Reports the banner as loaded without reading any moat flag from the page.
     */
    @JavascriptInterface
    public void onSuccess() {
        final BannerTag self = this;
        mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                bannerListener.onBannerLoaded(self);
            }
        });
    }

    /**
     * setMoatSupported runs on the bridge thread before the post, so the posted runnable reads the
     * updated moat flag and starts tracking before the listener hears of the load.
     */
    @JavascriptInterface
    public void onSuccess(String json) {
        final BannerTag self = this;
        setMoatSupported(json);
        mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                if(BannerTag.this.moat){
                    BannerTag.this.startMoat();
                }
                bannerListener.onBannerLoaded(self);
            }
        });
    }

    /**
     * Can only turn moat on, never off. {"moat":1} sets it; {"moat":0} or no "moat" key leaves it
     * as it was (false from the constructor). Text that is not valid JSON, or a "moat" value that
     * is not a number, throws JSONException, which is printed and leaves the flag unchanged.
     */
    void setMoatSupported(String json) {
        try {
            JSONObject j = new JSONObject(json);
            if (j.has("moat") && j.getInt("moat") == 1) {
                moat = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through reportError so the listener is called on the main thread, and the text "No Ad
     * Available" becomes onNoFill.
     */
    @JavascriptInterface
    public void onFail(String reason) {
        Log.w("onFail", "onFail: " + reason);
        reportError(this, reason);
    }

    /**
     * A null or empty params object is ignored. Merged values are in place before load(), which
     * then adds its default params to the same tagParams.
     */
    public void setParams(BravotraRequestParams params) {
        if (params != null && params.getParams().size() > 0) {
            tagParams.mergeParams(params.getParams());
        }
    }

    void setDefaultParams() {
        // The requested adWidth x adHeight is snapped to the nearest size SizeUtils supports, and
        // only that size goes into the banner params.
        Point nearest = SizeUtils.getNearestFitSupported(new Point(adWidth, adHeight), false);

        tagParams.setBasicParams(context);
        // Set on every load, whatever the moat field holds.
        tagParams.setParam("useMoat", "true"); //add moat support
        tagParams.setBannerParams(nearest.x, nearest.y, invh, adapterName);
        tagParams.setGDPRParams(context);
    }

    @Override
    public void load() {
        try {
            // Precondition: a non-empty inventory hash. This error is delivered straight to the
            // listener on the calling thread, not posted like the other callbacks.
            if (this.invh == null || this.invh.isEmpty()) {
                this.bannerListener.onBannerError(this, "please set inventory hash before load()");
                return;
            }
            setDefaultParams();
            loadUrlWithParams();
        } catch (Throwable e) {
            String reason = e.getLocalizedMessage();
            if (reason == null || reason.isEmpty()) {
                // Used when the exception has no message; there is no separator, so it reads
                // "BravoTraBannererror in load".
                reason = "BravoTraBannererror in load";
            }
            reportError(this, reason);
            Log.d("BravoTraBanner", reason);
        }

    }

    public void loadCreative() {
        // Replaces the tag url, so this and every later load(), getTagUrl and getTagUrlWithParams
        // use the creative url.
        url = Constants.BANNER_TAG_CREATIVE_URL;
        load();
    }

    void startMoat() {
        adTracker = MoatManager.createTracker(this);
        // A null tracker means tracking is skipped and nothing is reported.
        if (adTracker != null) {
            adTracker.startTracking();
        }
    }

    public void closeBanner() {
        // The listener is told of the close whether or not tracking was running.
        if (moat && adTracker != null) {
            adTracker.stopTracking();
        }
        bannerListener.onBannerClosed(this);
    }

    @Override
    void onClicked() {
        // Called from BaseTag's WebViewClient after a touch-started navigation has been sent to
        // the browser.
        bannerListener.onBannerClicked(this);
    }


    @Override
    protected JSONObject getAd() {
        return null;
    }

    void reportError(final BannerTag banner, final String reason) {
        // Posted so the listener always runs on the main thread. reason must not be null, since
        // equals is called on it.
        mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                // Only the exact text "No Ad Available" counts as no-fill; every other reason goes
                // to onBannerError.
                if (reason.equals("No Ad Available")) {
                    bannerListener.onNoFill(banner);
                } else {
                    bannerListener.onBannerError(banner, reason);
                }
            }
        });
    }

    public void setListener(Listener newListener) {
        // A null listener turns callbacks off rather than clearing the field.
        if (newListener == null) {
            bannerListener = new EmptyListener();
        } else {
            bannerListener = newListener;
        }

    }

    public String getTagUrl() {
        // The base url without query parameters; getTagUrlWithParams gives the full one.
        return url;
    }

    public interface Listener {
        /**
         * When the banner loads successfully
         */
        void onBannerLoaded(View banner);
        /**
         * When there is an error loading the Banner.
         *
         * @param error Error message
         */
        void onBannerError(View banner, String error);

        /**
         * When the Banner is closed
         */
        void onBannerClosed(View banner);

        /**
         * When the banner is finished
         */
        void onBannerFinished();

        /**
         * When the Banner is clicked.
         */
        void onBannerClicked(View banner);

        /**
         * When no ad available.
         */
        void onNoFill(View banner);
    }

    /**
     * No-op listener used as the default, so a banner with no listener set still loads and
     * reports.
     */
    public static class EmptyListener implements BannerTag.Listener {

        @Override
        public void onBannerLoaded(final View banner) {
        }

        @Override
        public void onBannerError(final View banner, String msg) {
        }

        @Override
        public void onBannerClosed(final View banner) {
        }

        @Override
        public void onBannerFinished() {
        }

        @Override
        public void onBannerClicked(final View banner) {
        }

        @Override
        public void onNoFill(final View banner) {
        }

    }
}
