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

public abstract class BannerTag extends BaseTag {

    WebAdTracker adTracker = null;
    BannerTag.Listener bannerListener;

    public BannerTag(Context c, int pixelWidth, int pixelHeight, String inHash) throws Exception {
        super(c, pixelWidth, pixelHeight,"https://sdk.tags-host.example/dist/tagBanner.html", inHash, false);
        BravotraSettings.getInstance(context);
        this.bannerListener = new BannerTag.EmptyListener();
        addJavascriptInterface(this, "bravotra");
        startMoatAnalytics();
    }
    protected void startMoatAnalytics() {
        StartMoatAnalytics(context);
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
    public void onSuccess(String settings) {
        final BannerTag self = this;
        setMoatSupported(settings);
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

    void setMoatSupported(String jsonSettings) {
        try {
            JSONObject j = new JSONObject(jsonSettings);
            if (j.has("moat") && j.getInt("moat") == 1) {
                this.moat = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onFail(String msg) {
        Log.w("onFail", "onFail: " + msg);
        reportError(this, msg);
    }

    public void setParams(BravotraRequestParams _params) {
        if(_params != null && _params.getParams().size()>0)
        {
            this.tagParams.mergeParams(_params.getParams());
        }
    }

    void setDefaultParams() {
        Point finalBannerSize = SizeUtils.getNearestFitSupported(new Point(adWidth, adHeight), false);

        tagParams.setBasicParams(context);
        tagParams.setParam("useMoat","true");
        tagParams.setBannerParams(finalBannerSize.x,finalBannerSize.y,invh,adapterName);
        tagParams.setGDPRParams(context);
    }

    @Override
    public void load() {
        try {
            if (this.invh == null || this.invh.isEmpty()) {
                this.bannerListener.onBannerError(this, "please set inventory hash before load()");
                return;
            }
            setDefaultParams();
            loadUrlWithParams();
        } catch (Throwable e) {
            String errMsg = e.getLocalizedMessage();
            if (errMsg == null || errMsg.isEmpty()) {
                errMsg = "BravoTraBannererror in load";
            }
            reportError(this, errMsg);
            Log.d("BravoTraBanner", errMsg);
        }

    }


    void startMoat() {
        adTracker = createTracker(this);
        if (adTracker != null) {
            adTracker.startTracking();
        }
    }

    public void closeBanner() {
        if (moat && adTracker != null) {
            adTracker.stopTracking();
        }
        bannerListener.onBannerClosed(this);
    }

    @Override
    void onClicked() {
        bannerListener.onBannerClicked(this);
    }


    @Override
    protected JSONObject getAd() {
        return null;
    }

    void reportError(final BannerTag banner, final String msg) {
        mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                if (msg.equals("No Ad Available")) {
                    bannerListener.onNoFill(banner);
                } else {
                    bannerListener.onBannerError(banner, msg);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        if (listener == null) {
            bannerListener = new BannerTag.EmptyListener();
        } else {
            bannerListener = listener;
        }

    }

    public interface Listener {
        /**
         * When the banner loads successfully
         */
        void onBannerLoaded(final View banner);
        /**
         * When there is an error loading the Banner.
         *
         * @param msg Error message
         */
        void onBannerError(final View banner, String msg);

        /**
         * When the Banner is closed
         */
        void onBannerClosed(final View banner);

        /**
         * When the banner is finished
         */
        void onBannerFinished();

        /**
         * When the Banner is clicked.
         */
        void onBannerClicked(final View banner);

        /**
         * When no ad available.
         */
        void onNoFill(final View banner);
    }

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

    private static WebAdTracker createTracker(WebView viewForTracking) {
        try {
            final MoatFactory factory = MoatFactory.create();
            final WebAdTracker moatTracker = factory.createWebAdTracker(viewForTracking);
            moatTracker.setListener(new TrackerListener() {
                @Override
                public void onTrackingStarted(final String status) {
                    Log.d("MoatTracker", "onTrackingStarted");
                }

                @Override
                public void onTrackingFailedToStart(final String status) {
                    Log.d("MoatTracker", "onTrackingFailedToStart");
                }

                @Override
                public void onTrackingStopped(final String status) {
                    Log.d("MoatTracker", "onTrackingStopped");
                }
            });
            return moatTracker;
        } catch (final NoClassDefFoundError e) {
            return null;
        }
    }

    private static void StartMoatAnalytics(Context context) {
        if (context instanceof Activity) {

            try {
                final MoatOptions moatOptions = new MoatOptions();
                moatOptions.disableAdIdCollection = true;
                moatOptions.disableLocationServices = true;
                MoatAnalytics.getInstance().start(moatOptions, ((Activity) context).getApplication());
                Log.d("startMoat", "Starting MoatAnalytics");
            } catch (NoClassDefFoundError e) {
                Log.e("startMoat", "NO MOAT!!!");
            }
        }
    }
}
