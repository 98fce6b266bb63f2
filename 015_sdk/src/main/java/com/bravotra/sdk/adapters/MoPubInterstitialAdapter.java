package com.bravotra.sdk.adapters;

import android.content.Context;
import android.util.Log;

import com.bravotra.sdk.interstitial.Interstitial;
import com.bravotra.sdk.interstitial.InterstitialListener;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Bridges a BravoTra Interstitial into MoPub's custom interstitial event. Every failure is logged
 * and then forwarded only if a listener is set.
 */
public class MoPubInterstitialAdapter extends CustomEventInterstitial {

    static final String INTERSTITIAL_FACILITY = "MoPubInterstitialAdapter";
    static final String TAG = "MoPubInterstitial";

    Context context;
    String invh = "";
    String extra = "";
    protected Interstitial interstitial;
    CustomEventInterstitialListener customInterstitialListener;


    public MoPubInterstitialAdapter() {
        Log.d(TAG,"BravoTra MoPub Adapter >> constructor");
    }

    @Override
    public void loadInterstitial(final Context c, final CustomEventInterstitialListener customEventInterstitialListener, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        Log.d(TAG,"BravoTra MoPub Adapter >> loadInterstitial");

        try{
            // Stored first so that even the null-context check can report a failure.
            customInterstitialListener = customEventInterstitialListener;

            if (c == null) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            this.context = c;

            // An empty or absent "invh" is rejected. createInterstitial uses invh together with
            // the context set just above.
            if (serverExtras==null || !serverExtras.containsKey( "invh" ) || serverExtras.get("invh").isEmpty()) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            invh = serverExtras.get("invh");

            // Only a non-null value under this key is captured, through toString.
            if (localExtras.containsKey("mopub-intent-ad-report")) {
                if (localExtras.get("mopub-intent-ad-report")!=null){
                    extra = localExtras.get("mopub-intent-ad-report").toString();
                }
            }

            // This call must come before the setters below, because it is what assigns the
            // interstitial field.
            createInterstitial();
            interstitial.setAdapter("mopub");
            interstitial.setListener(new BravoTraInterstitialListener());
            interstitial.load();
            MoPubUtils.setAdReport(TAG, localExtras);
        }
        catch (Exception e){
            Log.d(TAG,"BravoTra MoPub Adapter >> error " + e.getLocalizedMessage());
            tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {
        Log.d(TAG,"BravoTra MoPub Adapter >> showInterstitial");
        if (interstitial != null) {
            interstitial.show();
        }
    }

    @Override
    protected void onInvalidate() {
        Log.d(TAG,"BravoTra MoPub Adapter >> onInvalidate");
        if (customInterstitialListener != null) {
            customInterstitialListener.onLeaveApplication();
        }
    }


    private void tryReportError(MoPubErrorCode errorCode) {
        Log.e(TAG,"BravoTra MoPub Adapter >> error " + errorCode.toString());
        if (customInterstitialListener != null) {
            customInterstitialListener.onInterstitialFailed(errorCode);
        }
    }

    protected void createInterstitial(){
        interstitial = new Interstitial(context,invh);
    }


    class BravoTraInterstitialListener implements InterstitialListener {

        @Override
        public void onInterstitialLoaded(Interstitial interstitial) {
            Log.d(TAG,"BravoTra MoPub Adapter >> loaded");
            if (customInterstitialListener != null) {
                customInterstitialListener.onInterstitialLoaded();
            }
        }

        @Override
        public void onInterstitialFailed(String error) {
            // Every BravoTra failure, whatever the message, is mapped to NO_FILL.
            tryReportError(MoPubErrorCode.NO_FILL);
        }

        @Override
        public void onInterstitialClosed() {
            Log.d(TAG,"BravoTra MoPub Adapter >> closed");
            if (customInterstitialListener != null) {
                customInterstitialListener.onInterstitialDismissed();
            }
        }

        @Override
        public void onInterstitialClicked() {
            Log.d(TAG,"BravoTra MoPub Adapter >> clicked");
            if (customInterstitialListener != null) {
                customInterstitialListener.onInterstitialClicked();
            }
        }

        @Override
        public void onInterstitialShown() {
            Log.d(TAG,"BravoTra MoPub Adapter >> shown");
            if (customInterstitialListener != null) {
                customInterstitialListener.onInterstitialShown();
            }
        }

        @Override
        public void onInterstitialFinished() {
            Log.d(TAG,"BravoTra MoPub Adapter >> finished");
        }
    }
}
