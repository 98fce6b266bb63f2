/*
 * A layout view that fetches an ad through a JavaScript engine, shows it as its only child and
 * reports events to a Listener. The XML constructor reads the inventory attribute and waits for
 * measurement before init, while the coded constructor inits at once with the given size. load()
 * retries every 200 ms until init has run and the engine is ready; loadWhenReady then refreshes
 * location and GDPR params and calls the engine. Engine callbacks swap in either a BravoTra tag or
 * a custom-event view and schedule the next refresh. All delayed work runs on mainHandler, so
 * hideBanner and detaching can cancel it.
 */
package com.bravotra.sdk.banner;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bravotra.sdk.constants.Constants;
import com.bravotra.sdk.customevents.CustomEventBanner;
import com.bravotra.sdk.customevents.CustomEventBannerListener;
import com.bravotra.sdk.javascriptengine.BannerEngine;
import com.bravotra.sdk.javascriptengine.JavascriptEngine;
import com.bravotra.sdk.logging.BravoTraReport;
import com.bravotra.sdk.networking.BravotraRequestParams;
import com.bravotra.sdk.runnables.BravoTraRunnable;
import com.bravotra.sdk.services.BravoTraLocationService;
import com.bravotra.sdk.tags.BannerRenderTag;
import com.bravotra.sdk.tags.BannerTag;
import com.bravotra.sdk.utils.LayoutUtils;
import com.bravotra.sdk.utils.Utils;

import java.util.HashMap;

public class Banner extends RelativeLayout {

    /**
     * Sent with each request by loadWhenReady; setAdapter replaces it.
     */
    private String adapterName = "core";
    private static String LOG_TAG = "BravoTra.Banner";
    /**
     * In seconds; refreshAdIfNeeded multiplies by 1000.
     */
    public static final int MIN_REFRESH = 10;
    
    private static final String NAMESPACE_BRAVOTRA = "http://schemas.android.com/apk/lib/com.bravotra.sdk";
    /**
     * Inventory id passed to setBannerParams; in the XML path it comes from the inventory
     * attribute and is null when that is absent.
     */
    String invh;

    Context context;
    BravotraRequestParams params;
    BannerEngine engine;

    private Listener listener;

    BannerRenderTag tag;
    /**
     * Seconds between reloads; the default 0 is below MIN_REFRESH, so there is no auto refresh
     * until setRefresh gets 10 or more.
     */
    private int refresh = 0;
    /**
     * Set only by _init; until then load keeps polling.
     */
    private boolean layoutReady=false;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Overload with no listener, so the no-op listener gets installed.
     * A listener that the app set before init ran stays.
     */
    private void _init(final Context con, final int w, final int h, final String invh, final boolean hasLayout){
        _init(con, w, h, invh, hasLayout, null);
    }

    /**
     * Fills params in a fixed order (device, then size and inventory, then GDPR), sets the size
     * for coded banners, picks the listener and creates the engine.
     */
    private void _init(final Context con, final int w, final int h, final String invh, final boolean hasLayout, Listener newListener){
        context = con;
        layoutReady=true;

        // The XML constructor already made params, so it is reused and values merged by addParams
        // before the deferred init are kept.
        if(params == null){
            params = new BravotraRequestParams();
        }
        params.setBasicParams(context);
        params.setBannerParams(w,h,invh,"core");
        params.setGDPRParams(context);

        // Coded banners get their size from dp, e.g. 320x50 dp becomes 960x150 px at density 3;
        // XML banners keep their layout's own size.
        if (hasLayout==false){
            setLayoutParams(new LayoutParams(
                    LayoutUtils.convertDpToPixel(w, context),
                    LayoutUtils.convertDpToPixel(h, context)));
        }

        // A listener passed in wins, then one already set, and only then the no-op listener.
        if(newListener != null) {
            this.listener = newListener;
        } else if (this.listener == null) {
            this.listener = new Listener() {
                @Override
                public void onBannerError(Banner caller, Exception error) {

                }

                @Override
                public void onBannerLoaded(Banner caller) {

                }

                @Override
                public void onBannerClosed(Banner caller) {

                }

                @Override
                public void onBannerFinished() {

                }

                @Override
                public void onBannerClicked(Banner caller) {

                }

                @Override
                public void onNoFill(Banner caller) {

                }
            };
        }

        // The ready callback is empty; load() polls engine.isReady() instead.
        engine = new BannerEngine(context, new JavascriptEngine.OnReadyCallback() {
            @Override
            public void onReady(JavascriptEngine caller) {
            }
        });


        Utils.postDMP(context,new WebView(context));
        Utils.startBravoTraService(context);
    }

    /**
     * Bound to the main looper, so every retry and refresh it posts runs on the UI thread.
     */
    private final Handler mainHandler;

    /**
     * defStyle is not used.
     */
    public Banner(final Context context , AttributeSet attrs, int defStyle){
        this(context, attrs);
    }

    public Banner(final Context context , AttributeSet attrs){
        super(context, attrs);
        params = new BravotraRequestParams();
        BravoTraReport.register(context);
        mainHandler = new Handler(context.getMainLooper());

        invh = attrs.getAttributeValue(NAMESPACE_BRAVOTRA,"inventory");
        final Banner self = this;
        // size is only known after layout, so init runs once the view has been measured
        self.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Converts measured pixels back to dp, rounding up, e.g. 960 px at density 3.0
                // gives 320 and 151 px gives 51.
                int width = (int) Math.ceil(self.getWidth()/metrics.density);
                int height = (int) Math.ceil(self.getHeight() / metrics.density);
                // Heights strictly within 5 dp of 50, 90 or 250 snap to that size, e.g. 48 becomes
                // 50, but 55 stays 55.
                if(height>45&&height<55) height=50;
                if(height>85&&height<95) height=90;
                if(height>245&&height<255) height=250;
                _init(context,width,height,invh,true);
            }
        });

    }
    /**
     * params is still null here, so _init creates it.
     */
    public Banner(Context con, int w, int h, String invh, Listener listener) {
        super(con);

        BravoTraReport.register(con);
        mainHandler = new Handler(con.getMainLooper());
        _init(con,w,h,invh,false,listener);
    }

    /**
     * A refresh below 10 seconds, including the default 0, schedules nothing; 30 posts load()
     * after 30000 ms.
     */
    protected void refreshAdIfNeeded(){
        final Banner self = this;
        if(self.refresh>=Banner.MIN_REFRESH) {
            mainHandler.postDelayed(new BravoTraRunnable(context){
                @Override
                public void bravoTraRun() {
                    self.load();
                }
            }, self.refresh*1000);
        }
    }

    public void load() {
        // layoutReady is tested first so that the still-null engine of an XML banner is not
        // touched before init.
        if(!layoutReady || !engine.isReady()){
            mainHandler.postDelayed(new BravoTraRunnable(context) {
                @Override
                public void bravoTraRun() {
                    // If still not ready, load() posts another 200 ms retry, so polling goes on
                    // until both conditions hold or the handler is cleared.
                    if(!layoutReady || !engine.isReady()) {
                        load();
                    } else {
                        loadWhenReady();
                    }

                }
            },200);
        } else {
            loadWhenReady();
        }
    }



    public void loadWhenReady() {
        final Banner self = this;
        try{
            // When no location is known, latitude and longitude are set to null so the values from
            // an earlier load are not sent again.
            Location location = BravoTraLocationService.getInstance().getLocation(context);
            if (location != null) {
                params.setParam("latitude",location.getLatitude());
                params.setParam("longitude",location.getLongitude());
            } else {
                params.setParam("latitude",null);
                params.setParam("longitude",null);
            }
            params.setAdapterName(adapterName);
            // Without GDPR consent the location just set is removed again.
            params.setGDPRParams(context);
        }catch(Throwable e){}

        engine.load(Constants.BANNER_SCRIPT, params, new BannerEngine.Listener() {

            @Override
            public void onBravoTraAdLoaded(String ad, String type, String moat, Double cpm) {
                // Drops the previous ad before the new tag is added.
                self.removeAllViews();

                HashMap<String, String> pmap = params.getParams();
                // Size is read back from the params as strings; Integer.parseInt throws if either
                // is missing or not numeric.
                tag=new BannerRenderTag(context, params.getUrlQueryWithNonCacheables(Constants.TAG_URL), Integer.parseInt(pmap.get("adspace_width")), Integer.parseInt(pmap.get("adspace_height")), pmap.get("s"), new BannerTag.Listener() {
                    // Errors, load and no-fill from the tag are not forwarded; the banner reports
                    // loaded itself right after renderAd.
                    @Override
                    public void onBannerError(View bannerView, String error) {

                    }

                    @Override
                    public void onBannerLoaded(View bannerView) {

                    }

                    @Override
                    public void onBannerClosed(View bannerView) {
                        Banner.this.listener.onBannerClosed(self);
                    }

                    @Override
                    public void onBannerFinished() {
                    Banner.this.listener.onBannerFinished();
                }

                    @Override
                    public void onBannerClicked(View bannerView) {
                        Banner.this.listener.onBannerClicked(self);
                    }

                    @Override
                    public void onNoFill(View bannerView) {

                    }
                });
                self.addView(tag);
                tag.renderAd(ad);
                Banner.this.listener.onBannerLoaded(self);
                self.refreshAdIfNeeded();
            }

            @Override
            public void onCustomEventLoaded(CustomEventBanner customEventBanner, View customEventBannerView) {
                // The listener is attached before the view is added, so events are forwarded from
                // the start.
                customEventBanner.setListener(new CustomEventBannerListener() {
                    @Override
                    public void onBannerError(View caller, Exception error) {

                    }

                    @Override
                    public void onBannerLoaded(View caller) {

                    }

                    @Override
                    public void onBannerClosed(View caller) {
                        Banner.this.listener.onBannerClosed(self);
                    }

                    @Override
                    public void onBannerFinished() {
                        Banner.this.listener.onBannerFinished();
                    }

                    @Override
                    public void onBannerClicked(View caller) {
                        Banner.this.listener.onBannerClicked(self);
                    }
                });
                self.removeAllViews();
                self.addView(customEventBannerView);

                Banner.this.listener.onBannerLoaded(self);
                Banner.this.refreshAdIfNeeded();
            }

            @Override
            public void onError(Exception error) {
                // Only an error whose message is exactly "No Ad Available" counts as no fill; a
                // null error or any other message goes to onBannerError.
                if(error!=null && error.getLocalizedMessage()!=null && error.getLocalizedMessage().equals("No Ad Available")){
                    Banner.this.listener.onNoFill(self);
                } else {
                    Banner.this.listener.onBannerError(self, error);
                }
                // The refresh is scheduled after failures too, so a banner with refresh set keeps
                // retrying at that interval.
                self.refreshAdIfNeeded();
            }
        });
    }

    public void addParams(BravotraRequestParams extraParams) {
        // Merged values are sent with the next load.
        params.mergeParams(extraParams.getParams());
    }

    /**
     * Null or empty names are ignored and the previous adapter stays.
     */
    public void setAdapter(String name){
        if(name != null && !name.isEmpty()) {
            adapterName = name;
        }
    }

    /**
     * Forwards only to the BravoTra tag. Custom-event views are not paused.
     */
    public void onPause() {
        if (tag!=null) {
            tag.onPause();
        }
    }
    /**
     * Like onPause, it reaches only the BravoTra tag.
     */
    public void onResume() {
        if (tag!=null) {
            tag.onResume();
        }
    }

    /**
     * Callbacks from loads: loaded, closed, clicked and finished come from the shown ad; error and
     * no fill come only from the engine's onError.
     */
    public interface Listener {

        void onBannerError(Banner caller, Exception error);

        void onBannerLoaded(Banner caller);

        void onBannerClosed(Banner caller);

        void onBannerFinished();

        void onBannerClicked(Banner caller);

        void onNoFill(Banner caller);

    }

    /**
     * Values below MIN_REFRESH are ignored and the old value stays, e.g. setRefresh(5) after
     * setRefresh(30) leaves 30.
     */
    public void setRefresh(int refresh) {
        if (refresh<Banner.MIN_REFRESH)
            return;
        this.refresh=refresh;
    }

    /**
     * Removes the ad view and cancels a refresh or load that is still scheduled; a later load()
     * starts them again.
     */
    public void hideBanner(){
        removeAllViews();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Off the screen (its screen destroyed or the view removed), the banner loads nothing more.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mainHandler.removeCallbacksAndMessages(null);
    }

}
