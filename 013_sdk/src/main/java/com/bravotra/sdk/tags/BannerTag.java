package com.bravotra.sdk.tags;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.moat.analytics.mobile.mat.WebAdTracker;
import com.bravotra.sdk.bannerads.SizeUtils;
import com.bravotra.sdk.constants.Constants;
import com.bravotra.sdk.moat.MoatManager;
import com.bravotra.sdk.networking.BravotraRequestParams;
import com.bravotra.sdk.runnables.BravoTraRunnable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web view that loads the banner tag page and receives its callbacks through the "bravotra"
 * JavaScript bridge; listener calls are posted to the main handler.
 */
public class BannerTag extends BaseTag {

    String url;
    WebAdTracker adTracker;
    Listener bannerListener;
    String invHash;
    boolean moat = false;


    public BannerTag(Context context, int width, int height, String inHash) {
        super(context, width, height);
        this.url = Constants.BANNER_TAG_URL;
        invHash = inHash;
        this.bannerListener = new EmptyListener();
        // Registered before any load, so the page can call onSuccess and onFail on this object
        // under the name "bravotra".
        addJavascriptInterface(this, "bravotra");
        startMoatAnalytics();
    }

    /**
     * start moat analytics
     */
    protected void startMoatAnalytics() {
        MoatManager.StartMoatAnalytics(context);
    }

    /**
     * JavaScript bridge methods run off the UI thread, so the listener call is posted to
     * mainHandler.
     */
    @JavascriptInterface
    public void onSuccess() {
        final BannerTag self = this;
        mainHandler.post(new BravoTraRunnable(self.context) {
            @Override
            public void bravoTraRun() {
                bannerListener.onBannerLoaded(self);
            }
        });
    }

    /**
     * Moat is switched on only when the JSON holds "moat": 1. The flag is parsed before posting,
     * so the posted runnable sees it set.
     */
    @JavascriptInterface
    public void onSuccess(String json) {
        final BannerTag self = this;
        setMoatSupported(json);
        mainHandler.post(new BravoTraRunnable(self.context) {
            @Override
            public void bravoTraRun() {
                if (moat) {
                    startMoat();
                }
                bannerListener.onBannerLoaded(self);
            }
        });
    }

    /**
     * Bad JSON is only logged and moat keeps its old value; it never resets to false once set.
     */
    private void setMoatSupported(String json) {
        try {
            JSONObject j = new JSONObject(json);
            if (j.has("moat")) {
                if (j.getInt("moat") == 1)
                    moat = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setParams(BravotraRequestParams params) {
        if (params != null) {
            // Caller parameters merge into tagParams, and setDefaultParams later writes the basic
            // and banner keys over them during load().
            if (params.getParams().size() > 0)
                tagParams.mergeParams(params.getParams());
        }
    }

    void setDefaultParams() {
        // The requested size is snapped to the nearest supported banner size; the tag gets that
        // size, not adWidth and adHeight.
        Point nearest = SizeUtils.getNearestFitSupported(new Point(adWidth, adHeight), false);

        tagParams.setBasicBannerParams(context);
        tagParams.setParam("useMoat", "true"); //add moat support
        tagParams.setBannerParams(nearest.x, nearest.y, invHash, adapterName);
    }

    @JavascriptInterface
    public void onFail(String reason) {
        Log.w("onFail", "onFail: " + reason);
        reportError(this, reason);
    }

    @Override
    public void load() {
        String loggerTag = "BravoTraBanner";
        try {
            // An inventory hash is required. A missing one is reported straight to the listener on
            // the calling thread, not through reportError.
            if (invHash == null || invHash.isEmpty()) {
                bannerListener.onBannerError(this, "please set inventory hash before load()");
            } else {
                setDefaultParams();
                url = tagParams.getUrlQueryWithNonCacheables(Constants.BANNER_TAG_URL);
                Log.d(loggerTag, "Loading url " + url);
                loadUrl(url);
            }
        } catch (Throwable e) {
            String reason = e.getLocalizedMessage();
            if (reason == null || reason.isEmpty()) {
                // Used when the exception has no message; there is no separator, so it reads
                // "BravoTraBannererror in load".
                reason = loggerTag + "error in load";
            }
            reportError(this, reason);
            Log.d(loggerTag, reason);
        }
    }


    /**
     * Same flow as load(), but it uses the creative tag page.
     */
    public void loadCreative() {
        String loggerTag = "BravoTraBanner";
        try {
            if (invHash == null || invHash.isEmpty()) {
                bannerListener.onBannerError(this, "please set inventory hash before load()");
            } else {
                setDefaultParams();
                url = tagParams.getUrlQueryWithNonCacheables(Constants.BANNER_TAG_CREATIVE_URL);
                Log.d(loggerTag, "Loading url " + url);
                loadUrl(url);
            }
        } catch (Throwable e) {
            String reason = e.getLocalizedMessage();
            if (reason == null || reason.isEmpty()) {
                reason = loggerTag + "error in load";
            }
            reportError(this, reason);
            Log.d(loggerTag, reason);
        }
    }


    private void startMoat() {
        adTracker = MoatManager.createTracker(this);
        adTracker.startTracking();
    }

    public void closeBanner() {
        // The adTracker check covers the case where moat was set but the success callback had not
        // yet run startMoat.
        if (moat && adTracker != null)
            adTracker.stopTracking();
        bannerListener.onBannerClosed(this);
    }

    @Override
    void onClicked() {
        bannerListener.onBannerClicked(this);
    }

    void reportError(final BannerTag banner, final String reason) {
        mainHandler.post(new BravoTraRunnable(this.context) {
            @Override
            public void bravoTraRun() {
                // Only the exact text "No Ad Available" counts as no-fill; every other reason goes
                // to onBannerError. A null reason would throw here.
                if (reason.equals("No Ad Available"))
                    bannerListener.onNoFill(banner);
                else
                    bannerListener.onBannerError(banner, reason);
            }
        });
    }

    /**
     * Null becomes a no-op listener, so bannerListener is never null.
     */
    public void setListener(Listener newListener) {
        if (newListener == null) {
            bannerListener = new EmptyListener();
        } else {
            bannerListener = newListener;
        }
    }


    public String getTagUrl() {
        return url;
    }

    private class EmptyListener implements Listener {
        public EmptyListener() {

        }

        @Override
        public void onBannerError(View banner, String error) {

        }

        @Override
        public void onBannerLoaded(View banner) {

        }

        @Override
        public void onBannerClosed(View banner) {

        }

        @Override
        public void onBannerFinished() {

        }

        @Override
        public void onBannerClicked(View banner) {

        }

        @Override
        public void onNoFill(View banner) {

        }
    }

    public interface Listener {
        void onBannerError(View banner, String error);

        void onBannerLoaded(View banner);

        void onBannerClosed(View banner);

        void onBannerFinished();

        void onBannerClicked(View banner);

        void onNoFill(View banner);
    }


}
