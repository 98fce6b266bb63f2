package com.bravotra.sdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;

import com.bravotra.android.BravotraSDK;
import com.bravotra.sdk.logging.RemoteLogger;
import com.mopub.common.util.Views;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Bridges a BravotraSDK banner into the MoPub custom event banner flow and forwards load,
 * impression, collapse and click callbacks to the MoPub listener.
 * Request, loaded, error and no-fill events are posted to RemoteLogger.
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
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
                return;
            }

            BravotraSDK.init(adContext);

            // Stored before any check so that tryReportError can reach MoPub even when the context
            // or extras are rejected below.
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

            invh = serverExtras.get("invh");

            // Width and height come from MoPub's local extras. A missing or non-Integer size ends
            // the load with a configuration error.
            Point moPubSize = getMoPubSize(localExtras);
            if (moPubSize == null) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            // The ad report, when present, is kept as text and sent along with every RemoteLogger post
            // for this banner.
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

                    // Only BravotraSDK's NO_AD maps to NO_FILL; every other error is reported to
                    // MoPub as INTERNAL_ERROR.
                    if (BravotraSDK.NO_AD.equals(errCode)) {
                        Log.d(TAG, "BravoTra MoPub Adapter >> no fill");
                        tryReportError(MoPubErrorCode.NO_FILL);
                        RemoteLogger.post(MoPubBannerAdapter.this.context,  MoPubBannerAdapter.this.invh, RemoteLogger.Message.NO_FILL.toString(), BANNER_FACILITY, extra);
                        return;
                    }
                    Log.i(TAG, "BravoTra MoPub Adapter >> error: " + errCode);
                    tryReportError(MoPubErrorCode.INTERNAL_ERROR);
                    RemoteLogger.post(MoPubBannerAdapter.this.context,  MoPubBannerAdapter.this.invh, RemoteLogger.Message.ERROR.toString(), BANNER_FACILITY, extra, new Exception(errCode));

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
                        RemoteLogger.post(MoPubBannerAdapter.this.context,  MoPubBannerAdapter.this.invh, RemoteLogger.Message.LOADED.toString(), BANNER_FACILITY, extra);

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
                    // Finished has no MoPub counterpart, so it is only logged.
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
            // The listener is attached at creation, before load(), so no callback fired during loading
            // is missed.
            BravotraSDK.loadBanner(banner);
            RemoteLogger.post(this.context, this.invh, RemoteLogger.Message.REQUEST.toString(), BANNER_FACILITY, extra);

        }catch(Throwable t) {
            Log.i(TAG, "BravoTra MoPub Adapter >> error " ,t);
            tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // Only reached when setup did not throw. Early returns inside the try skip it, like the
        // catch.
        MoPubUtils.setAdReport("BravotraSDK", localExtras);

    }

    /**
     * Returns null when either dimension key is absent or a value cannot be read as Integer; the
     * caller then reports the configuration error once.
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
            Log.e(TAG, "BravoTra MoPub Adapter >> error", e);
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
                    // The runnable releases the banner it was given, since the field is cleared
                    // right after posting.
                    final BravotraSDK.MFXBanner released = banner;
                    // The banner is released and its view removed on the UI thread because both
                    // touch the view tree.
                    ctxForUse.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BravotraSDK.releaseBanner(released);

                            // The frame is detached too, so the emptied container does not stay in
                            // MoPub's layout.
                            Views.removeFromParent(bannerFrame);
                            if (bannerFrame != null)
                                bannerFrame.removeAllViews();
                        }
                    });

                }

            } catch(Throwable t) {
                Log.i(TAG, "BravoTra MoPub Adapter >> error invalidating" ,t);
            }

            // Cleared even when teardown threw, so a second invalidate does nothing.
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
