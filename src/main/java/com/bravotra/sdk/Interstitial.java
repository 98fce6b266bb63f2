package com.bravotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bravotra.sdk.customevents.CustomEvent;
import com.bravotra.sdk.customevents.CustomEventInterstitial;
import com.bravotra.sdk.customevents.CustomEventInterstitialListener;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen ad built on a Banner. It loads either through the banner itself or through a
 * waterfall of custom events, each of which can set ready.
 */
public class Interstitial {
    Banner ad;

    ViewGroup rootView = null;
    InterstitialListener listener = null;
    CustomEventInterstitial readyCustomInterstitial = null;

    boolean ready = false;
    boolean shown = false;
    // The orientation the ad is sized for, kept while it shows, and the host's own, given back at close.
    int adOrientation;
    int hostOrientation;

    Context context = null;

    LinkedList<CustomEvent> customEvents = new LinkedList<CustomEvent>();
    // The ad response of the last load: the banner shows its ad when no custom interstitial loads.
    JSONObject adObj = null;

    public Interstitial(Context context) {
        this.context = context;

        // Only portrait and landscape create the banner. Any other orientation value leaves ad
        // null, and setSkip below then throws. The context must be an Activity, or the casts fail.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            adOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            ad = new Banner(context, 320, 480);
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            ad = new Banner(context, 480, 320);
        }
        // The banner fills its parent with a black background, so it covers the activity content
        // when added in show().
        ad.setSkip(true);
        ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ad.setBackgroundColor(Color.BLACK);

        final Interstitial self = this;
        BannerListener bannerListener = new BannerListener() {
            @Override
            public void onBannerError(View unit, Exception exception) {
                if(listener != null) listener.onInterstitialFailed(self, exception);
            }

            @Override
            public void onBannerLoaded(View unit) {
                ready = true;
                if(listener != null) listener.onInterstitialLoaded(self);
            }

            @Override
            public void onBannerClosed(View unit) {
                if(rootView != null) {
                    rootView.removeView(ad);
                    ((Activity) context).setRequestedOrientation(hostOrientation);
                }
                if(listener != null) listener.onInterstitialClosed(self);
            }

            @Override
            public void onBannerFinished() {
                if(listener != null) listener.onInterstitialFinished();
            }

            @Override
            public void onBannerClicked(View unit) {
                if(listener != null) listener.onInterstitialClicked(self);
            }

            // Returning true hands the event list to this class's waterfall.
            @Override
            public boolean onCustomEvent(JSONArray events) {
                handleCustomEvents(events);
                return true;
            }

            @Override
            public boolean onCustomEvent(JSONArray events, JSONObject adObj) {
                self.adObj = adObj;
                return onCustomEvent(events);
            }
        };
        ad.setListener(bannerListener);
    }

    public void show() {
        Log.d("BravoTraLog", "show interstitial");
        // Only the plain-banner path sets shown, so a custom-event interstitial can be shown again
        // on later calls.
        if(shown) {
            Log.d("BravoTraLog", "interstitial already shown");
            return;
        }
        if(!ready) {
            Log.d("BravoTraLog", "interstitial not ready");
            return;
        }

        // A custom network that reported loaded takes priority over the banner view.
        if(readyCustomInterstitial != null) {
            Log.d("BravoTraLog", "custom event interstitial");
            readyCustomInterstitial.showInterstitial();
            return;
        }

        // The ad is attached to the activity's content frame until the banner closes.
        rootView = ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.addView(ad);
        hostOrientation = ((Activity) context).getRequestedOrientation();
        ((Activity) context).setRequestedOrientation(adOrientation);
        shown = true;
        if(listener != null) listener.onInterstitialShown(this);
    }

    public void load(String invh) {
        Log.d("BravoTraLog", "load interstitial");
        ad.load(invh);
    }

    /**
     * Loads the inventory hash set with setInventoryHash, as load(String) does.
     */
    public void load() {
        ad.load();
    }

    public void setInventoryHash(String invh) {
        ad.setInventoryHash(invh);
    }

    public Banner getAd() {
        return ad;
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void onPause() {
        ad.onPause();
    }

    public void onResume() {
        ad.onResume();
    }


    /**
     * Resets the waterfall state, then parses every entry before trying any. Any malformed entry
     * is skipped, and the others are tried. With an empty array the banner shows
     * the ad of the ad response.
     */
    private void handleCustomEvents(JSONArray events) {
        readyCustomInterstitial = null;
        customEvents.clear();

        for(int i=0; i<events.length(); i++) {
            CustomEvent ev = new CustomEvent();
            JSONObject event = null;
            try {
                event = events.getJSONObject(i);
                ev.className = event.getString("class");
                ev.networkId = event.getString("parameter");
                ev.pixel = event.getString("pixel");
                customEvents.add(ev);
            } catch (JSONException e) {
                Log.e("BravoTraLog", "Custom event parsing error", e);
                continue;
            }
        }
        final Interstitial self = this;
        final FirePixel fire = new FirePixel();
        CustomEventInterstitialListener customEventListener = new CustomEventInterstitialListener() {
            @Override
            public void onInterstitialLoaded(CustomEventInterstitial unit) {
                // Only the first network to report loaded is kept. Later loads are ignored, so its
                // pixel is not fired and the queue is not advanced.
                if(readyCustomInterstitial != null) return;
                readyCustomInterstitial = unit;
                self.ready = true;
                // The head of the queue is assumed to be the network that just loaded. Its pixel
                // fires once, then it is dequeued.
                fire.execute(customEvents.getFirst().pixel);
                customEvents.removeFirst();
                if(self.listener != null) self.listener.onInterstitialLoaded(self);
            }

            @Override
            public void onInterstitialFailed(CustomEventInterstitial unit, Exception exception) {
                // Drops the failed head and tries the next entry with this same listener. The
                // caller's listener hears of a failure only after every entry has failed, and it
                // gets the last exception. Before that, the banner shows the ad of the ad response
                // if it can. A later failure of the network that loaded (e.g. on refresh) is
                // ignored, as later loads are.
                if(readyCustomInterstitial != null) return;
                customEvents.removeFirst();
                if(customEvents.size() > 0) {
                    handleCustomEvent(customEvents.getFirst(), this);
                } else if(!useBannerAd()) {
                    if(self.listener != null) self.listener.onInterstitialFailed(self, exception);
                }
            }

            @Override
            public void onInterstitialShown(CustomEventInterstitial unit) {
                if(self.listener != null) self.listener.onInterstitialShown(self);
            }

            @Override
            public void onInterstitialClosed(CustomEventInterstitial unit) {
                if(self.listener != null) self.listener.onInterstitialClosed(self);
            }

            @Override
            public void onInterstitialFinished() {
                if(self.listener != null) self.listener.onInterstitialFinished();
            }

            @Override
            public void onInterstitialClicked(CustomEventInterstitial unit) {
                if(self.listener != null) self.listener.onInterstitialClicked(self);
            }
        };
        if(customEvents.isEmpty()) {
            if(!useBannerAd() && listener != null) listener.onInterstitialFailed(this, new Exception("ad object is null"));
            return;
        }
        handleCustomEvent(customEvents.getFirst(), customEventListener);
    }

    /**
     * No custom interstitial loaded: the banner renders the ad of the ad response and, as Banner
     * does for its own waterfall, reports it loaded, which makes the interstitial ready.
     */
    private boolean useBannerAd() {
        if(adObj == null || !ad.render(adObj)) return false;
        ad.listener.onBannerLoaded(ad);
        return true;
    }

    /**
     * Resolves the adapter by naming convention. For example, className "Foo" loads
     * com.bravotra.sdk.customevents.FooInterstitial through its public no-arg constructor.
     */
    private void handleCustomEvent(CustomEvent ev, CustomEventInterstitialListener listener) {
        String className = ev.className;
        String networkId = ev.networkId;

        CustomEventInterstitial customInterstitial = null;

        Class clazz = null;
        try {
            clazz = Class.forName("com.bravotra.sdk.customevents." + className + "Interstitial");
            Constructor co = clazz.getConstructor();
            customInterstitial = (CustomEventInterstitial) co.newInstance();

        } catch (Exception e) {
            // A missing or non-instantiable class counts as a network failure, so the waterfall
            // moves on to the next entry.
            listener.onInterstitialFailed(null, e);
            return;
        }

        Map<String, Object> inputParams = new HashMap<String, Object>();
        customInterstitial.loadInterstitial(context, listener, networkId, inputParams);
    }
}
