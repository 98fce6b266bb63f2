/*
 * Shows a PubMatic POBBannerView with a fixed 320x50 size and reports request, loaded, failed and
 * clicked events through the base class. onCreated registers application info whose store URL
 * comes from the extras. Each load destroys any previous banner, builds a new one in initBanner
 * with the publisher, profile and unit ids, attaches it and starts loading. The open, close and
 * app-leaving callbacks are only logged. onDestroy releases the current banner and then passes the
 * call to the base class.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.pubmatic.sdk.common.OpenBidSDK;
import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.pubmatic.sdk.openbid.banner.POBBannerView;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

import java.net.MalformedURLException;
import java.net.URL;

public class PubmaticAdView extends BaseAdView {
    private static final String LOGTAG = "PubmaticAdView";
    private POBBannerView banner;


    public PubmaticAdView(Context context) {
        super(context);
    }

    @Override
    public void onCreated(@NonNull AdContext adContext) {
		// The base class handles its part of creation before the SDK-wide application info is set.
		super.onCreated(adContext);
		POBApplicationInfo appInfo = new POBApplicationInfo();
		try {
			// If the extra is not a valid URL, the exception is only printed. The application info
			// is still registered, without a store URL.
			appInfo.setStoreURL(new URL(adContext.getLocalExtraValue("pubmatic.app.id")));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		OpenBidSDK.setApplicationInfo(appInfo);
    }

    @Override public void onResume() {}
    @Override public void onPause() {}

    @Override
    public void onDestroy() {
        // banner is destroyed and detached here, and set to null so a later load builds a new one.
        // The base class's onDestroy still runs afterward.
        if(banner != null) {
            banner.destroy();
			removeView(banner);
            banner = null;
        }
        super.onDestroy();
    }

    public void load(@NonNull AdContext adContext) {
        Log.d(LOGTAG, "PubmaticAdView load()");

        // The old banner is destroyed, and removeAllViews detaches it
        // before a new one is made.
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        removeAllViews();

        // initBanner always assigns banner before returning, so loadAd runs on a view that has
        // just been initialized, attached and given a listener.
        initBanner(adContext);
        banner.loadAd();
		notifyRequest();
    }

    /**
     * This is public but expects to be called from load. load first destroys any earlier banner,
     * so only one banner is attached at a time.
     */
    public void initBanner(AdContext adContext) {

        banner = new POBBannerView(getContext());

        // pubmatic.profile.id must hold a decimal integer. Otherwise Integer.parseInt throws
        // NumberFormatException, which propagates out of load before any request is reported.
        banner.init(
        	adContext.getLocalExtraValue("pubmatic.publisher.id"),
			Integer.parseInt(adContext.getLocalExtraValue("pubmatic.profile.id")),
			adContext.getLocalExtraValue("pubmatic.unit.id"),
            new POBAdSize[]{POBAdSize.BANNER_SIZE_320x50});
        // The view is sized to match the single requested 320x50 ad size, converted from dp to
        // pixels and truncated. At density 3.0, this gives 960 by 150 pixels.
        addView(banner, (int)Utils.pxFromDP(getContext() ,320) , (int)Utils.pxFromDP(getContext() ,50));
		setGravity(Gravity.CENTER);

        // Supply banner view listener.
        banner.setListener(new POBBannerView.POBBannerViewListener() {
            @Override
            public void onAdReceived(@NonNull POBBannerView bv) {
                Log.d(LOGTAG, "Ad Received");
                notifyLoaded();
            }

            @Override
            public void onAdFailed(@NonNull POBBannerView bv, POBError error) {
                Log.e(LOGTAG, "error: " + error.toString());
                notifyFailed();
            }

            @Override
            public void onAdClick(@NonNull POBBannerView bv) {
                Log.d(LOGTAG, "onAdClicked");
                notifyClicked();
            }

            @Override
            public void onAdOpened(@NonNull POBBannerView bv) {
                Log.d(LOGTAG, "Ad Opened");
            }

            @Override
            public void onAdClosed(@NonNull POBBannerView bv) {
                Log.d(LOGTAG, "Ad Closed");
            }

            @Override
            public void onAppLeaving(@NonNull POBBannerView bv) {
                Log.d(LOGTAG, "Banner : App Leaving");
            }
        });

    }
}
