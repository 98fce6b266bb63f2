/*
 * Builds a RelativeLayout ad view that requests ads through a BravoTraWebView and reports the
 * outcome to a host BannerListener. init starts the web view, the advertising-id lookup and the
 * size measurement, and InternalListener fires onBannerReady once all three have reported. A
 * load() call made before that point is remembered and replayed from onBannerReady. When an ad
 * response arrives, its custom events are tried in order through reflectively created adapters,
 * and the web view's own ad is rendered only when every adapter has failed or none was given. init
 * also reads location, posts stored DMP data on a schedule and records the IP address and package
 * name for the request.
 */
package com.bravotra.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bravotra.sdk.customevents.CustomEventBanner;
import com.bravotra.sdk.customevents.CustomEventBannerListener;
import com.bravotra.sdk.customevents.CustomEvent;
import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.sdk.webview.BravoTraWebView;

import java.lang.reflect.Constructor;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad view that requests an ad through a BravoTraWebView once three conditions hold: the web view has
 * reported ready, the advertising id has arrived and a layout size is known. Custom events from
 * the ad response are tried in order before the web view's own ad is used.
 */
public class Banner extends RelativeLayout {
    /**
     * Points at this view so the anonymous listeners below can pass the banner to callbacks and
     * call its view methods.
     */
    Banner self;

    boolean startMuted = false;
    BravoTraWebView bravoTraWebView = null;
    BravoTraWebView.Listener webviewListener = null;
    boolean isBravoTraViewReady = false;
    Context context = null;
    private Handler handler;
    JSONObject params = new JSONObject();
    InternalListener internalListener = null;
    BannerListener listener = null;
    boolean skip = false;
    boolean debug = false;
    boolean secure = false;
    /**
     * Becomes true once the advertising-id lookup has returned without error; it is one of the
     * three readiness flags.
     */
    boolean isO_andadvid = false;
    boolean isLayoutReady = false;
    /**
     * Set by onBannerReady and cleared by onDestroy; load() only builds and sends a request while
     * it is true.
     */
    boolean bannerReady = false;
    /**
     * Set by a load() call made before the banner was ready, so that onBannerReady can run that
     * load afterwards; it is cleared once the load has been posted.
     */
    boolean autoLoad = false;
    /**
     * Set only by onDestroy; a later load() on a banner that is not ready then reports an error
     * instead of waiting.
     */
    boolean isDestroyed = false;

    String invh = null;
    /**
     * Sent unchanged as the "v" request parameter.
     */
    String v = "core_1.5.2";
    String type = "waterfall";
    String adFormat = "banner";
    boolean autoplay = true;
    String o_andadvid = "";
    String demo_gender = "";
    String demo_keywords = "";
    String demo_age = "";
    String no_markup = "0";
    String sub_bundle_id = "";
    String ipAddress = null;
    boolean auto_pilot = false;

    int refresh = 0;
    int adspace_width = 0;
    int adspace_height = 0;
    /**
     * Holds 1 or 0 as set by setStrictSize and is sent as adspace_strict.
     */
    int adspace_strict = 0;
    int v_dur_min = 0;
    int v_dur_max = 0;
    int r_floor = 0;

    LocationManager lm = null;
    boolean GPSEnabled = false;
    Criteria criteria = null;
    String bestProvider = null;
    String longitude = null;
    String latitude = null;
    LocationListener locationListener;

    /**
     * Holds the ad response's pending custom events, in order; the head is the event being tried,
     * and failover and success both consume it from the front.
     */
    LinkedList<CustomEvent> customEventList = new LinkedList<>();

    public Banner(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * The size is stored before init runs, so getBannerSize sees both values as positive and
     * reports the layout at once instead of waiting for a layout pass.
     */
    public Banner(final Context context, int width, int height) {
        super(context);
        this.context = context;
        adspace_width = width;
        adspace_height = height;
        init();
    }

    public Banner(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void setInventoryHash(String invh) {
        this.invh = invh;
    }

    public void setAutoPilot(boolean autopilot) {
        auto_pilot = autopilot;
    }

    /**
     * Called by every constructor. The listeners must exist before the web view and the async
     * lookups start, because those can call back into them.
     */
    private void init() {

        self = this;

        // Maps web view events to BannerListener callbacks; onAdResponse hands control to the
        // custom-event chain.
        webviewListener = new BravoTraWebView.Listener() {
            @Override
            public void onReady(BravoTraWebView bravoTraWebView) {
                if (!isBravoTraViewReady) {
                    isBravoTraViewReady = true;
                }
                // Any of the three readiness sources may report last, so each one repeats this
                // check; the bannerReady test keeps onBannerReady from running twice.
                if (isBravoTraViewReady && isO_andadvid && isLayoutReady && !bannerReady) {
                    internalListener.onBannerReady();
                }
            }

            @Override
            public void onError(final BravoTraWebView bravoTraWebView, final Exception error) {
                if (listener != null) {
                    listener.onBannerError(self, error);
                }
                Log.d("BravoTraBanner", error.getMessage());
            }

            @Override
            public void onAdClick(final BravoTraWebView bravoTraWebView, final String clickUrl) {
                Uri uri = null;
                uri = Uri.parse(clickUrl);
                try {
                    // If the URL cannot be opened, the method logs it and returns, so
                    // onBannerClicked is only reported for a launch that succeeded.
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    // The context may not be an Activity, and Android needs FLAG_ACTIVITY_NEW_TASK
                    // to start an activity from a non-Activity context.
                    launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchBrowser);
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.d("BravoTraBanner", "invalid click URL error: " + e.getMessage());
                    }
                    Log.d("BravoTraBanner", "invalid click URL for ad: " + clickUrl);
                    return;
                }
                if (listener != null) {
                    listener.onBannerClicked(self);
                }
            }

            @Override
            public void onVideoAdFinished(BravoTraWebView bravoTraWebView) {
                if (listener != null) {
                    listener.onBannerFinished(self);
                }
            }

            @Override
            public void onAdClosed(BravoTraWebView bravoTraWebView) {
                // Clears the displayed ad, whether that is the web view or a custom-event view,
                // before the host is told.
                self.removeAllViews();
                if (listener != null) {
                    listener.onBannerClosed(self);
                }
            }

            @Override
            public void onAdResponse(BravoTraWebView bravoTraWebView, JSONObject adObj) {
                Log.d("BravoTraBanner", "banner custom events");
                JSONArray events = new JSONArray();
                if (adObj.has("customEvents")) {
                    try {
                        events = adObj.getJSONArray("customEvents");
                    } catch (JSONException e) {
                        listener.onBannerError(self, e);
                    }
                }
                // The host may take over the custom events by returning true from onCustomEvent;
                // the web view is then shown as it is, and no adapter is tried.
                if (listener != null && listener.onCustomEvent(events, adObj)) {
                    self.addView(Banner.this.bravoTraWebView);
                    internalListener.onActivity("interstitial custom event", null);
                } else {
                    internalListener.onActivity("handle custom events", null);
                    handleCustomEvents(events, adObj);
                }
            }

            @Override
            public void onAdLoaded(BravoTraWebView bravoTraWebView) {
                // Replaces whatever is shown with the web view before reporting the load.
                self.removeAllViews();
                self.addView(Banner.this.bravoTraWebView);
                if (listener != null) {
                    listener.onBannerLoaded(self);
                }
            }

            @Override
            public void onNoAd(BravoTraWebView bravoTraWebView) {
                if (listener != null) {
                    listener.onNoFill(self);
                }
            }

            @Override
            public void onAutoRedirect(BravoTraWebView bravoTraWebView, String redir) {
                // A redirect from the web view is handled by requesting a new ad with the current
                // parameters.
                load();
            }
        };

        // Binds to the main looper so that listener callbacks posted from here run on the UI
        // thread.
        handler = new Handler(context.getMainLooper());
        // Collects the internal progress events; the three ready methods each set their flag and
        // then apply the same combined check as the web view's onReady.
        internalListener = new InternalListener() {
            @Override
            public void onActivity(String activityUpdate, Exception e) {
                if (e != null) {
                    Log.d("BravoTraBanner", e.getMessage());
                    return;
                }
                Log.d("BravoTraBanner", activityUpdate);
            }

            @Override
            public void onAdvIdReady(String advId, Exception e) {
                if (e != null) {
                    internalListener.onActivity(null, e);
                    return;
                }
                internalListener.onActivity("AdvId: " + advId, null);
                // On error the method returns before this line, so the flag stays false and the
                // banner does not become ready from this source.
                isO_andadvid = true;
                if (isBravoTraViewReady && isO_andadvid && isLayoutReady && !bannerReady) {
                    internalListener.onBannerReady();
                }
            }

            @Override
            public void onLayoutReady(String layoutInfo, Exception e) {
                if (e != null) {
                    internalListener.onActivity(null, e);
                    return;
                }
                internalListener.onActivity("layout: " + layoutInfo, null);
                isLayoutReady = true;
                if (isBravoTraViewReady && isO_andadvid && isLayoutReady && !bannerReady) {
                    internalListener.onBannerReady();
                }
            }

            @Override
            public void onBannerReady() {
                internalListener.onActivity("banner ready", null);
                // Set before the auto-load check so that the posted load() finds the banner ready
                // and goes straight to building the request.
                bannerReady = true;
                if (autoLoad) {
                    internalListener.onActivity("auto load", null);
                    if (invh != null) {
                        // Posted rather than called directly, so the load runs after the current
                        // callback returns, on the main looper.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                load();
                            }
                        });
                        internalListener.onActivity("banner loaded after waiting", null);
                        autoLoad = false;
                    } else {
                        internalListener.onActivity(null, new Exception("inventory hash not available"));
                    }
                }
            }
        };

        internalListener.onActivity("init()", null);

        // The web view is created before the async id and layout lookups start, so its onReady can
        // never find a null bravoTraWebView.
        bravoTraWebView = new BravoTraWebView(context, webviewListener);

        if (isDestroyed) {
            isDestroyed = false;
        }

        // Location is read only when fine location is granted; otherwise latitude and longitude
        // stay null unless the host sets them, and buildRequest then leaves them out.
        if (checkPermission("ACCESS_FINE_LOCATION")) {
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            GPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            getLocation();
        } else {
            internalListener.onActivity(null, new Exception("access fine location not true"));
        }

        // Runs the DMP update before postDMP, which then reads the bundle file from storage.
        updateDMP();
        postDMP();

        ipAddress = Utils.getIPAddress(true);

        // Both lookups report through InternalListener; the web view was created above, so all
        // three readiness sources are now under way.
        getAdvId();
        getBannerSize();

        try {
            sub_bundle_id = context.getPackageName();
            internalListener.onActivity("bundle id: " + sub_bundle_id, null);
        } catch (Exception e) {
            internalListener.onActivity(null, e);
        }
    }

    /**
     * Prefixes the short name, so checkPermission("ACCESS_FINE_LOCATION") tests
     * android.permission.ACCESS_FINE_LOCATION for the calling process or this app.
     */
    private boolean checkPermission(String per) {
        String permission = "android.permission." + per;
        int res = getContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Uses the last known fix from the best enabled provider when one exists; otherwise it waits
     * for the first update and keeps the listener so onDestroy can remove it.
     */
    private void getLocation() {
        if (GPSEnabled) {
            criteria = new Criteria();
            bestProvider = String.valueOf(lm.getBestProvider(criteria, true)).toString();
            Location location = lm.getLastKnownLocation(bestProvider);
            if (location != null) {
                double lon = location.getLongitude();
                double lat = location.getLatitude();
                longitude = String.valueOf(lon);
                latitude = String.valueOf(lat);
            } else {
                // The listener fills latitude and longitude on the first fix only, because it
                // unregisters itself before reading the location.
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Returns without unregistering when neither fine nor coarse location is
                        // granted, so in that case the coordinates stay unset.
                        if (ActivityCompat.checkSelfPermission(self.context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(self.context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        lm.removeUpdates(this);
                        double lon = location.getLongitude();
                        double lat = location.getLatitude();
                        longitude = String.valueOf(lon);
                        latitude = String.valueOf(lat);
                        internalListener.onActivity("longitude: " + longitude + "\nlatitude: " + latitude, null);
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }
                };
                // Asks for updates at most every 1000 ms with no minimum distance, so the first
                // fix is delivered as soon as the provider has one.
                lm.requestLocationUpdates(bestProvider, 1000, 0, locationListener);
            }
        } else {
            internalListener.onActivity(null, new Exception("Please enable location"));
        }
    }

    private void updateDMP() {
        DMP dmp = DMP.getInstance();
        dmp.update(context);
    }

    /**
     * Sends the stored DMP bundle at most once per scheduled time. The first call without a
     * schedule file only writes a time one or two days ahead; later calls return until that time
     * has passed, then post the bundle and delete both files, so the next call starts a new
     * schedule.
     */
    private void postDMP() {
        // get update string from file if exists.
        String update = Utils.read(context, DMP.BUNDLE_FILE);
        if (update == null) {
            internalListener.onActivity(null, new Exception("update bundle is null"));
            return;
        }

        String next = Utils.read(context, "bravotra-update-file");
        Calendar updateTime = null;
        if (next == null) {
            updateTime = Calendar.getInstance();
            Random generator = new Random();
            // nextInt(2) returns 0 or 1, so i is 1 or 2; with i = 2 the scheduled time is two days
            // from the current time.
            int i = generator.nextInt(2) + 1; // random number 1-2
            updateTime.add(Calendar.DAY_OF_YEAR, i);
            Utils.write(context, "bravotra-update-file", String.valueOf(updateTime.getTimeInMillis()));
            internalListener.onActivity(null, new Exception("next update is null"));
            return;
        }

        updateTime = Calendar.getInstance();
        // The schedule file holds the epoch milliseconds written by the branch above, trimmed
        // before parsing.
        updateTime.setTimeInMillis(Long.parseLong(next.trim()));
        Calendar endTime = Calendar.getInstance();

        // The post is skipped while the current time is still before the scheduled time.
        if (endTime.before(updateTime)) {
            internalListener.onActivity(null, new Exception("not the time"));
            return;
        }

        JSONObject updateObj = new JSONObject();
        try {
            updateObj.put("u", update);
            internalListener.onActivity("dmp update content: " + update, null);
        } catch (JSONException jsone) {
            internalListener.onActivity(null, jsone);
        }

        // Both files are deleted before the post is sent, and onFinish ignores its result, so a
        // failed post still clears the bundle and the schedule.
        context.deleteFile(DMP.BUNDLE_FILE);
        context.deleteFile("bravotra-update-file");

        JSONRetriever ret = new JSONRetrieverImpl();
        ret.post("https://dmp.adlogger.example/logger.json", updateObj, new JSONRetriever.Listener() {
            @Override
            public void onFinish(Exception e, JSONObject jsonObject) {
                internalListener.onActivity("dmp post", null);
            }
        });
    }

    /**
     * The advertising-id client's onPostExecute stores the id in o_andadvid and reports readiness
     * through onAdvIdReady.
     */
    private void getAdvId() {
        MyAdvertisingIdClient idClient = new MyAdvertisingIdClient(context) {
            @Override
            protected void onPostExecute(String advId) {
                self.o_andadvid = advId;
                internalListener.onAdvIdReady("o_andadvid: " + o_andadvid, null);
            }
        };
        idClient.execute();
    }

    private void getBannerSize() {
        // A size given to the constructor is used as it stands; otherwise the view's measured size
        // is used after its first layout pass.
        if (adspace_width > 0 && adspace_height > 0) {
            internalListener.onLayoutReady("adspace_width :" + adspace_width + "\nadspace_height: " + adspace_height, null);
            return;
        }

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so the size is measured and reported once, not on
                // every layout.
                self.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Converts pixels to density-independent units, truncating; a 960 px wide view at
                // density 3.0 gives adspace_width 320.
                adspace_width = (int) (self.getWidth() / displayMetrics.density);
                adspace_height = (int) (self.getHeight() / displayMetrics.density);
                internalListener.onLayoutReady("adspace_width :" + adspace_width + "\nadspace_height: " + adspace_height, null);
            }
        });
    }

    /**
     * Writes the current settings into the shared params object and returns it as a JSON string.
     * Optional keys are added only when their value is positive or non-empty, and because params
     * is a field, keys added by an earlier call stay in the object when a later call skips them.
     */
    private String buildRequest() {

        if (self.invh == null) {
            internalListener.onActivity(null, new Exception("invh not defined"));
        }
        if (self.v == null) {
            internalListener.onActivity(null, new Exception("v not defined"));
        }

        try {
            params.put("s", invh);
            params.put("o_andadvid", o_andadvid);
            params.put("type", type);
            params.put("adFormat", adFormat);
            params.put("autoplay", autoplay);
            // Skip and debug are sent as the string "true" or an empty string, not as booleans.
            params.put("skip", (skip) ? "true" : "");
            params.put("debug", (debug) ? "true" : "");
            params.put("i", ipAddress);
            params.put("rt", "android_app");
            params.put("adspace_width", adspace_width);
            params.put("adspace_height", adspace_height);
            params.put("adspace_strict", adspace_strict);
            params.put("sub_bundle_id", sub_bundle_id);
            params.put("no_markup", no_markup);
            params.put("auto_pilot", auto_pilot);
            if (v_dur_min > 0) {
                params.put("v_dur_min", v_dur_min);
            }
            if (v_dur_max > 0) {
                params.put("v_dur_max", v_dur_max);
            }
            if (r_floor > 0) {
                params.put("r_floor", r_floor);
            }
            if (demo_gender.length() > 0) {
                params.put("demo_gender", demo_gender);
            }
            if (demo_age.length() > 0) {
                params.put("demo_age", demo_age);
            }
            if (demo_keywords.length() > 0) {
                params.put("demo_keywords", demo_keywords);
            }
            params.put("v", v);
            params.put("secure", secure);
            params.put("start_muted", startMuted);
            if (latitude != null) {
                params.put("latitude", latitude);
            }
            if (longitude != null) {
                params.put("longitude", longitude);
            }
        } catch (Exception e) {
            // Any failure while filling the object is logged, and whatever was filled so far is
            // still returned.
            internalListener.onActivity(null, e);
        }

        internalListener.onActivity("request params: " + params.toString(), null);

        return params.toString();
    }

    /**
     * Sends a request only when the inventory hash is set and the banner is ready. Before
     * readiness, the call is remembered through autoLoad and replayed by onBannerReady; after
     * onDestroy, it reports an error.
     */
    public void load() {
        if (invh == null) {
            if (listener != null) {
                listener.onBannerError(self, new Exception("please set inventory hash"));
            } else {
                internalListener.onActivity(null, new Exception("please set inventory hash"));
            }
            return;
        }

        // A ready banner is made visible and emptied before the new request, so an old ad is not
        // shown beside the next one.
        if (bannerReady) {
            internalListener.onActivity("banner already exists", null);

            if (self.getVisibility() == GONE) {
                self.setVisibility(VISIBLE);
            }
            if (self.getChildCount() > 0) {
                self.removeAllViews();
            }

            String options = buildRequest();
            loadBanner(options);

        } else {
            internalListener.onActivity("isDestroyed: " + isDestroyed, null);
            if (isDestroyed) {
                if (listener != null) {
                    listener.onBannerError(self, new Exception("banner destroyed, please create new before load"));
                }
                internalListener.onActivity("listener not set", null);
            } else {
                // InternalListener.onBannerReady checks this flag and calls load() again once all
                // readiness sources have reported.
                autoLoad = true;
                internalListener.onActivity(null, new Exception("banner not ready"));
            }
        }
    }

    /**
     * Sets the inventory hash and loads, as load() does.
     */
    public void load(String invh) {
        this.invh = invh;
        load();
    }

    private void loadBanner(String options) {

        // The refresh interval is passed again on every load, so a value set before the web view
        // was ready still reaches it.
        bravoTraWebView.setRefresh(refresh);

        try {
            bravoTraWebView.loadAd(options);
        } catch (final Exception e) {
            Log.e("BravoTraBanner", "load banner", e);
            if (listener != null) {
                // The error is posted to the main looper so the host receives it on the UI thread,
                // whichever thread called load.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBannerError(self, e);
                    }
                });
            }
        }
    }

    public void setBundleId(String id) {
        sub_bundle_id = id;
    }

    public void setDurationMin(int dur) {
        v_dur_min = dur;
    }

    public void setDurationMax(int dur) {
        v_dur_max = dur;
    }

    public void setR_floor(int rf) {
        r_floor = rf;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    /**
     * The value is stored for loadBanner and also sent to the web view at once when it has already
     * reported ready.
     */
    public void setRefresh(int interval) {
        this.refresh = interval;
        if (isBravoTraViewReady) {
            bravoTraWebView.setRefresh(interval);
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setSecure(boolean sec) {
        this.secure = sec;
    }

    public void setLatitude(String lat) {
        this.latitude = lat;
    }

    public void setLongitude(String lon) {
        this.longitude = lon;
    }

    public void setLatitude(double lat) {
        setLatitude(String.valueOf(lat));
    }

    public void setLongitude(double lon) {
        setLongitude(String.valueOf(lon));
    }

    /**
     * Sent as adspace_strict: 1 for true, 0 for false.
     */
    public void setStrictSize(boolean strict) {
        if (strict) {
            adspace_strict = 1;
        } else {
            adspace_strict = 0;
        }
    }

    public void setDemo_gender(String demo_gender) {
        this.demo_gender = demo_gender;
    }

    public void setDemo_keywords(String demo_keywords) {
        this.demo_keywords = demo_keywords;
    }

    public void setDemo_age(String demo_age) {
        this.demo_age = demo_age;
    }

    public void setNoMarkup(String markup) {
        this.no_markup = markup;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the waterfall for one ad response. Each entry of events becomes a CustomEvent in
     * customEventList; the head is loaded through handleCustomEvent, and each error moves on to
     * the next entry. When none remain, adObj is rendered in the web view. For example, with
     * events [A, B], an error from A starts B, and an error from B renders adObj.
     */
    private void handleCustomEvents(JSONArray events, final JSONObject adObj) {

        internalListener.onActivity("entered handle custom events", null);

        // The list is shared with the failover listener, so entries from an earlier response must
        // be dropped before new ones are added.
        customEventList.clear();

        for (int i = 0; i < events.length(); i++) {

            CustomEvent ev = new CustomEvent();
            JSONObject next = null;

            // An entry missing class, parameter or pixel throws before it is added, so only
            // complete entries enter the chain.
            try {
                next = events.getJSONObject(i);
                ev.className = next.getString("class");
                ev.networkId = next.getString("parameter");
                ev.pixel = next.getString("pixel");
                customEventList.add(ev);
            } catch (JSONException jsone) {
                internalListener.onActivity(null, jsone);
            }
        }

        // One listener instance is shared by every adapter in the chain, so its callbacks always
        // act on the current head of customEventList.
        final CustomEventBannerListener customEventListener = new CustomEventBannerListener() {
            @Override
            public void onBannerError(View banner, Exception error) {

                internalListener.onActivity("on custom event banner error", null);

                // handle failed request for event == failover occurred

                // After an event has loaded the chain is cleared, and a later error of its
                // adapter (e.g. on refresh) starts no failover, as onBannerLoaded ignores late loads.
                if (customEventList.size() == 0) {
                    return;
                }
                // Drops the event that just failed; the new head, if any, is the next one to try.
                customEventList.removeFirst();

                if (customEventList.size() > 0) {
                    handleCustomEvent(customEventList.getFirst(), this);
                } else {
                    // fall back to the ad in adObj
                    if (adObj != null && render(adObj)) {
                        internalListener.onActivity("adObj used", null);
                        self.addView(bravoTraWebView);
                        if (listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onBannerLoaded(self);
                                }
                            });
                        }
                    } else {
                        if (listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onBannerError(self, new Exception("ad object is null"));
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onBannerLoaded(View banner) {
                // handle fire-pixel, removeFirst from customEventList, make
                // banner view visible, addView

                if (customEventList.size() == 0) {
                    // Returns when the chain has already been cleared by an earlier load, so a
                    // repeated load callback neither replaces the view nor fires the pixel again.
                    return;
                }
                if (self.getChildCount() > 0) {
                    self.removeAllViews();
                }
                if (self.getVisibility() == GONE) {
                    self.setVisibility(VISIBLE);
                }
                self.addView(banner);

                // The pixel belongs to the event that loaded, so it must be read from the head
                // before removeFirst below.
                BravoTraRequest firePixel = new BravoTraRequest(context, customEventList.getFirst().pixel);
                firePixel.get(null);

                customEventList.removeFirst();

                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBannerLoaded(self);
                        }
                    });
                }
                // Clearing the chain makes later error or load callbacks from any adapter return
                // early instead of starting failover.
                customEventList.clear();
            }

            @Override
            public void onBannerClosed(View banner) {
                self.removeAllViews();

                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBannerClosed(self);
                        }
                    });
                }
            }

            @Override
            public void onBannerFinished() {
                if (listener != null) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBannerFinished(self);
                        }
                    });

                }
            }

            @Override
            public void onBannerClicked(View banner) {

                if (listener != null) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBannerClicked(self);
                        }
                    });
                }
            }
        };

        // With no complete custom events, the web view renders adObj directly and the method
        // returns without trying any adapter.
        if (customEventList == null || customEventList.size() == 0) {
            if (adObj != null && render(adObj)) {
                internalListener.onActivity("adObj used", null);
                self.addView(bravoTraWebView);
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBannerLoaded(self);
                        }
                    });
                }
                return;
            } else {
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBannerError(self, new Exception("ad object is null"));
                        }
                    });
                }
            }
        }

        // Starts the chain with the first event; each further step is driven by
        // customEventListener.
        handleCustomEvent(customEventList.getFirst(), customEventListener);
    }

    /**
     * Creates the adapter named by ev.className and asks it to load with ev.networkId and the
     * banner size. A failure while creating or starting it is reported to the given listener as
     * onBannerError, which moves the chain to its next event.
     */
    private void handleCustomEvent(CustomEvent ev, final CustomEventBannerListener listener) {

        String className = ev.className;
        final String networkId = ev.networkId;

        CustomEventBanner customBanner = null;
        Class clazz = null;
        final String failString = "please add appropriate adapter";
        try {
            // Adapters are found by simple class name inside the com.bravotra.sdk.customevents
            // package and must have a public no-argument constructor. Any failure here goes
            // through onBannerError, which moves on to the next event.
            clazz = Class.forName("com.bravotra.sdk.customevents." + className);
            Constructor co = clazz.getConstructor();
            customBanner = (CustomEventBanner) co.newInstance();
        } catch (Exception e) {
            if (listener != null) {
                // Posted so that failover runs after the current call returns, on the main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBannerError(null, new Exception(failString));
                    }
                });
            }
            return;
        }

        // The adapter receives the size under the keys "width" and "height", in the same units as
        // adspace_width and adspace_height.
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("width", adspace_width);
        extras.put("height", adspace_height);

        try {
            // A synchronous exception from the adapter is treated as an error and follows the same
            // failover path as an error the adapter reports itself.
            customBanner.loadAd(context, listener, networkId, extras);
        } catch (final Exception error) {
            String msg = "";
            if (error.getMessage() != null) {
                msg = error.getMessage();
            }
            Log.d("BravoTraBanner", "custom event " + className + " failed: " + msg);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBannerError(null, error);
                }
            });

            return;
        }
    }

    /**
     * Passes the host's pause to the web view; adapter views get no pause from here.
     */
    public void onPause() {
        if (bravoTraWebView != null) {
            bravoTraWebView.onPause();
        }
    }

    public void onResume() {
        if (bravoTraWebView != null) {
            bravoTraWebView.onResume();
        }
    }

    /**
     * Tells the host the banner closed and then releases the ad, the location listener and the web
     * view. After this call bannerReady is false and isDestroyed is true, so load() reports an
     * error instead of waiting for readiness.
     */
    public void onDestroy() {
        if (listener != null) {
            listener.onBannerClosed(self);
        }
        if (self.getChildCount() > 0) {
            self.removeAllViews();
        }
        // Location updates still awaited for the first fix stop with the banner.
        if (lm != null && locationListener != null) {
            lm.removeUpdates(locationListener);
        }
        if (bravoTraWebView != null) {
            bravoTraWebView.destroy();
            // Clearing the listener after onBannerClosed means no later web view callback reaches
            // the host.
            self.setListener(null);
            isDestroyed = true;
            isBravoTraViewReady = false;
        }
        self.setVisibility(GONE);
        bannerReady = false;
        internalListener.onActivity("on destroy", null);
    }

    /**
     * Returns false only when the web view is missing; otherwise it hands adObj to the web view
     * and returns true without checking how the render went.
     */
    protected boolean render(JSONObject adObj) {
        if (bravoTraWebView == null) {
            Log.d("BravoTraBanner", "bravoTraWebView is null");
            return false;
        } else {
            bravoTraWebView.renderAd(adObj);
            return true;
        }
    }

    public void setStartMuted(boolean mute) {
        startMuted = mute;
    }

    /**
     * Internal progress channel: onActivity logs a message or an exception, and the three other
     * methods drive the readiness gate that leads to onBannerReady.
     */
    protected interface InternalListener {
        void onActivity(String activityUpdate, Exception e);
        void onAdvIdReady(String advId, Exception e);
        void onLayoutReady(String layoutInfo, Exception e);
        void onBannerReady();
    }
}
