/*
 * Handles MoPub's interstitial load request by checking the context and the "invh" server extra,
 * running consent handling and static targeting, then creating, configuring and loading a
 * BravotraSDK interstitial. The interstitial's listener relays load, show, dismiss and click
 * callbacks to the MoPub listener that loadInterstitial stored. Because tryReportError reads that
 * stored listener, it is saved before any check that can fail. Later, MoPub calls showInterstitial
 * to display the stored interstitial, and onInvalidate releases it and clears the field.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.bravotra.android.BravotraSDK;
import com.bravotra.sdk.logging.RemoteLogger;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Bridges a BravotraSDK interstitial into MoPub's custom event interstitial flow. Loading happens in
 * loadInterstitial; showing waits for MoPub to call showInterstitial.
 * Load, show and error events are posted to RemoteLogger; the ad is kept in a field so
 * showInterstitial can reach it.
 */
public class MoPubInterstitialAdapter extends CustomEventInterstitial {

    static final String TAG = "BravotraSDK";
    /**
     * Passed to RemoteLogger as the facility, so every post from this class carries the same
     * source name.
     */
    static final String INTERSTITIAL_FACILITY = "MoPubInterstitialAdapter";

    /**
     * Read by the anonymous listener through MoPubInterstitialAdapter.this, so callbacks log the
     * value set by the most recent load.
     */
    String invh;
    Context context;
    protected BravotraSDK.MFXInterstitial interstitial;
    /**
     * Stays null until a load gets past the API check, and tryReportError does nothing while it is
     * null.
     */
    CustomEventInterstitialListener customInterstitialListener;

    /**
     * Starts empty and is replaced only when the ad-report extra is present and non-null. A value
     * set by one load stays on the instance for later loads.
     */
    String extra = "";

    @Override
    public void loadInterstitial(final Context adContext, final CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        Log.i(TAG, "BravoTra MoPub Adapter >> loadInterstitial");

        try {

            // Below API 19 the adapter reports NO_FILL at once and never touches BravotraSDK.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
                return;
            }

            // Stored before the null-context check so that a null context can still be reported to
            // MoPub.
            customInterstitialListener = customEventInterstitialListener;

            if(adContext == null) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            BravotraSDK.init(adContext);

            this.context = adContext;

            // A null map, an absent key or an empty value all fail here. A key mapped to null
            // throws at isEmpty and lands in the catch block, which reports the same error code.
            if (serverExtras == null || !serverExtras.containsKey("invh") || serverExtras.get("invh").isEmpty()) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            invh = serverExtras.get("invh");

            if ((localExtras.containsKey("mopub-intent-ad-report"))&&(localExtras.get("mopub-intent-ad-report") != null))
                extra = localExtras.get("mopub-intent-ad-report").toString();

            MoPubUtils.handleGDPR(adContext);

            if(localExtras != null) {

                // These targeting values are static BravotraSDK state and persist across requests.
                if(localExtras.containsKey("demo_age")) { BravotraSDK.setDemoAge((String)localExtras.get("demo_age")); }
                if(localExtras.containsKey("demo_gender")) { BravotraSDK.setDemoGender((String)localExtras.get("demo_gender")); }
                if(localExtras.containsKey("keywords")) { BravotraSDK.setDemoKeywords((String)localExtras.get("keywords")); }

                if(localExtras.containsKey("location")) {
                    Location loc = (Location) localExtras.get("location");
                    BravotraSDK.setLatitude(loc.getLatitude());
                    BravotraSDK.setLongitude(loc.getLongitude());
                }
            }

            // Kept in a field because showInterstitial and onInvalidate run later, outside this
            // call.
            interstitial = BravotraSDK.createInterstitial(adContext, invh, new BravotraSDK.MFXInterstitialListener() {

                // Every BravotraSDK load error is mapped to INTERNAL_ERROR. The error text is not
                // forwarded.
                @Override
                public void onInterstitialLoadFailed(BravotraSDK.MFXInterstitial interstitial, String errCode) {

                    // The BravotraSDK error text reaches only RemoteLogger, wrapped as the message
                    // of an Exception.
                    tryReportError(MoPubErrorCode.INTERNAL_ERROR);
                    RemoteLogger.post(MoPubInterstitialAdapter.this.context, MoPubInterstitialAdapter.this.invh, RemoteLogger.Message.ERROR_INTERSTITIAL.toString(), INTERSTITIAL_FACILITY, extra, new Exception(errCode));

                }

                @Override
                public void onInterstitialLoaded(BravotraSDK.MFXInterstitial interstitial) {

                    Log.i(TAG, "BravoTra MoPub Adapter >> loaded");

                    // This interstitial is the callback parameter, which shadows the field, so the
                    // check does not depend on onInvalidate having cleared the field.
                    if(interstitial != null && customInterstitialListener != null)
                        customInterstitialListener.onInterstitialLoaded();
                    RemoteLogger.post(MoPubInterstitialAdapter.this.context, MoPubInterstitialAdapter.this.invh, RemoteLogger.Message.LOADED_INTERSTITIAL.toString(), INTERSTITIAL_FACILITY, extra);
                }

                @Override
                public void onInterstitialShown(BravotraSDK.MFXInterstitial interstitial) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> shown");
                    if(interstitial != null && customInterstitialListener != null)
                        customInterstitialListener.onInterstitialShown();
                    RemoteLogger.post(MoPubInterstitialAdapter.this.context, MoPubInterstitialAdapter.this.invh, RemoteLogger.Message.SHOWN_INTERSTITIAL.toString(), INTERSTITIAL_FACILITY, extra);
                }

                @Override
                public void onInterstitialClosed(BravotraSDK.MFXInterstitial interstitial) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> closed");
                    // A close is reported to MoPub as a dismissal, and nothing is posted to
                    // RemoteLogger.
                    if(interstitial != null && customInterstitialListener != null)
                        customInterstitialListener.onInterstitialDismissed();
                }

                @Override
                public void onInterstitialFinished(BravotraSDK.MFXInterstitial interstitial) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> finished");
                }

                @Override
                public void onInterstitialClicked(BravotraSDK.MFXInterstitial interstitial, String url) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> clicked");
                    if(interstitial != null && customInterstitialListener != null)
                        customInterstitialListener.onInterstitialClicked();

                }

            });

            // A value such as "0.75" becomes a floor of 0.75f. An empty or unparsable value is
            // ignored and no floor is set.
            if (localExtras != null && localExtras.containsKey("r_floor")){
                String floorPrice = (String)localExtras.get("r_floor");
                if (floorPrice != null && floorPrice.length() > 0) {
                    try {
                        float price = Float.valueOf(floorPrice);
                        BravotraSDK.setInterstitialFloorPrice(interstitial,price);
                    }catch (NumberFormatException e) {}
                }
            }

            BravotraSDK.setInterstitialAdapterName(interstitial,"mopub");
            // The listener is attached at creation, before load(), so no load callback can be missed.
            BravotraSDK.loadInterstitial(interstitial);

            // Runs only when setup returned normally; the early returns and the catch block skip
            // it.
            MoPubUtils.setAdReport("BravotraSDK", localExtras);

        } catch(Exception e) {

            // Covers any Exception from the first check through loadInterstitial. If the failure
            // came early, context and invh may still be null when they are posted.
            Log.i(TAG, "BravoTra MoPub Adapter >> error " +e.getLocalizedMessage());
            tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            RemoteLogger.post(MoPubInterstitialAdapter.this.context, MoPubInterstitialAdapter.this.invh, RemoteLogger.Message.ERROR_INTERSTITIAL.toString(), INTERSTITIAL_FACILITY, extra, e);

        }


    }

    @Override
    protected void showInterstitial() {

        // Logs even when there is nothing to show.
        Log.i(TAG, "BravoTra MoPub Adapter >> showInterstitial");

        // Guards the case where loading stopped before an interstitial was created.
        if(interstitial != null)
            BravotraSDK.showInterstitial(interstitial);
    }

    @Override
    protected void onInvalidate() {

        Log.i(TAG, "BravoTra MoPub Adapter >> onInvalidate");

        // Releasing and clearing the field makes a second call, or a later showInterstitial, a
        // no-op.
        // MoPub is not told the user left the application: invalidation is no dismissal.
        if(interstitial != null) {
            BravotraSDK.releaseInterstitial(interstitial);
            interstitial = null;
        }

    }

    /**
     * Always logs the code, but notifies MoPub only when a listener has been stored.
     */
    private void tryReportError(MoPubErrorCode errorCode) {
        Log.e(TAG, "BravoTra MoPub Adapter >> error " + errorCode.toString());
        if(customInterstitialListener != null) {
            customInterstitialListener.onInterstitialFailed(errorCode);
        }
    }

}
