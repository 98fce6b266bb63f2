package com.bravotra.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravotra.sdk.BravoTraNativeObject;
import com.bravotra.sdk.Interstitial;
import com.bravotra.sdk.InterstitialListener;
import com.bravotra.sdk.Native;
import com.bravotra.sdk.NativeListener;
import com.bravotra.sdk.banner.Banner;
import com.bravotra.sdk.networking.BravotraRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK as the mediation adapters see it: handles for a banner, an interstitial and a native ad
 * over the SDK's own Banner, Interstitial and Native, their callbacks, and the targeting and
 * consent that apply to every later request.
 */
public class BravotraSDK {

    /** The error text of a load that found no ad. */
    public static final String NO_AD = "no ad";

    static String demoAge = "";
    static String demoGender = "";
    static String demoKeywords = "";
    static Double latitude;
    static Double longitude;
    static String gdpr;
    static String gdprConsent;

    public static class MFXBanner {
        Banner banner;
    }

    public static class MFXInterstitial {
        Interstitial interstitial;
    }

    public static class MFXNative {
        Native bravoTraNative;
        BravoTraNativeObject ad;
    }

    public interface MFXBannerListener {
        void onBannerLoadFailed(MFXBanner banner, String errCode);
        void onBannerLoaded(MFXBanner banner);
        void onBannerShown(MFXBanner banner);
        void onBannerClosed(MFXBanner banner);
        void onBannerFinished(MFXBanner banner);
        void onBannerClicked(MFXBanner banner, String url);
    }

    public interface MFXInterstitialListener {
        void onInterstitialLoadFailed(MFXInterstitial interstitial, String errCode);
        void onInterstitialLoaded(MFXInterstitial interstitial);
        void onInterstitialShown(MFXInterstitial interstitial);
        void onInterstitialClosed(MFXInterstitial interstitial);
        void onInterstitialFinished(MFXInterstitial interstitial);
        void onInterstitialClicked(MFXInterstitial interstitial, String url);
    }

    public interface MFXNativeListener {
        void onNativeLoaded(MFXNative ins);
        void onNativeImagesReady(MFXNative ins);
        void onNativeLoadFailed(MFXNative ins, String errtxt);
        void onNativeClicked(MFXNative nativeIns);
    }

    /**
     * Registers the crash reporter of the app, once per process.
     */
    public static void init(Context context) {
        com.bravotra.sdk.logging.BravoTraReport.register(context);
    }

    public static void setDemoAge(String age) { demoAge = age; }
    public static void setDemoGender(String gender) { demoGender = gender; }
    public static void setDemoKeywords(String keywords) { demoKeywords = keywords; }
    public static void setLatitude(double lat) { latitude = lat; }
    public static void setLongitude(double lon) { longitude = lon; }

    /**
     * The host's consent: "gdpr" is "1" when GDPR applies, "gdpr_consent" the IAB vendor string.
     */
    public static void setGDPR(String applies, String consent) {
        gdpr = applies;
        gdprConsent = consent;
    }

    /**
     * Targeting and consent as request params; values never set are left out.
     */
    static BravotraRequestParams targeting() {
        BravotraRequestParams mfrp = new BravotraRequestParams();
        if (demoAge != null && demoAge.length() > 0) mfrp.setParam(BravotraRequestParams.DEMO_AGE, demoAge);
        if (demoGender != null && demoGender.length() > 0) mfrp.setParam(BravotraRequestParams.DEMO_GENDER, demoGender);
        if (demoKeywords != null && demoKeywords.length() > 0) mfrp.setParam(BravotraRequestParams.DEMO_KEYWORDS, demoKeywords);
        if (latitude != null) mfrp.setParam(BravotraRequestParams.LATITUDE, latitude);
        if (longitude != null) mfrp.setParam(BravotraRequestParams.LONGITUDE, longitude);
        if (gdpr != null) {
            mfrp.setParam("gdpr", gdpr);
            mfrp.setParam("gdpr_consent", gdprConsent);
        }
        return mfrp;
    }

    // ---- banner

    public static MFXBanner createBanner(Context context, int width, int height, String invh, final MFXBannerListener listener) {
        final MFXBanner handle = new MFXBanner();
        handle.banner = new Banner(context, width, height, invh, new Banner.Listener() {
            @Override
            public void onBannerError(Banner caller, Exception error) {
                listener.onBannerLoadFailed(handle, error == null ? null : error.getMessage());
            }

            @Override
            public void onBannerLoaded(Banner caller) {
                listener.onBannerLoaded(handle);
                // the banner shows its ad as soon as it has loaded it
                listener.onBannerShown(handle);
            }

            @Override
            public void onBannerClosed(Banner caller) {
                listener.onBannerClosed(handle);
            }

            @Override
            public void onBannerFinished() {
                listener.onBannerFinished(handle);
            }

            @Override
            public void onBannerClicked(Banner caller) {
                listener.onBannerClicked(handle, null);
            }

            @Override
            public void onNoFill(Banner caller) {
                listener.onBannerLoadFailed(handle, NO_AD);
            }
        });
        handle.banner.addParams(targeting());
        return handle;
    }

    public static void addBannerViewTo(MFXBanner banner, ViewGroup parent) {
        parent.addView(banner.banner);
    }

    public static void setBannerFloorPrice(MFXBanner banner, float price) {
        BravotraRequestParams mfrp = new BravotraRequestParams();
        mfrp.setParam(BravotraRequestParams.R_FLOOR, price);
        banner.banner.addParams(mfrp);
    }

    public static void setBannerAdapterName(MFXBanner banner, String name) {
        banner.banner.setAdapter(name);
    }

    public static void setBannerRefresh(MFXBanner banner, int refresh) {
        banner.banner.setRefresh(refresh);
    }

    public static void loadBanner(MFXBanner banner) {
        banner.banner.load();
    }

    /**
     * Detaches the banner and clears its listener before its ad is removed, so a late callback
     * cannot reach the adapter. A null handle is ignored.
     */
    public static void releaseBanner(MFXBanner banner) {
        if (banner == null || banner.banner == null) return;
        Banner bravoTraBanner = banner.banner;
        if (bravoTraBanner.getParent() instanceof ViewGroup) {
            ((ViewGroup) bravoTraBanner.getParent()).removeView(bravoTraBanner);
        }
        bravoTraBanner.setListener(null);
        bravoTraBanner.removeAllViews();
        banner.banner = null;
    }

    // ---- interstitial

    public static MFXInterstitial createInterstitial(Context context, String invh, final MFXInterstitialListener listener) {
        final MFXInterstitial handle = new MFXInterstitial();
        handle.interstitial = new Interstitial(context, invh);
        handle.interstitial.setListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoaded(Interstitial interstitial) {
                listener.onInterstitialLoaded(handle);
            }

            @Override
            public void onInterstitialFailed(Interstitial interstitial, Exception e) {
                listener.onInterstitialLoadFailed(handle, e == null ? null : e.getMessage());
            }

            @Override
            public void onInterstitialShown(Interstitial interstitial) {
                listener.onInterstitialShown(handle);
            }

            @Override
            public void onInterstitialClosed(Interstitial interstitial) {
                listener.onInterstitialClosed(handle);
            }

            @Override
            public void onInterstitialFinished() {
                listener.onInterstitialFinished(handle);
            }

            @Override
            public void onInterstitialClicked(Interstitial interstitial) {
                listener.onInterstitialClicked(handle, null);
            }
        });
        handle.interstitial.setRequestParams(targeting());
        return handle;
    }

    public static void setInterstitialFloorPrice(MFXInterstitial interstitial, float price) {
        BravotraRequestParams mfrp = new BravotraRequestParams();
        mfrp.setParam(BravotraRequestParams.R_FLOOR, price);
        interstitial.interstitial.setRequestParams(mfrp);
    }

    public static void setInterstitialAdapterName(MFXInterstitial interstitial, String name) {
        interstitial.interstitial.setAdapter(name);
    }

    public static void loadInterstitial(MFXInterstitial interstitial) {
        interstitial.interstitial.load();
    }

    public static void showInterstitial(MFXInterstitial interstitial) {
        interstitial.interstitial.show();
    }

    public static void releaseInterstitial(MFXInterstitial interstitial) {
        interstitial.interstitial.setListener(null);
        interstitial.interstitial = null;
    }

    // ---- native

    public static MFXNative createNative(Context context, String invh, final MFXNativeListener listener) {
        final MFXNative handle = new MFXNative();
        handle.bravoTraNative = new Native(context);
        handle.bravoTraNative.setInventoryHash(invh);
        handle.bravoTraNative.setListener(new NativeListener() {
            @Override
            public void onNativeReady(Native bravoTraNative, BravoTraNativeObject ad) {
                handle.ad = ad;
                listener.onNativeLoaded(handle);
            }

            @Override
            public void onNativeError(BravoTraNativeObject ad, Exception e) {
                listener.onNativeLoadFailed(handle, e == null ? null : e.getMessage());
            }

            @Override
            public void onNativeClick(BravoTraNativeObject ad) {
                listener.onNativeClicked(handle);
            }

            @Override
            public void onNativeIcon(android.graphics.Bitmap icon) {
            }

            @Override
            public void onNativeMain(android.graphics.Bitmap main) {
                listener.onNativeImagesReady(handle);
            }
        });
        return handle;
    }

    /**
     * The ad's texts by type: title, desc, ctatext, rating and sponsored; types the ad lacks are
     * left out.
     */
    public static Map<String, String> getNativeTexts(MFXNative ins) {
        Map<String, String> texts = new HashMap<String, String>();
        put(texts, "title", ins.ad.getText_headline());
        put(texts, "desc", ins.ad.getText_description());
        put(texts, "ctatext", ins.ad.getText_cta());
        put(texts, "rating", ins.ad.getText_rating());
        put(texts, "sponsored", ins.ad.getText_advertiser());
        return texts;
    }

    /**
     * The ad's image addresses by type: icon and main.
     */
    public static Map<String, String> getNativeImageUrls(MFXNative ins) {
        Map<String, String> images = new HashMap<String, String>();
        put(images, "icon", ins.ad.getIcon_url());
        put(images, "main", ins.ad.getMain_url());
        return images;
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null && value.length() > 0) map.put(key, value);
    }

    public static String getNativeLink(MFXNative ins) {
        return ins.ad.getClick_url();
    }

    /**
     * Clicks on the view open the ad's link and report the click; the impression is fired.
     */
    public static void registerNativeForInteraction(Context context, MFXNative ins, View view) {
        ins.bravoTraNative.registerViewForInteraction((ViewGroup) view);
    }

    public static void setNativeFloorPrice(MFXNative ins, float price) {
        BravotraRequestParams mfrp = targeting();
        mfrp.setParam(BravotraRequestParams.R_FLOOR, price);
        ins.bravoTraNative.setParams(mfrp);
    }

    public static void setNativeAdapterName(MFXNative ins, String name) {
        ins.bravoTraNative.setAdapter(name);
    }

    public static void loadNative(MFXNative ins) {
        ins.bravoTraNative.load();
    }

    public static void releaseNative(MFXNative ins) {
        ins.bravoTraNative.setListener(null);
        ins.bravoTraNative = null;
    }
}
