/*
 * Adapts the BravoTra banner to MoPub's banner custom-event contract. On load it checks the API
 * level, ad unit ID and ad size, builds a Banner of that size and attaches GDPR request parameters
 * when MoPub's privacy manager can supply them. The inner listener turns the Banner's events into
 * MoPub listener calls, and tryReportError reports every failure path. onInvalidate detaches the
 * Banner and swaps in a listener that does nothing, so events that arrive after invalidation are
 * dropped.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;

import com.bravotra.sdk.banner.Banner;
import com.bravotra.sdk.networking.BravotraRequestParams;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.common.util.Views;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Bridges MoPub's banner custom event to a BravoTra Banner, forwarding load, click, collapse and
 * failure callbacks to the MoPub listener.
 */
public class MoPubBannerAdapter extends CustomEventBanner {
    private final static String BANNER_FACILITY = "MoPubBannerAdapter";
    private final static String TAG = "BravoTraAdapter";
    /**
     * Assigned only after the API-level check and SDK initialisation, so tryReportError does
     * nothing for failures that happen before that point.
     */
    private CustomEventBannerListener mopubListener;
    private Banner banner;
    private Context context;
    private String invh = "";
    private String extra = "";

    @Override
    public void loadBanner(Context ctx, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d(TAG, "BravoTra MoPub Adapter >> load");
        try {
            // Below API 19 the failure goes straight to the parameter listener, because
            // mopubListener has not been stored yet.
            if (Build.VERSION.SDK_INT < 19) {
                customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
                return;
            }

            // A missing "invh" becomes "" before it is used as the ad unit ID for MoPub's SDK
            // configuration.
            invh = serverExtras.get("invh");
            if (invh == null) {
                invh = "";
            }
            MoPub.initializeSdk(ctx, new SdkConfiguration.Builder(invh).build(), null);

            this.mopubListener = customEventBannerListener;

            if (ctx == null) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            this.context = ctx;

            // This check runs after the defaulting above, so a missing or empty "invh" is still
            // rejected here.
            if (serverExtras == null || !serverExtras.containsKey("invh") || serverExtras.get("invh").isEmpty()) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            // Null means the MoPub width or height key is absent or could not be read, so the load
            // is rejected.
            Point size = getMoPubSize(localExtras);

            if (size == null) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            if (localExtras.containsKey("mopub-intent-ad-report") && localExtras.get("mopub-intent-ad-report")!=null) {
                extra = localExtras.get("mopub-intent-ad-report").toString();
            }

            // The Banner takes the MoPub-supplied pixel size and reports back through
            // BravoTraBannerListener.
            banner = new Banner(ctx, size.x, size.y, invh, new BravoTraBannerListener());
            banner.setAdapter("mopub");

            PersonalInfoManager mPersonalInfoManager = MoPub.getPersonalInformationManager();
            // GDPR parameters are only attached when both the manager and gdprApplies() are
            // non-null. For example, if GDPR applies, the vendor list string is empty and personal
            // data may not be collected, the parameters are gdpr=1 and gdpr_consent=0.
            if (mPersonalInfoManager!=null) {
                Boolean gdprAppBool = mPersonalInfoManager.gdprApplies();
                if (gdprAppBool!=null) {
                    String gdpr = mPersonalInfoManager.gdprApplies() ? "1" : "0";
                    String gdpr_consent = mPersonalInfoManager.getConsentData().getConsentedVendorListIabFormat();
                    if (gdpr_consent == null || gdpr_consent.length() == 0) {
                        gdpr_consent = mPersonalInfoManager.canCollectPersonalInformation() ? "1" : "0";
                    }
                    BravotraRequestParams requestParams = new BravotraRequestParams();
                    requestParams.setParam("gdpr", gdpr);
                    requestParams.setParam("gdpr_consent", gdpr_consent);
                    banner.addParams(requestParams);
                }
            }
            banner.load();

        } catch (Throwable e) {
            Log.d(TAG, "BravoTra MoPub Adapter >> error ", e);
            tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        // Reached only after banner.load() returns; early returns and caught errors skip the ad
        // report.
        MoPubUtils.setAdReport(TAG,localExtras);
}

    /**
     * Returns a Point only when both size keys are present and hold values that unbox to int;
     * otherwise it returns null.
     */
    private Point getMoPubSize(Map<String, Object> localExtras) {
        try {
            if (localExtras.containsKey("com_mopub_ad_width")
                    && localExtras.containsKey("com_mopub_ad_height")) {
                Point size = new Point();
                // The cast unboxes an Integer, so any other boxed type throws and is handled by
                // the catch below.
                size.x = (int) localExtras.get("com_mopub_ad_width");
                size.y = (int) localExtras.get("com_mopub_ad_height");
                return size;
            }
        } catch (Exception e) {
            tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return null;
        }
        return null;
    }

    /**
     * Does nothing if no banner was ever created.
     */
    @Override
    protected void onInvalidate() {
        if (banner == null) {
            return;
        }
        try {
            Views.removeFromParent(banner);
            banner.removeAllViews();
            // The replacement listener ignores every event, so callbacks that fire after
            // invalidation never reach MoPub.
            banner.setListener(new Banner.Listener(){
                @Override
                public void onBannerError(Banner banner, Exception e) {
                }

                @Override
                public void onBannerLoaded(Banner banner) {
                }

                @Override
                public void onBannerClosed(Banner banner) {
                }

                @Override
                public void onBannerFinished() {
                }

                @Override
                public void onBannerClicked(Banner banner) {
                }

                @Override
                public void onNoFill(Banner banner) {
                }
            });
        } catch (Throwable e) {
            Log.d(TAG, "BravoTra MoPub Adapter >> error invalidating", e);
        }

        // Cleared even if teardown threw, so a second invalidate returns early.
        banner = null;
    }

    /**
     * Failures are dropped silently when no MoPub listener has been stored.
     */
    private void tryReportError(MoPubErrorCode errorCode) {
        if (mopubListener != null) {
            mopubListener.onBannerFailed(errorCode);
        }
    }

    /**
     * BravoTra errors map to INTERNAL_ERROR, no-fill maps to NO_FILL, close maps to a collapse,
     * and clicks are passed through.
     */
    private class BravoTraBannerListener implements Banner.Listener {
        @Override
        public void onBannerError(Banner banner, Exception error) {
            Log.e(TAG, "BravoTra MoPub Adapter >> error: ", error);
            tryReportError(MoPubErrorCode.INTERNAL_ERROR);
        }

        @Override
        public void onBannerLoaded(Banner banner) {
            Log.d(TAG, "BravoTra MoPub Adapter >> loaded");
            if (mopubListener != null) {
                mopubListener.onBannerLoaded(banner);
            }
        }

        @Override
        public void onBannerClosed(Banner banner) {
            Log.d(TAG, "BravoTra MoPub Adapter >> closed");
            if (mopubListener != null) {
                mopubListener.onBannerCollapsed();
            }
        }

        /**
         * Completion is only logged and has no MoPub counterpart.
         */
        @Override
        public void onBannerFinished() {
            Log.d(TAG, "BravoTra MoPub Adapter >> finished");
        }

        @Override
        public void onBannerClicked(Banner banner) {
            Log.d(TAG, "BravoTra MoPub Adapter >> clicked");
            if (mopubListener != null) {
                mopubListener.onBannerClicked();
            }
        }

        @Override
        public void onNoFill(Banner banner) {
            Log.d(TAG, "BravoTra MoPub Adapter >> no fill");
            tryReportError(MoPubErrorCode.NO_FILL);
        }
    }
}
