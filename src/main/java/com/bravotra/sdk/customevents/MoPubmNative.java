/*
 * Loads a native ad through the MoPub SDK and rebuilds it as a BravoTraNativeObject, which is
 * handed to the caller's listener. load records the context and listener, requires an Activity,
 * and starts an asynchronous request. On success, the MoPub callback reads the ad's raw JSON
 * through reflection and copies the click URL, trackers, texts and image URLs, then reports ready
 * or error. registerViewForInteraction relies on the context, listener and ad object that load
 * stored, so it is meant to run after a successful load. It makes a layout open the click URL and
 * report a click.
 */
package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bravotra.sdk.BravoTraNativeObject;
import com.bravotra.sdk.Tracker;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoPubmNative implements CustomEventNative {
    /**
     * Set only when load receives an Activity; MoPubNative needs it.
     */
    Activity activity;
    CustomEventNativeListener listener;
    /**
     * Written inside the MoPub load callback and read later by the click handler in
     * registerViewForInteraction.
     */
    BravoTraNativeObject bravoTraNativeAd;
    Context context;

    public MoPubmNative() {
        bravoTraNativeAd = null;
    }

    @Override
    public void load(Context context, final CustomEventNativeListener listener, String networkID, final Map<String, Object> params) {

        // Context and listener are stored before the Activity check, so they stay set even when
        // load ends with the error below.
        this.context = context;
        this.listener = listener;

        // No request is made for a non-Activity context; the caller gets a single error instead.
        if(!(context instanceof Activity)) {
            listener.onNativeError(MoPubmNative.this, new Exception("bravoTra >> MoPubNative error: must pass activity to loadInterstitial"));
            return;
        }

        // The cast is safe, because the instanceof check above already
        // guarantees an Activity.
        activity = (Activity) context;

        final MoPubNative.MoPubNativeNetworkListener moPubNativeListener = new MoPubNative.MoPubNativeNetworkListener() {

            @Override
            public void onNativeLoad(final com.mopub.nativeads.NativeAd moPubNativeAd) {

                Log.d("BravoTraNAtive", "BravoTra MoPubNative Custom >> load");

                try {

                    // must handle click
                    moPubNativeAd.setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {
                        // Impressions are not forwarded here; impression URLs are passed on as
                        // trackers instead.
                        @Override
                        public void onImpression(View view) {

                        }

                        @Override
                        public void onClick(View view) {

                            // Clicks on MoPub's own ad views are reported the same way as clicks
                            // on the registered layout.
                            listener.onNativeClicked(MoPubmNative.this);
                        }
                    });

                    // get json
                    Field f = moPubNativeAd.getBaseNativeAd().getClass().getDeclaredField("mJsonObject");

                    // getDeclaredField searches only the concrete ad class, not its superclasses,
                    // so a class without its own mJsonObject raises NoSuchFieldException.
                    // setAccessible lets f.get read a non-public field without
                    // IllegalAccessException.
                    f.setAccessible(true);
                    JSONObject ad = (JSONObject) f.get(moPubNativeAd.getBaseNativeAd());

                    // process json
                    bravoTraNativeAd = new BravoTraNativeObject(context);

                    // link
                    if(!ad.has("clk")) {
                        // Both clk and clktracker are required; a missing one ends the load with
                        // an error before any trackers or texts are set.
                        listener.onNativeError(MoPubmNative.this, new Exception("no click url defined"));
                        return;
                    }
                    bravoTraNativeAd.setClick_url(ad.getString("clk"));

                    // tracker
                    List<Tracker> trackers = new ArrayList<Tracker>();
                    if(!ad.has("clktracker")) {
                        listener.onNativeError(MoPubmNative.this, new Exception("no click tracker defined"));
                        return;
                    }
                    // Only one click tracker string is read, and it always comes first in the
                    // list.
                    trackers.add(new Tracker("tracker", ad.getString("clktracker")));
                    if(ad.has("imptracker")) {
                        // If imptracker is not a JSON array, the exception is only logged and
                        // loading continues with the trackers gathered so far.
                        try {

                            JSONArray imptrackers = ad.getJSONArray("imptracker");

                            // Each entry becomes its own tracker in order; for example, two URLs
                            // give the list [tracker, imptracker, imptracker].
                            for (int i = 0; i < imptrackers.length(); i++) {
                                trackers.add(new Tracker("imptracker", imptrackers.getString(i)));
                            }
                        } catch (JSONException e) {
                            Log.d("BravoTraNAtive", "BravoTra MoPubNative Custom >> imptracker json exception");
                        }
                    }
                    bravoTraNativeAd.setTrackerList(trackers);

                    // texts
                    if(ad.has("ctatext"))
                        bravoTraNativeAd.setText_cta(ad.getString("ctatext"));
                    // Texts and images are optional; a missing key leaves that setter uncalled.
                    if(ad.has("text"))
                        bravoTraNativeAd.setText_description(ad.getString("text"));
                    if(ad.has("title"))
                        bravoTraNativeAd.setText_headline(ad.getString("title"));

                    // images
                    if(ad.has("mainimage"))
                        bravoTraNativeAd.setMain_url(ad.getString("mainimage"));
                    if(ad.has("iconimage"))
                        bravoTraNativeAd.setIcon_url(ad.getString("iconimage"));

                    // Reached only when both required keys were present and no listed exception
                    // occurred.
                    listener.onNativeReady(MoPubmNative.this, bravoTraNativeAd);

                } catch (NoSuchFieldException e) {
                    // Each caught reflection or JSON failure is printed and then passed to the
                    // listener as the load error.
                    e.printStackTrace();
                    listener.onNativeError(MoPubmNative.this, e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    listener.onNativeError(MoPubmNative.this, e);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onNativeError(MoPubmNative.this, e);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {

                Log.d("BravoTraNAtive", "BravoTra MoPubNative Custom >> fail " + errorCode);

                // The MoPub error code is carried in the exception message.
                listener.onNativeError(MoPubmNative.this, new Exception("BravoTra MoPubNative Custom >> fail " + errorCode));
            }
        };

        // networkID is passed as the MoPub ad unit id.
        MoPubNative moPubNative = new MoPubNative(activity, networkID, moPubNativeListener);
        // This renderer is registered only so that MoPub will accept and load the ad. Its views
        // are never used, since the ad is rebuilt as a BravoTra NativeAd.
        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(null);
        moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);

        // Built with no targeting values set.
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        // The request runs asynchronously, so load returns before either callback above runs.
        moPubNative.makeRequest(requestParameters);
    }

    // opens the ad link and reports a click when the layout is tapped
    public void registerViewForInteraction(ViewGroup layout) {
        // The listener may still be null if load was never called, so it is checked before
        // reporting.
        if (layout == null) {
            Log.d("BravoTraNAtive", "layout is null");
            if (listener == null) return;
            listener.onNativeError(MoPubmNative.this, new Exception("layout is null"));
            return;
        }

        // bravoTraNativeAd is set only once a MoPub ad has loaded. It can still be non-null after
        // load returned an error partway through building it.
        if (bravoTraNativeAd == null) {
            Log.d("BravoTraNAtive", "please load before registerViewForInteraction");
            if (listener == null) return;
            listener.onNativeError(MoPubmNative.this, new Exception("please load before registerViewForInteraction"));
            return;
        }

        // The browser intent below is started from this stored context.
        if (context == null) {
            Log.d("BravoTraNAtive", "please load before registerViewForInteraction");
            if (listener == null) return;
            listener.onNativeError(MoPubmNative.this, new Exception("please load before registerViewForInteraction"));
            return;
        }

        // Replaces any earlier click listener on the layout; child views that consume their own
        // clicks do not reach it.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // open browser
                    String click_url = bravoTraNativeAd.getClick_url();
                    Uri uri = Uri.parse(click_url);

                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets startActivity succeed even when the stored context is not an
                    // Activity.
                    launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchBrowser);

                } catch (Exception ex) {
                    // Any failure to parse the URL or start the activity, such as no app handling
                    // it, is only logged.
                    Log.d("BravoTraNAtive", "browser activity failed");

                } catch (Throwable err) {
                    Log.d("BravoTraNAtive", "browser activity failed");
                }

                // The click is reported whether or not the browser opened.
                listener.onNativeClicked(MoPubmNative.this);
            }
        });
    }
}
