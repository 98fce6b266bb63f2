/*
 * Adapts the BravoTra interstitial to MoPub's interstitial custom-event contract. loadInterstitial
 * gathers GDPR values, validates the context and the "invh" ad unit ID, then creates, configures
 * and loads an Interstitial. Its listener passes loaded, shown, clicked and dismissed events to
 * MoPub and turns any failure into NO_FILL. showInterstitial only has an effect between a
 * successful load and onInvalidate, which clears both the listener and the interstitial.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bravotra.sdk.interstitial.Interstitial;
import com.bravotra.sdk.interstitial.InterstitialListener;
import com.bravotra.sdk.networking.BravotraRequestParams;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Bridges MoPub's interstitial custom event to a BravoTra Interstitial.
 */
public class MoPubInterstitialAdapter extends CustomEventInterstitial {

    final static String INTERSTITIAL_FACILITY = "MoPubInterstitialAdapter";
    final static String TAG = "MoPubInterstitial";
    protected Interstitial interstitial;
    /**
     * Null before load and after invalidation; tryReportError and the listener callbacks check it
     * before use.
     */
    CustomEventInterstitialListener customInterstitialListener;
    Context context;
    String invh;
    String extra = "";

    /**
     * invh starts as "" so it is never null before a load sets it.
     */
    public MoPubInterstitialAdapter() {
        super();
        invh = "";
        Log.d(TAG, "BravoTra MoPub Adapter >> constructor");
    }

    @Override
    public void loadInterstitial(Context ctx, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d(TAG, "BravoTra MoPub Adapter >> loadInterstitial");

        try {
            // Below API 19 this reports through the parameter directly, because the field has not
            // been assigned yet.
            if (Build.VERSION.SDK_INT < 19) {
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
                return;
            }

            this.customInterstitialListener = customEventInterstitialListener;

            // Unlike the banner adapter, a null manager or null gdprApplies() throws here and is
            // caught and reported as ADAPTER_CONFIGURATION_ERROR.
            PersonalInfoManager mPersonalInfoManager = MoPub.getPersonalInformationManager();
            // GDPR values are computed before the context and extras are checked, so a
            // privacy-manager failure is reported ahead of configuration errors. The consent
            // string falls back to "1" or "0" from canCollectPersonalInformation() when it is
            // empty.
            String gdpr = mPersonalInfoManager.gdprApplies() ? "1":"0";
            String gdpr_consent = mPersonalInfoManager.getConsentData().getConsentedVendorListIabFormat();
            if (gdpr_consent==null || gdpr_consent.length()==0){
                gdpr_consent = mPersonalInfoManager.canCollectPersonalInformation() ? "1":"0";
            }

            if (ctx == null) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            this.context = ctx;

            // Both a missing key and an empty value fail the same way, as
            // ADAPTER_CONFIGURATION_ERROR.
            if (serverExtras == null || !serverExtras.containsKey("invh") || serverExtras.get("invh").isEmpty()) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            invh = serverExtras.get("invh");

            if (localExtras.containsKey("mopub-intent-ad-report") && localExtras.get("mopub-intent-ad-report")!=null) {
                extra = localExtras.get("mopub-intent-ad-report").toString();
            }

            // Must run after context and invh are assigned, since createInterstitial reads both
            // fields.
            createInterstitial();
            interstitial.setAdapter("mopub");
            interstitial.setListener(new BravoTraInterstitialListener());

            // Unlike the banner, the GDPR parameters are always attached here.
            BravotraRequestParams requestParams = new BravotraRequestParams();
            requestParams.setParam("gdpr", gdpr);
            requestParams.setParam("gdpr_consent", gdpr_consent);
            interstitial.setRequestParams(requestParams);

            interstitial.load();
            // Runs only after load() returns without throwing.
            MoPubUtils.setAdReport(TAG,localExtras);

        } catch (Exception e) {
            Log.d(TAG, "BravoTra MoPub Adapter >> error " + e.getLocalizedMessage());
            tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }


    /**
     * Does nothing when nothing has loaded or the adapter has been invalidated.
     */
    @Override
    protected void showInterstitial() {
        Log.d(TAG, "BravoTra MoPub Adapter >> showInterstitial");
        if(interstitial != null) {
            interstitial.show();
        }
    }

    @Override
    protected void onInvalidate() {
        Log.d(TAG, "BravoTra MoPub Adapter >> onInvalidate");
        // MoPub's listener and the interstitial are let go, so no late callback reaches MoPub.
        customInterstitialListener = null;
        interstitial = null;
    }

    /**
     * Always logs the code, but forwards it only while a MoPub listener is held.
     */
    private void tryReportError(MoPubErrorCode errorCode) {
        Log.e(TAG, "BravoTra MoPub Adapter >> error " + errorCode.toString());
        if (customInterstitialListener != null) {
            customInterstitialListener.onInterstitialFailed(errorCode);
        }
    }

    /**
     * Protected so a subclass can supply its own Interstitial; it uses whatever context and invh
     * hold at call time.
     */
    protected void createInterstitial() {
        interstitial = new Interstitial(context, invh);
    }

    /**
     * Its callbacks read customInterstitialListener when they run, so after onInvalidate they no
     * longer reach MoPub.
     */
    class BravoTraInterstitialListener implements InterstitialListener {

        @Override
        public void onInterstitialLoaded(Interstitial caller) {
            Log.d(TAG, "BravoTra MoPub Adapter >> loaded");
            if (customInterstitialListener != null) {
                customInterstitialListener.onInterstitialLoaded();
            }
        }

        /**
         * Every BravoTra failure is mapped to NO_FILL regardless of the error text.
         */
        @Override
        public void onInterstitialFailed(String error) {
            tryReportError(MoPubErrorCode.NO_FILL);
        }

        @Override
        public void onInterstitialClosed() {
            Log.d(TAG, "BravoTra MoPub Adapter >> closed");
            if (customInterstitialListener != null) {
                customInterstitialListener.onInterstitialDismissed();
            }
        }

        @Override
        public void onInterstitialClicked() {
            Log.d(TAG, "BravoTra MoPub Adapter >> clicked");
            if (customInterstitialListener != null) {
                customInterstitialListener.onInterstitialClicked();
            }
        }

        @Override
        public void onInterstitialShown() {
            Log.d(TAG, "BravoTra MoPub Adapter >> shown");
            if (customInterstitialListener != null) {
                customInterstitialListener.onInterstitialShown();
            }
        }

        /**
         * Completion is only logged and has no MoPub counterpart.
         */
        @Override
        public void onInterstitialFinished() {
            Log.d(TAG, "BravoTra MoPub Adapter >> finished");
        }
    }
}
