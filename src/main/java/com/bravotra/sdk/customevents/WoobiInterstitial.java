/*
 * Adapts Woobi ads to the CustomEventInterstitial contract. loadInterstitial checks the context
 * and app id, builds the ad type that WoobiBravoTra selects, and asks Woobi's ad counter whether
 * offers exist. Only a positive count leads on: carousel reports loaded at once, while display and
 * vidget fetch the ad and report loaded when its cache listener fires. showInterstitial reads the
 * same selection and shows the matching ad, failing when the display or vidget ready flag is
 * unset. Show and close events arrive through the WoobiEventListener built in the constructor and
 * go to the listener stored by the last load that passed the check. That listener is static and
 * shared by every instance, and callers should wait for onInterstitialLoaded before calling show.
 */
package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.woobi.Woobi;
import com.woobi.WoobiAdCountListener;
import com.woobi.WoobiAdCounter;
import com.woobi.WoobiCarouselAd;
import com.woobi.WoobiDisplayAd;
import com.woobi.WoobiError;
import com.woobi.WoobiEventListener;
import com.woobi.WoobiVidgetAd;
import com.woobi.model.WoobiCacheListener;

import java.util.Map;

/**
 * Interstitial adapter for Woobi that loads and shows whichever ad type WoobiBravoTra currently
 * selects.
 */
public class WoobiInterstitial implements CustomEventInterstitial {
    private static final String TAG = "WoobiBravoTraInterstitial";

    private WoobiDisplayAd mWda;
    private WoobiCarouselAd mWca;
    private WoobiEventListener mWoobiEventListener;
    /**
     * Set true only in the display cache listener's onReady, and reset to false at the start of
     * each display load, so showInterstitial refuses a display ad that is still being fetched or
     * whose count came back empty.
     */
    private boolean mIsDisplayAdReady = false;
    private WoobiVidgetAd mWva;
    /**
     * Same role as mIsDisplayAdReady for the vidget path: false from the start of
     * buildAndLoadWoobiVidgetAd until its cache listener's onReady runs.
     */
    private boolean mIsVidgetAdReady = false;
    /**
     * Static, so the callbacks of every instance report to whichever listener the most recent load
     * stored after passing isValidConfiguration; it is null until such a load happens.
     */
    private static CustomEventInterstitialListener sBravoTraInterstitialListener;

    /**
     * Registers the Woobi event listener at construction, before any load, so show and close
     * events have a handler from the start.
     */
    public WoobiInterstitial() {
        setWoobiEventListener();
    }

    /*
    * Shows the ad type chosen in WoobiBravoTra, if it has been loaded.
    */
    @Override
    public void showInterstitial() {
        // Reads the ad type again instead of remembering what was loaded, so it must still match
        // the type used in loadInterstitial; otherwise the ad field for the new type may never
        // have been built.
        switch (WoobiBravoTra.getWoobiAdToShow()) {
            case CAROUSEL:
                // Carousel has no ready flag; loadInterstitial only confirmed through the ad
                // counter that offers exist, and getAndShow is called here directly.
                mWca.getAndShow();
                break;
            case DISPLAY:
                if (!mIsDisplayAdReady) {
                    Log.d(TAG, "Woobi ad is not ready, cannot show");
                    // Fails through the stored listener and returns without touching mWda, for
                    // example when show is called before the cache callback has set the flag.
                    sBravoTraInterstitialListener.onInterstitialFailed(this, new Exception("Ad is not ready, not showing."));
                    return;
                }

                mWda.show();
                break;
            case VIDGET:
                if (!mIsVidgetAdReady) {
                    sBravoTraInterstitialListener.onInterstitialFailed(this, new Exception("Ad is not ready, not showing."));
                    Log.d(TAG, "Woobi ad is not ready, cannot show");
                    return;
                }
                mWva.show();
                break;
            // All three WOOBI_AD values have their own case, so no current value reaches this
            // branch.
            default:
        }

    }

    /**
     * Public, so calling it again builds a new listener and passes it to Woobi.setEventListener
     * again.
     */
    public void setWoobiEventListener() {
        mWoobiEventListener = new WoobiEventListener() {

            @Override
            public void onInitialized() {
            }

            @Override
            public void onError(WoobiError errorType) {
                // Events that arrive before any load has stored a listener are dropped by this
                // null check; the WoobiError's enum name becomes the exception message.
                if (null != sBravoTraInterstitialListener) {
                    sBravoTraInterstitialListener.onInterstitialFailed(WoobiInterstitial.this,
                            new Exception(errorType.name()));
                }
            }

            @Override
            public void onShowOffers() {
            }

            @Override
            public void onCloseOffers() {
            }

            @Override
            public void onShowPopup() {
            }

            @Override
            public void onClosePopup() {
            }

            @Override
            public void onShowWoobiBoard() {
            }

            @Override
            public void onCloseWoobiBoard() {
            }

            @Override
            public void onShowWoobProDialog() {
            }

            @Override
            public void onCloseWoobProDialog() {
            }

            // Show callbacks for carousel, display and vidget all map to onInterstitialShown, and
            // their close callbacks to onInterstitialClosed; offers, popup, board, splash and
            // WoobPro dialog events are ignored.
            @Override
            public void onShowCarousel() {
                if (null != sBravoTraInterstitialListener) {
                    sBravoTraInterstitialListener.onInterstitialShown(WoobiInterstitial.this);
                }
            }

            @Override
            public void onCloseCarousel() {
                if (null != sBravoTraInterstitialListener) {
                    sBravoTraInterstitialListener.onInterstitialClosed(WoobiInterstitial.this);
                }
            }

            @Override
            public void onShowSplash() {
            }

            @Override
            public void onCloseSplash() {
            }

            @Override
            public void onShowDisplay() {
                if (null != sBravoTraInterstitialListener) {
                    sBravoTraInterstitialListener.onInterstitialShown(WoobiInterstitial.this);
                }
            }

            @Override
            public void onCloseDisplay() {
                if (null != sBravoTraInterstitialListener) {
                    sBravoTraInterstitialListener.onInterstitialClosed(WoobiInterstitial.this);
                }
            }

            @Override
            public void onShowVidget() {
                if (null != sBravoTraInterstitialListener) {
                    sBravoTraInterstitialListener.onInterstitialShown(WoobiInterstitial.this);
                }
            }

            @Override
            public void onCloseVidget() {
                if (null != sBravoTraInterstitialListener) {
                    sBravoTraInterstitialListener.onInterstitialClosed(WoobiInterstitial.this);
                }
            }

        };

        // Each callback reports WoobiInterstitial.this, the instance that built this listener, to
        // the shared static listener.
        Woobi.setEventListener(mWoobiEventListener);
    }

    /*
    * Loads the ad type chosen in WoobiBravoTra.
    * Fails when the context is not an Activity or no app id was set with WoobiBravoTra.setWoobiAppId().
    */
    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
                                 String networkID, Map<String, Object> extraInformations) {
        /* check the configuration and load the ad if it is all ok, do not load otherwise */
        if (!isValidConfiguration(context)) {
            // Reports to the listener passed in, not the static one, because the static field is
            // only assigned after the check; a listener stored by an earlier load stays in place.
            customEventInterstitialListener
                    .onInterstitialFailed(this, new Exception("Invalid ad configuration, cannot load ad."));
            return;
        }
        // Stored before any Woobi request starts so the asynchronous count, cache and event
        // callbacks have a listener to report to.
        sBravoTraInterstitialListener = customEventInterstitialListener;
        switch (WoobiBravoTra.getWoobiAdToShow()) {
            case CAROUSEL:
                buildWoobiCarouselAd(context);
                break;
            case DISPLAY:
                buildAndLoadWoobiDisplayAd(context);
                break;
            case VIDGET:
                buildAndLoadWoobiVidgetAd(context);
                break;
            default:

        }
    }

    /**
     * Every build method casts the context to Activity, so a non-Activity context has to be
     * rejected here; the app id must be neither null nor empty, while the client id is not
     * checked.
     */
    private boolean isValidConfiguration(Context context) {
        if (!(context instanceof Activity)) {
            Log.i(TAG,
                    "Woobi requires an Activity context in order to run properly.");
            return false;
        }

        if (TextUtils.isEmpty(WoobiBravoTra.getWoobiAppId())) {
            Log.i(TAG,
                    "Woobi requires a proper AppId in order to run properly. Use WoobiBravoTra.setWoobiAppId() method");
            return false;
        }

        return true;
    }

    private void buildWoobiCarouselAd(Context context) {
        // The carousel ad is only built here and is fetched in showInterstitial; this method just
        // asks how many carousel offers exist.
        mWca = Woobi.getWoobiCarouselAd((Activity) context, WoobiBravoTra.getWoobiAppId());
        mWca.setClientId(WoobiBravoTra.getWoobiClientId());

        // 4 is the carousel ad format
        Woobi.getAdCounter((Activity) context, WoobiBravoTra.getWoobiAppId(), WoobiBravoTra.getWoobiClientId(),
                4,
                new WoobiAdCountListener() {
                    @Override
                    public void onError(WoobiError error) {
                        sBravoTraInterstitialListener.onInterstitialFailed(WoobiInterstitial.this,
                                new Exception("Ad count error, not showing."));
                    }

                    @Override
                    public void onCount(int count) {
                        // Any positive count, e.g. 3, reports loaded straight away; 0 reports
                        // failure and nothing more happens.
                        if (count > 0) {
                            sBravoTraInterstitialListener.onInterstitialLoaded(WoobiInterstitial.this);
                        } else {
                            sBravoTraInterstitialListener.onInterstitialFailed(WoobiInterstitial.this,
                                    new Exception("No offers at the moment, not showing."));
                        }
                    }
                }
        ).get();
    }

    private void buildAndLoadWoobiDisplayAd(Context context) {
        // Reset first so a flag left true by an earlier load cannot let showInterstitial show the
        // ad that is being replaced.
        mIsDisplayAdReady = false;
        mWda = Woobi.getWoobiDisplayAd((Activity) context, WoobiBravoTra.getWoobiAppId());
        mWda.setClientId(WoobiBravoTra.getWoobiClientId());

        // Check for available ads (5 is the display ad format).
        WoobiAdCounter wac =
                Woobi.getAdCounter((Activity) context, WoobiBravoTra.getWoobiAppId(), WoobiBravoTra.getWoobiClientId(),
                        5,
                        new WoobiAdCountListener() {
                            @Override
                            public void onError(WoobiError error) {
                                sBravoTraInterstitialListener.onInterstitialFailed(WoobiInterstitial.this,
                                        new Exception("Ad count error, not showing."));
                            }

                            @Override
                            public void onCount(int count) {
                                if (count > 0) {
                                    // The cache listener is attached before mWda.get() is called,
                                    // and loaded is reported only from its onReady, not on the
                                    // count alone as on the carousel path.
                                    mWda.setWoobiCacheListener(
                                            new WoobiCacheListener() {
                                                @Override
                                                public void onReady() {
                                                    mIsDisplayAdReady = true;
                                                    sBravoTraInterstitialListener
                                                            .onInterstitialLoaded(WoobiInterstitial.this);
                                                }
                                            }
                                    );
                                    mWda.get();
                                } else {
                                    sBravoTraInterstitialListener.onInterstitialFailed(WoobiInterstitial.this,
                                            new Exception("No offers at the moment, not showing."));
                                }
                            }
                        }
                );
        // Starts the count request; nothing is fetched until onCount delivers a positive number.
        wac.get();
    }

    private void buildAndLoadWoobiVidgetAd(Context context) {
        // Same sequence as the display path: reset the flag, count offers, then on a positive
        // count attach the cache listener and fetch.
        mIsVidgetAdReady = false;
        mWva = Woobi.getWoobiVidgetAd((Activity) context, WoobiBravoTra.getWoobiAppId());
        mWva.setClientId(WoobiBravoTra.getWoobiClientId());

        // 7 is the vidget ad format
        Woobi.getAdCounter((Activity) context, WoobiBravoTra.getWoobiAppId(), WoobiBravoTra.getWoobiClientId(),
                7,
                new WoobiAdCountListener() {
                    @Override
                    public void onError(WoobiError error) {
                        sBravoTraInterstitialListener.onInterstitialFailed(WoobiInterstitial.this,
                                new Exception("Ad count error, not showing."));
                    }

                    @Override
                    public void onCount(int count) {
                        // A count of 0 fails without fetching; a positive count fetches through
                        // mWva.get(), and onReady then sets the flag that showInterstitial checks.
                        if (count > 0) {
                            mWva.setWoobiCacheListener(
                                    new WoobiCacheListener() {
                                        @Override
                                        public void onReady() {
                                            mIsVidgetAdReady = true;
                                            sBravoTraInterstitialListener
                                                    .onInterstitialLoaded(WoobiInterstitial.this);
                                        }
                                    }
                            );
                            mWva.get();
                        } else {
                            sBravoTraInterstitialListener.onInterstitialFailed(WoobiInterstitial.this,
                                    new Exception("No offers at the moment, not showing."));
                        }
                    }
                }
        ).get();
    }
}
