/*
 * Adapts an MMSDK interstitial to the CustomEventInterstitial contract in two steps.
 * loadInterstitial creates the ad for the placement ID, attaches a listener that forwards load,
 * show, close and click events, and starts loading. Later, showInterstitial displays the ad using
 * the context saved during the load. Unlike the banner adapter, events reach the listener directly
 * on the thread the SDK calls back on, with no handler. A show call only works after a load has
 * finished; otherwise showInterstitial just logs a warning.
 */
package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;

import java.util.Map;

public class MillennialInterstitial implements CustomEventInterstitial {
    /**
     * Set by loadInterstitial and read by showInterstitial; stays null until a load creates an
     * instance.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Kept so showInterstitial displays the ad with the same context that loaded it.
     */
    private Context mContext;
    private static final String MY_TAG = "BravoTraDemo";

    @Override
    public void loadInterstitial(final Context context, final CustomEventInterstitialListener listener, final String networkID, final Map<String, Object> params) {
        Log.e(MY_TAG, "dbg: ### Millennial: >>> loadInterstitial ###");
        // params must be non-null here, since toString is called on it.
        Log.e(MY_TAG, "dbg: ### Millennial: params: " + params.toString());
        Log.e(MY_TAG, "dbg: ### Millennial: networkID: " + networkID);
        mContext = context;
        String placementID = "YOUR_PLACEMENT_ID";
        if(networkID != null && networkID.length() > 0){
            placementID = networkID;
            Log.e(MY_TAG, "dbg: ### Millennial: placementID=" + placementID + " ###");
        }else{
            Log.e(MY_TAG, "dbg: ### Millennial: networkID exception ###");
            // Tells the listener, so the waterfall moves on past a missing
            // placement ID.
            listener.onInterstitialFailed(this, new Exception("Millennial: no placement id"));
            return;
        }
        // The context must be an Activity, because of this cast.
        MMSDK.initialize((Activity) context);
        try {
            mInterstitialAd = InterstitialAd.createInstance(placementID);
            mInterstitialAd.setListener(new InterstitialAd.InterstitialListener() {

                @Override
                public void onLoaded(InterstitialAd interstitialAd) {
                    Log.e(MY_TAG, "dbg: ### Millennial: onLoaded ###");
                    // Passes the adapter itself, not the SDK ad, so the caller holds the object
                    // whose showInterstitial displays it.
                    listener.onInterstitialLoaded(MillennialInterstitial.this);
                }

                @Override public void onLoadFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus errorStatus) {
                    // The message falls back from the description to toString and then to fixed
                    // text, so the exception carries a message.
                    String msg = errorStatus.getDescription();
                    if (msg == null) {
                        msg = errorStatus.toString();
                    }
                    if (msg == null) {
                        msg = "Load failed";
                    }
                    Log.e(MY_TAG, "dbg: ### Millennial: onLoadFailed: " + msg);
                    final Exception exception = new Exception(msg);
                    listener.onInterstitialFailed(MillennialInterstitial.this, exception);
                }

                @Override public void onShown(InterstitialAd interstitialAd) {
                    Log.e(MY_TAG, "dbg: ### Millennial: onShown ###");
                    listener.onInterstitialShown(MillennialInterstitial.this);
                }

                // Show failures go to the same onInterstitialFailed callback as load failures, so
                // the listener tells them apart only by the message.
                @Override public void onShowFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus errorStatus) {
                    String msg = errorStatus.getDescription();
                    if (msg == null) {
                        msg = errorStatus.toString();
                    }
                    if (msg == null) {
                        msg = "Load failed";
                    }
                    Log.e(MY_TAG, "dbg: ### Millennial: onShowFailed: " + msg);
                    final Exception exception = new Exception(msg);
                    listener.onInterstitialFailed(MillennialInterstitial.this, exception);
                }

                @Override public void onClosed(InterstitialAd interstitialAd) {
                    Log.e(MY_TAG, "dbg: ### Millennial: onClosed ###");
                    listener.onInterstitialClosed(MillennialInterstitial.this);
                }

                @Override public void onClicked(InterstitialAd interstitialAd) {
                    Log.e(MY_TAG, "dbg: ### Millennial: onClicked ###");
                    listener.onInterstitialClicked(MillennialInterstitial.this);
                }

                // Leaving the application and expiry are only logged; the listener is not told of
                // either.
                @Override public void onAdLeftApplication(InterstitialAd interstitialAd) {
                    Log.i(MY_TAG, "Interstitial Ad left application.");
                }

                @Override public void onExpired(InterstitialAd interstitialAd) {
                    Log.i(MY_TAG, "Interstitial Ad expired.");
                }
            });
        } catch (MMException e) {
            Log.e(MY_TAG, "Error creating interstitial ad", e);
            // Reports the creation failure; the load below still runs only if mInterstitialAd is
            // non-null.
            listener.onInterstitialFailed(this, e);
        }

        if (mInterstitialAd != null) {
            // Load the interstitial ad content into memory.
            Log.i(MY_TAG, "Interstitial Ad loading...");
            // Loads with no metadata; the result arrives later through onLoaded or onLoadFailed,
            // so the log after this line does not mean loading has finished.
            mInterstitialAd.load(context, null);
            Log.i(MY_TAG, "Interstitial Ad loaded?");
        }
    }

    @Override
    public void showInterstitial() {
        Log.e(MY_TAG, "dbg: ### Millennial: >>> showInterstitial ###");
        // isReady gates the show; a call before onLoaded, or after a failed load, only logs a
        // warning and the listener hears nothing.
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            try {
                mInterstitialAd.show(mContext);
            } catch (MMException e) {
                Log.i(MY_TAG, "Unable to show interstitial ad content, exception occurred");
                e.printStackTrace();
            }
        } else {
            Log.w(MY_TAG, "Unable to show interstitial. Ad not loaded.");
        }
    }
}
