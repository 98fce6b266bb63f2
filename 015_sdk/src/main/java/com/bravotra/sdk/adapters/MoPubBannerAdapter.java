/*
 * Loads a banner ad sized by the mediation request and forwards its lifecycle to the MoPub banner
 * listener. loadBanner checks the context, the server "invh" value and the width and height from
 * the local extras. It then builds a BannerTag through the overridable createBanner, attaches the
 * inner listener and starts the load. The inner listener wraps a loaded view in a centered
 * RelativeLayout before handing it on, and maps errors and no-fill to MoPub error codes.
 * onInvalidate detaches and destroys the tag.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravotra.sdk.tags.BannerTag;
import com.mopub.common.util.Views;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Bridges a BravoTra BannerTag into MoPub's custom banner event. Every failure path reports through
 * tryReportError, which does nothing until a listener has been stored.
 */
public class MoPubBannerAdapter extends CustomEventBanner {

    private static final String BANNER_FACILITY = "MoPubBannerAdapter";
    private static final String TAG = "BravoTraAdapter";

    /**
     * context and invh are set by loadBanner and read later by createBanner and the loaded
     * callback, so they must be assigned before createBanner runs.
     */
    private Context context;
    private String invh = "";
    private String extra = "";
    private BannerTag banner;
    private CustomEventBannerListener mopubListener;

    public MoPubBannerAdapter() {
    }

    @Override
    public void loadBanner(final Context c, final CustomEventBannerListener customEventBannerListener, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        Log.d(TAG,"BravoTra MoPub Adapter >> load");
        try {
            // Stored before any check so that every early return below can still report through
            // tryReportError.
            this.mopubListener = customEventBannerListener;
            if (c == null) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }
            this.context = c;
            // A null map, a missing key or an empty value all fail; a key mapped to null throws on
            // isEmpty and reaches the catch, which reports the same configuration error.
            if (serverExtras==null || !serverExtras.containsKey( "invh" ) || serverExtras.get("invh").isEmpty()) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            invh = serverExtras.get("invh");
            // getMoPubSize returns null when either dimension key is absent or its value cannot be
            // read as an Integer.
            Point adSize = getMoPubSize(localExtras);
            if (adSize == null) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            // The ad report is kept as a string only when the key maps to a non-null value;
            // otherwise extra keeps its previous contents.
            if (localExtras.containsKey("mopub-intent-ad-report")) {
                if (localExtras.get("mopub-intent-ad-report")!=null){
                    extra = localExtras.get("mopub-intent-ad-report").toString();
                }
            }

            // Width and height are passed through as given, e.g. a 320 by 50 request builds
            // BannerTag(context, 320, 50, invh).
            banner = createBanner(adSize.x,adSize.y);
            banner.setAdapter("mopub");
            banner.setListener(new BravoTraBannerListener());
            banner.load();
        } catch (Throwable e) {
            Log.d(TAG,"BravoTra MoPub Adapter >> error ", e);
            tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        MoPubUtils.setAdReport(TAG, localExtras);
    }

    /**
     * Both keys are required; a value that is not an Integer throws ClassCastException and a null
     * value throws on unboxing, and either one is reported here before null is returned.
     */
    private Point getMoPubSize(Map<String, Object> localExtras) {
        try {
            if (localExtras.containsKey("com_mopub_ad_width") && localExtras.containsKey("com_mopub_ad_height")) {
                Point adSize = new Point();
                adSize.x = (Integer) localExtras.get("com_mopub_ad_width");
                adSize.y = (Integer) localExtras.get("com_mopub_ad_height");
                return adSize;
            }
        } catch (Exception e) {
            tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }

        return null;
    }

    @Override
    protected void onInvalidate() {
        if (banner!=null) {
            try {
                Views.removeFromParent(banner);
                banner.removeAllViews();
                banner.setListener(null);
                banner.destroy();
            } catch (Throwable e) {
                Log.d(TAG,"BravoTra MoPub Adapter >> error invalidating", e);
            }
            banner = null;
        }
    }

    private void tryReportError(MoPubErrorCode errorCode) {
        if (mopubListener != null) {
            mopubListener.onBannerFailed(errorCode);
        }
    }

    /**
     * Protected and non-final, so a subclass can override how the tag is built; it reads the
     * context and invh fields, not parameters.
     */
    protected BannerTag createBanner(int w,int h){
        return new BannerTag(context,w,h,invh);
    }

    private class BravoTraBannerListener implements BannerTag.Listener {
        @Override
        public void onBannerError(View banner, String message) {
            // The default text is used only for the log line; MoPub always receives INTERNAL_ERROR
            // whatever the message.
            if (message == null || message.isEmpty()) {
                message = "Error in tag banner ";
            }
            Log.e(TAG,"BravoTra MoPub Adapter >> error: " + message);
            tryReportError(MoPubErrorCode.INTERNAL_ERROR);
        }

        @Override
        public void onBannerLoaded(View banner) {
            Log.d(TAG,"BravoTra MoPub Adapter >> loaded");
            // MoPub receives the new RelativeLayout that wraps the tag view, built with the
            // context stored by loadBanner.
            RelativeLayout layout = new RelativeLayout(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            layout.addView(banner,layoutParams);
            if (mopubListener!=null) {
                mopubListener.onBannerLoaded(layout);
            }
        }

        @Override
        public void onBannerClosed(View banner) {
            Log.d(TAG,"BravoTra MoPub Adapter >> closed");
            // A closed banner is reported to MoPub as collapsed.
            if (mopubListener!=null)
                mopubListener.onBannerCollapsed();
        }

        @Override
        public void onBannerFinished() {
            Log.d(TAG,"BravoTra MoPub Adapter >> finished");
        }

        @Override
        public void onBannerClicked(View banner) {
            Log.d(TAG,"BravoTra MoPub Adapter >> clicked");
            if (mopubListener!=null)
                mopubListener.onBannerClicked();
        }

        @Override
        public void onNoFill(View banner) {
            Log.d(TAG,"BravoTra MoPub Adapter >> no fill");
            tryReportError(MoPubErrorCode.NO_FILL);
        }
    }
}
