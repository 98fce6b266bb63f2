/*
 * Adapts a Bravotra interstitial to MoPub's rewarded video contract. MoPub first calls
 * checkAndInitializeSdk, then loadWithSdkInitialized, which validates the extras, applies consent,
 * targeting and floor settings, then creates and loads one interstitial held in rewardedAd. The
 * listener given at creation turns each Bravotra event into the matching MoPubRewardedVideoManager
 * call, so load, show, click, completion and close reach MoPub asynchronously. hasVideoAvailable
 * and showVideo act on that same instance, and onInvalidate releases it and clears the field.
 */
package com.bravotra.sdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravotra.android.BravotraSDK;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;

import java.util.Map;

/**
 * Bridges a Bravotra interstitial into MoPub's rewarded video flow. Each Bravotra callback is
 * forwarded to MoPubRewardedVideoManager under the "Bravotra" network id.
 */
public class MoPubRewardedAdapter extends CustomEventRewardedVideo {

    static final String TAG = "BravotraSDK";
    static final String REWARDED_FACILITY = "MoPubRewardedAdapter";
    /**
     * Passed with every MoPubRewardedVideoManager callback so MoPub can match events to this
     * adapter; it equals the getAdNetworkId value.
     */
    static final String BRAVOTRA_NETWORK_ID = "Bravotra";

    /**
     * Inventory hash taken from the server extras; a load cannot proceed without a non-empty
     * value.
     */
    String invh;
    Context context;
    String extra = "";

    /**
     * Holds the ad from one load; it is null before the first load and after onInvalidate.
     */
    protected BravotraSDK.MFXInterstitial rewardedAd = null;

    @Nullable
    @Override
    protected LifecycleListener getLifecycleListener() {
        // Returning null means no activity lifecycle events are forwarded to the SDK.
        return null;
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {
        return "Bravotra";
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        // Uses the application context so the init does not hold the launcher activity; returning
        // true tells MoPub initialisation finished synchronously.
        context = launcherActivity.getApplicationContext();
        BravotraSDK.init(context);
        return true;
    }

    @Override
    protected void loadWithSdkInitialized(@NonNull Activity activity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {

        Log.i(TAG, "BravoTra MoPub Adapter >> loadRewarded");

        try {
            // Devices below KitKat get a no-fill report instead of a load attempt.
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MoPubRewardedAdapter.class, BRAVOTRA_NETWORK_ID, MoPubErrorCode.NETWORK_NO_FILL);
                return;
            }
            if(activity==null) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }
            BravotraSDK.init(activity);
            // Replaces the application context stored at init with the loading activity.
            context = activity;
            // Fails the load when the key is missing or its value is empty, e.g. "invh" mapped to
            // "".
            if (serverExtras==null || !serverExtras.containsKey(MoPubUtils.MOPUB_INVENTORY_HASH) || serverExtras.get(MoPubUtils.MOPUB_INVENTORY_HASH).isEmpty()) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }
            invh = serverExtras.get(MoPubUtils.MOPUB_INVENTORY_HASH);

            if (localExtras.containsKey(MoPubUtils.MOPUB_AD_REPORT) && localExtras.get(MoPubUtils.MOPUB_AD_REPORT)!=null) {
                extra = localExtras.get(MoPubUtils.MOPUB_AD_REPORT).toString();
            }

            // Writes MoPub's GDPR state into shared preferences before the ad is created, so the
            // request can read it.
            MoPubUtils.handleGDPR(activity);
            if (localExtras != null) {
                if (localExtras.containsKey("demo_age"))
                    BravotraSDK.setDemoAge(((String) localExtras.get("demo_age")));
                if (localExtras.containsKey("demo_gender"))
                    BravotraSDK.setDemoGender((String) localExtras.get("demo_gender"));
                if (localExtras.containsKey("keywords"))
                    BravotraSDK.setDemoKeywords((String) localExtras.get("keywords"));
                if (localExtras.containsKey("location")) {
                    // A value that is not a Location throws ClassCastException, which the outer
                    // catch reports as a configuration error.
                    Location loc = (Location) localExtras.get("location");
                    BravotraSDK.setLatitude(loc.getLatitude());
                    BravotraSDK.setLongitude(loc.getLongitude());
                }
            }
            rewardedAd = BravotraSDK.createInterstitial(activity,invh,new BravotraSDK.MFXInterstitialListener() {
                @Override
                public void onInterstitialLoadFailed(BravotraSDK.MFXInterstitial rewarded, String code) {
                    tryReportError(MoPubErrorCode.INTERNAL_ERROR);
                }

                @Override
                public void onInterstitialLoaded(BravotraSDK.MFXInterstitial rewarded) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> loaded");
                    // Every forwarding callback checks rewardedAd, so events arriving after
                    // onInvalidate cleared it are dropped instead of reported to MoPub.
                    if(rewardedAd!=null) {
                        MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(MoPubRewardedAdapter.class,BRAVOTRA_NETWORK_ID);
                    }
                }

                @Override
                public void onInterstitialShown(BravotraSDK.MFXInterstitial rewarded) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> shown");
                    if(rewardedAd!=null) {
                        MoPubRewardedVideoManager.onRewardedVideoStarted(MoPubRewardedAdapter.class,BRAVOTRA_NETWORK_ID);
                    }
                }

                @Override
                public void onInterstitialClosed(BravotraSDK.MFXInterstitial rewarded) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> closed");
                    if(rewardedAd!=null) {
                        MoPubRewardedVideoManager.onRewardedVideoClosed(MoPubRewardedAdapter.class,BRAVOTRA_NETWORK_ID);
                    }
                }

                @Override
                public void onInterstitialFinished(BravotraSDK.MFXInterstitial rewarded) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> finished");
                    if(rewardedAd!=null) {
                        // Completion grants a reward of amount 1; MoPub treats this as the user
                        // earning the reward.
                        MoPubRewardedVideoManager.onRewardedVideoCompleted(MoPubRewardedAdapter.class, BRAVOTRA_NETWORK_ID, MoPubReward.success("", 1));
                    }
                }

                @Override
                public void onInterstitialClicked(BravotraSDK.MFXInterstitial rewarded,String the_url) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> clicked");
                    if(rewardedAd!=null) {
                        MoPubRewardedVideoManager.onRewardedVideoClicked(MoPubRewardedAdapter.class, BRAVOTRA_NETWORK_ID);
                    }
                }
            });
            //////AD floor
            if (localExtras!=null && localExtras.containsKey("r_floor")) {
                // The floor arrives as text, e.g. "0.25" becomes 0.25f; a non-numeric value is
                // swallowed and the ad loads with no floor set.
                String val = (String)localExtras.get("r_floor");
                if(val!=null && val.length()>0) {
                    try {
                        float fVal = Float.valueOf(val);
                        BravotraSDK.setInterstitialFloorPrice(rewardedAd,fVal);
                    }catch (NumberFormatException e){}
                }
            }
            // The adapter name and floor are set before loadInterstitial so they apply to this
            // request.
            BravotraSDK.setInterstitialAdapterName(rewardedAd,MoPubUtils.ADAPTER_NAME);
            BravotraSDK.loadInterstitial(rewardedAd);
            // Only logs the parsed ad report; it does not change the load.
            MoPubUtils.setAdReport(TAG, localExtras);

        }catch (Exception e) {
            Log.i(TAG, "BravoTra MoPub Adapter >> error "+e.getLocalizedMessage());
            // Any exception thrown during setup is reported as a configuration error rather than
            // left to propagate to MoPub.
            tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected boolean hasVideoAvailable() {
        // True only once the ad has loaded, not while it loads or after it failed.
        if(rewardedAd==null) {
            return false;
        }
        // Readiness is decided by the SDK for this specific instance.
        return BravotraSDK.isInterstitialReady(rewardedAd);
    }

    @Override
    protected void showVideo() {
        Log.i(TAG, "BravoTra MoPub Adapter >> showVideo");
        // Does nothing if no load has run or the ad was invalidated; MoPub receives no failure
        // event in that case.
        if(rewardedAd!=null) {
            BravotraSDK.showInterstitial(rewardedAd);
        }
    }

    @Override
    protected void onInvalidate() {
        Log.i(TAG, "BravoTra MoPub Adapter >> onInvalidate");
        if (rewardedAd!=null) {
            // Releases the SDK resources first, then clears the field so later show or
            // availability calls become no-ops.
            BravotraSDK.releaseInterstitial(rewardedAd);
            rewardedAd = null;
        }
    }

    /**
     * Reports a load failure. It is also used when the Bravotra load callback fails.
     */
    private void tryReportError(MoPubErrorCode errorCode) {
        // Logs the error code, then reports it to MoPub as a load failure for this adapter class
        // and network id.
        Log.e(TAG, "BravoTra MoPub Adapter >> error "+errorCode.toString());
        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MoPubRewardedAdapter.class, BRAVOTRA_NETWORK_ID, errorCode);
    }
}
