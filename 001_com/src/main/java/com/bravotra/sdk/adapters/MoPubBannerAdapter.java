package com.bravotra.sdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;

import com.bravotra.android.BravotraSDK;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Bridges a BravotraSDK banner into the MoPub custom event banner flow and forwards load,
 * impression, collapse and click callbacks to the MoPub listener.
 */
public class MoPubBannerAdapter extends CustomEventBanner {

    private static final String TAG = "BravotraSDK";
    private static final String BANNER_FACILITY = "MoPubBannerAdapter";

    private BravotraSDK.MFXBanner banner;
    private String invh;
    private CustomEventBannerListener mopubListener;
    private FrameLayout bannerFrame = null;
    private Context context;

    private String extra;

    @Override
    public void loadBanner(final Context adContext, final CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.i(TAG, "BravoTra MoPub Adapter >> load");

        try {

            // Below API 19 the adapter reports NO_FILL right away and never initialises or
            // requests from BravotraSDK.
            if (Build.VERSION.SDK_INT < 19) {
                customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
                return;
            }

            BravotraSDK.init(adContext);

            invh = serverExtras.get("invh");
            // Stored before any check so that tryReportError can reach MoPub. Errors raised before
            // this point have no listener to report to.
            mopubListener = customEventBannerListener;

            if(adContext == null) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            // Kept for onInvalidate, which needs a context to get back onto the UI thread.
            this.context = adContext;

            // The "invh" value is required and must not be empty. Without it no banner request is
            // built.
            if (serverExtras == null || !serverExtras.containsKey("invh") || serverExtras.get("invh").isEmpty()) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            // Width and height come from MoPub's local extras. A missing or non-Integer size ends
            // the load with a configuration error.
            Point moPubSize = getMoPubSize(localExtras);
            if (moPubSize == null) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            if ((localExtras.containsKey("mopub-intent-ad-report"))&&(localExtras.get("mopub-intent-ad-report") != null))
                extra = localExtras.get("mopub-intent-ad-report").toString();

            // Consent handling runs before any targeting values or the banner request are passed
            // to BravotraSDK.
            MoPubUtils.handleGDPR(adContext);

            if(localExtras != null) {

                // These targeting values are set on BravotraSDK statically, so they carry over to
                // later requests that do not overwrite them.
                if(localExtras.containsKey("demo_age")) { BravotraSDK.setDemoAge((String)localExtras.get("demo_age")); }
                if(localExtras.containsKey("demo_gender")) { BravotraSDK.setDemoGender((String)localExtras.get("demo_gender")); }
                if(localExtras.containsKey("keywords")) { BravotraSDK.setDemoKeywords((String)localExtras.get("keywords")); }

                if(localExtras.containsKey("location")) {
                    Location loc = (Location) localExtras.get("location");
                    BravotraSDK.setLatitude(loc.getLatitude());
                    BravotraSDK.setLongitude(loc.getLongitude());
                }
            }

            // Sized to MoPub's requested slot, for example 320 x 50, so the created banner matches
            // the space MoPub reserved.
            banner = BravotraSDK.createBanner(adContext, moPubSize.x, moPubSize.y,invh, new BravotraSDK.MFXBannerListener() {

                @Override
                public void onBannerLoadFailed(BravotraSDK.MFXBanner banner, String errCode) {

                    Log.i(TAG, "BravoTra MoPub Adapter >> error: " + errCode);
                    tryReportError(MoPubErrorCode.INTERNAL_ERROR);

                }

                @Override
                public void onBannerLoaded(BravotraSDK.MFXBanner banner) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> loaded");

                    if(mopubListener != null) {

                        // The frame is created once and reused on later loads. Each load adds the
                        // new banner view into the same container.
                        if(bannerFrame == null) {
                            bannerFrame = new FrameLayout(adContext);
                            final FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            bannerFrame.setLayoutParams(adLayoutParams);
                        }

                        if (bannerFrame != null) {
                            BravotraSDK.addBannerViewTo(banner, bannerFrame);
                            // MoPub receives the wrapping frame rather than the BravotraSDK view
                            // itself.
                            customEventBannerListener.onBannerLoaded(bannerFrame);
                        }

                    }
                }

                @Override
                public void onBannerShown(BravotraSDK.MFXBanner banner) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> shown");

                    if(mopubListener != null) {
                        mopubListener.onBannerImpression();
                    }

                }

                @Override
                public void onBannerClosed(BravotraSDK.MFXBanner banner) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> closed");

                    if(mopubListener != null) {
                        mopubListener.onBannerCollapsed();
                    }

                }

                @Override
                public void onBannerFinished(BravotraSDK.MFXBanner banner) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> finished");
                }

                @Override
                public void onBannerClicked(BravotraSDK.MFXBanner banner, String url) {
                    Log.i(TAG, "BravoTra MoPub Adapter >> clicked");

                    if(mopubListener != null) {
                        mopubListener.onBannerClicked();
                    }

                }

            });

            // The floor price is optional. An empty or unparsable value such as "abc" is ignored
            // and the banner loads with no floor.
            if (localExtras != null && localExtras.containsKey("r_floor")){
                String floorPrice = (String)localExtras.get("r_floor");
                if (floorPrice != null && floorPrice.length() > 0) {
                    try {
                        float price = Float.valueOf(floorPrice);
                        BravotraSDK.setBannerFloorPrice(banner,price);
                    }catch (NumberFormatException e) {}
                }
            }

            BravotraSDK.setBannerAdapterName(banner,"mopub");
            // A refresh of 0 is passed so that refresh timing stays with MoPub.
            BravotraSDK.setBannerRefresh(banner,0);
            BravotraSDK.loadBanner(banner);

        }catch(Throwable t) {
            Log.i(TAG, "BravoTra MoPub Adapter >> error " ,t);
            tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // Only reached when setup did not throw. Early returns inside the try still reach this
        // line.
        MoPubUtils.setAdReport("BravotraSDK", localExtras);

    }

    /**
     * Returns null when either dimension key is absent. It also reports a configuration error
     * itself when a value cannot be read as Integer.
     */
    private Point getMoPubSize(Map<String, Object> localExtras) {

        try {

            if (!localExtras.containsKey("com_mopub_ad_width") || !localExtras.containsKey("com_mopub_ad_height")) {
                return null;
            }
            Point p = new Point();
            p.x = (Integer) localExtras.get("com_mopub_ad_width");
            p.y = (Integer) localExtras.get("com_mopub_ad_height");
            return p;

        }catch (Exception e) {
            tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
        return null;
    }

    @Override
    protected void onInvalidate() {
        Log.i(TAG, "BravoTra MoPub Adapter >> onInvalidate");

        if(banner != null) {

            try {

                if(context != null) {

                    // The context must be an Activity. Any other type throws here, and the catch
                    // below only logs it.
                    Activity ctxForUse = (Activity)context;
                    // The banner is released and its view removed on the UI thread because both
                    // touch the view tree.
                    ctxForUse.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BravotraSDK.releaseBanner(banner);

                            if (bannerFrame != null)
                                bannerFrame.removeAllViews();
                        }
                    });

                }

                // Cleared straight away, before the posted release runs. The runnable still reads
                // the field, so it may see null when it executes.
                banner = null;

            } catch(Throwable t) {
                Log.i(TAG, "BravoTra MoPub Adapter >> error invalidating" ,t);
            }

            banner = null;
        }

    }

    /**
     * Does nothing until mopubListener has been assigned in loadBanner.
     */
    private void tryReportError(MoPubErrorCode errorCode) {
        if(mopubListener != null) {
            mopubListener.onBannerFailed(errorCode);
        }
    }

}
