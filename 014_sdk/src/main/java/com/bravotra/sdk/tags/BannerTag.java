package com.bravotra.sdk.tags;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.moat.analytics.mobile.mat.MoatAnalytics;
import com.moat.analytics.mobile.mat.MoatFactory;
import com.moat.analytics.mobile.mat.MoatOptions;
import com.moat.analytics.mobile.mat.TrackerListener;
import com.moat.analytics.mobile.mat.WebAdTracker;
import com.bravotra.sdk.networking.BravotraRequestParams;
import com.bravotra.sdk.runnables.BravoTraRunnable;
import com.bravotra.sdk.utils.BravotraSettings;
import com.bravotra.sdk.utils.SizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BannerTag extends BaseTag{

    /**
     * Creator
     *
     * @param c      passed context from creating activity
     */
    public BannerTag(Context c, int width, int height, String inHash) throws Exception {
        super(c, width, height, "https://sdk.starbolt.io/dist/tagBanner.html", inHash, false);

        BravotraSettings.getInstance(context);

        bannerListener = new EmptyListener();

        addJavascriptInterface(this, "bravotra");
        startMoatAnalytics();
    }

    WebAdTracker adTracker = null;

    protected void startMoatAnalytics() {
        StartMoatAnalytics(context);
    }

    Listener bannerListener;

    public interface Listener {
        void onBannerError (View banner, String error);
        void onBannerLoaded (View banner);
        void onBannerClosed (View banner);
        void onBannerFinished ();
        void onBannerClicked (View banner);
        void onNoFill (View banner);
    }

    public static class EmptyListener implements BannerTag.Listener {

        @Override
        public void onBannerError (View banner, String error) {

        }

        @Override
        public void onBannerLoaded (View  banner) {

        }

        @Override
        public void onBannerClosed (View  banner) {

        }

        @Override
        public void onBannerFinished () {

        }

        @Override
        public void onBannerClicked (View  banner) {

        }

        @Override
        public void onNoFill (View  banner) {

        }
    }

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

    @JavascriptInterface
    public void onSuccess(String json) {
        final BannerTag self = this;
        setMoatSupported(json);
        mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {

                if(moat){
                    startMoat();
                }

                bannerListener.onBannerLoaded(self);
            }
        });
    }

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

    @JavascriptInterface
    public void onFail(String  reason) {
        Log.w("onFail", "onFail: " + reason);
        reportError(this, reason);
    }

    public void setParams(BravotraRequestParams params) {
        if (params != null && params.getParams().size() > 0) {
            tagParams.mergeParams(params.getParams());
        }
    }

    void setDefaultParams(){
        Point nearest = SizeUtils.getNearestFitSupported(new Point(adWidth, adHeight), false);
        tagParams.setBasicParams(context);
        tagParams.setParam("useMoat", "true");
        tagParams.setBannerParams(nearest.x, nearest.y, invh, adapterName);
        tagParams.setGDPRParams(context);
    }

    @Override
    public void load() {
        try {
            if (invh == null || invh.isEmpty()) {
                bannerListener.onBannerError(this, "please set inventory hash before load()");
                return;
            }

            setDefaultParams();

            loadUrlWithParams();
        }
        catch (Throwable e) {
            String reason = e.getLocalizedMessage();
            if (reason == null || reason.isEmpty()) {
                reason = "BravoTraBannererror in load";
            }
            reportError(this, reason);
            Log.d("BravoTraBanner", reason);
        }
    }



    void startMoat() {
        adTracker = createTracker(this);
        if (adTracker != null) {
            adTracker.startTracking();
        }
    }

    @Override
    void onClicked() {
        bannerListener.onBannerClicked(this);
    }

    @Override
    protected JSONObject getAd() {
        return null;
    }

    void reportError (final BannerTag banner, final String reason) {
        mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                if (reason.equals("No Ad Available"))
                    bannerListener.onNoFill(banner);
                else
                    bannerListener.onBannerError(banner, reason);
            }
        });
    }

    public void setListener (Listener newListener) {

        if (newListener == null)
            bannerListener = new EmptyListener();
        else
            bannerListener = newListener;

    }

    public void closeBanner() {
        if(moat && adTracker != null){
            adTracker.stopTracking();
        }
        bannerListener.onBannerClosed(this);
    }

    private static WebAdTracker createTracker(WebView viewForTracking) {
        try {
            final MoatFactory factory = MoatFactory.create();
            WebAdTracker moatTracker = factory.createWebAdTracker(viewForTracking);

            moatTracker.setListener(new TrackerListener() {
                public void onTrackingStarted(String s) {
                    Log.d("MoatTracker", "onTrackingStarted");
                }

                public void onTrackingFailedToStart(String s) {
                    Log.d("MoatTracker", "onTrackingFailedToStart");
                }

                public void onTrackingStopped(String s) {
                    Log.d("MoatTracker", "onTrackingStopped");
                }
            });

            return moatTracker;
        } catch (NoClassDefFoundError e) {
            return null;
        }

    }

    private static void StartMoatAnalytics(Context context) {
        if (context instanceof Activity) {
            try {
                MoatOptions options = new MoatOptions();
                options.disableAdIdCollection = true;
                options.disableLocationServices=true;

                MoatAnalytics.getInstance().start(options, ((Activity) context).getApplication());
                Log.d("startMoat", "Starting MoatAnalytics");
            } catch (NoClassDefFoundError e) {
                Log.e("startMoat", "NO MOAT!!!");
            }
        }
    }



}
