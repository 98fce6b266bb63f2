/*
 * Adapts a SOMA BannerView to the caller's CustomEventBannerListener. loadAd reads publisher and
 * ad-space ids from networkID, builds a new banner, attaches listeners that forward receive, click
 * and landing-page-close events, picks an ad dimension from optional width and height params, then
 * starts an asynchronous load. The callbacks read the shared listener field when each event fires,
 * not the loadAd argument, so a later setListener call redirects events from a banner that is
 * already loading.
 */
package com.bravotra.sdk.customevents;

import android.content.Context;
import android.util.Log;

import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;
import com.smaato.soma.exception.ClosingLandingPageFailed;

import java.util.Map;

public class Smaato implements CustomEventBanner {

    public static final long PUBLISHER_ID = 0L;
    public static final long AD_SPACE_ID_BANNERS = 0L;
    public static final long AD_SPACE_ID_INTERSTITIALS = 0L;


    public static final String MY_TAG = "BravoTraDemo";

    public Smaato() {
        if (TEST_MODE)
            Log.i(MY_TAG, "dbg: ### Smaato: constructor");
    }

    /**
     * Gates every debug log in this class; because it is a compile-time true, all guarded logs are
     * emitted.
     */
    public static final boolean TEST_MODE = true;

    /**
     * Written by both setListener and loadAd; the anonymous SDK callbacks below read it when they
     * fire.
     */
    private CustomEventBannerListener listener;

    @Override
    public void setListener(CustomEventBannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(Context context, final CustomEventBannerListener customEventBannerListener, String networkID, Map<String, Object> params) {
        listener = customEventBannerListener;
        if (TEST_MODE)
            Log.i(MY_TAG, "dbg: ### Smaato: loadAd ###");
        if (TEST_MODE)
            Log.i(MY_TAG, "dbg: ### Smaato: params: " + params);
        if (TEST_MODE) {
            Log.i(MY_TAG, "dbg: ### Smaato: networkID: " + networkID);
        }

        // networkID is "publisherId;adSpaceId" (SOMA's test ids are "0;0"); the constants above
        // are not used.
        long pubId = 0;
        long adId = 0;
        // A malformed networkID throws here, and the banner reports it as this network's error.
        String[] ids = networkID.split(";");
        // Each part is trimmed before parsing, so "12; 34" yields pubId 12 and adId 34.
        pubId = Long.parseLong(ids[0].trim());
        adId = Long.parseLong(ids[1].trim());

        if (TEST_MODE) {
            Log.i(MY_TAG, "dbg: ### Smaato: pubId=" + pubId + ", adId=" + adId);
        }


        // Final so the anonymous listeners can capture it; they report this view to the caller
        // rather than the SDK's callback argument.
        final BannerView mBanner = new BannerView(context);
        if (mBanner != null) {
            mBanner.getAdSettings().setPublisherId(pubId);
            mBanner.getAdSettings().setAdspaceId(adId);
            mBanner.addAdListener(new AdListenerInterface() {

                // The status checks are independent ifs; each callback fires at most one branch,
                // and a MEDIATION status, whose network this adapter cannot show, is an error.
                @Override
                public void onReceiveAd(AdDownloaderInterface adDownloader,
                                        ReceivedBannerInterface banner) throws AdReceiveFailed {

                    // ad load error
                    if (banner.getStatus() == BannerStatus.ERROR) {

                        if (TEST_MODE) {
                            Log.e(MY_TAG, "dbg: ### Smaato: Error code: " + banner.getErrorCode() +", Text: " + banner.getErrorMessage());
                        }

                        // Only the error message reaches the caller; the error code is only
                        // logged.
                        String err = banner.getErrorMessage();
                        Exception exx = new Exception(err);
                        listener.onBannerError(mBanner, exx);
                    }

                    // success
                    if (banner.getStatus() == BannerStatus.SUCCESS) {

                        if (TEST_MODE) {
                            Log.i(MY_TAG, "dbg: ### Smaato: Smaato banner loaded ###");
                        }
                        listener.onBannerLoaded(mBanner);
                    }

                    // mediation ad
                    if (banner.getStatus() == BannerStatus.MEDIATION) {

                        if (TEST_MODE) {
                            Log.i(MY_TAG, "dbg: ### Smaato: Smaato banner MEDIATION ###");
                        }
                        listener.onBannerError(mBanner, new Exception("Smaato: mediation ad"));
                    }
                }
            });

            mBanner.setBannerStateListener(new BannerStateListener() {
                @Override
                public void onWillOpenLandingPage(BaseView banner) {
                    if (TEST_MODE) {
                        Log.i(MY_TAG, "dbg: ### Smaato: Smaato banner WillOpenLandingPage ###");
                    }
                    // Opening the landing page is what this adapter reports as a click.
                    listener.onBannerClicked(mBanner);
                }

                @Override
                public void onWillCloseLandingPage(BaseView banner) throws ClosingLandingPageFailed {
                    if (TEST_MODE) {
                        Log.i(MY_TAG, "dbg: ### Smaato: Smaato banner WillCloseLandingPage ###");
                    }
                    // The banner is destroyed before the caller hears onBannerFinished, so it must
                    // not be reused after that event.
                    if (mBanner != null)
                        mBanner.destroy();
                    listener.onBannerFinished();
                }
            });

            // Defaults to 320x50 when params is null or lacks a key.
            int appWidth = 320;
            int appHeight = 50;
            if (params != null) {
                if (params.containsKey("height"))
                    appHeight = (int) params.get("height");

                if (params.containsKey("width"))
                    appWidth = (int) params.get("width");

            }
            // Only width 320 accepts a range of heights: 320x32 and 320x50 both map to DEFAULT,
            // while the other sizes need an exact match. A size that matches none, such as
            // 320x100, falls back to DEFAULT as well.
            if (appWidth == 320 && appHeight <= 50) {
                mBanner.getAdSettings().setAdDimension(AdDimension.DEFAULT);
            } else if (appWidth == 300 && appHeight == 250) {
                mBanner.getAdSettings().setAdDimension(AdDimension.MEDIUMRECTANGLE);
            } else if (appWidth == 728 && appHeight == 90) {
                mBanner.getAdSettings().setAdDimension(AdDimension.LEADERBOARD);
            } else if (appWidth == 120 && appHeight == 600) {
                mBanner.getAdSettings().setAdDimension(AdDimension.SKYSCRAPER);
            } else if (appWidth == 600 && appHeight == 120) {
                mBanner.getAdSettings().setAdDimension(AdDimension.WIDESKYSCRAPER);
            } else {
                mBanner.getAdSettings().setAdDimension(AdDimension.DEFAULT);
            }
            // Returns at once; the outcome arrives later through onReceiveAd.
            mBanner.asyncLoadNewBanner();
        }
    }

}
