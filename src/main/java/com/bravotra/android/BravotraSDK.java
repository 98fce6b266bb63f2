package com.bravotra.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import android.graphics.Bitmap;

import com.bravotra.sdk.Banner;
import com.bravotra.sdk.BannerListener;
import com.bravotra.sdk.BravoTraNativeObject;
import com.bravotra.sdk.Interstitial;
import com.bravotra.sdk.InterstitialListener;
import com.bravotra.sdk.Native;
import com.bravotra.sdk.NativeListener;
import com.bravotra.sdk.logging.BravoTraReport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK as the mediation adapters see it: handles over the SDK's own ads, their callbacks, and
 * the targeting that applies to every later request.
 */
public class BravotraSDK {

    /** The error text of a load that found no ad. */
    public static final String NO_AD = "no ad";

    /**
     * Process-wide targeting. target copies these into a Banner only when createBanner or
     * createInterstitial runs, so a setter called later affects only ads created after it. Natives
     * never receive them.
     */
    static String demo_age = "";
    static String demo_gender = "";
    static String demo_keywords = "";
    /**
     * These stay null until the app sets them. target then leaves the banner's own location fix in
     * place instead of overwriting it.
     */
    static String latitude;
    static String longitude;

    /**
     * The banner field is null after releaseBanner. The add, floor, refresh and load calls below
     * all need it, so a released handle cannot be reused.
     */
    public static class MFXBanner {
        private Banner banner;
        String adapterName;
    }

    public static class MFXInterstitial {
        Interstitial interstitial;
        String adapterName;
    }

    /**
     * ad stays null until onNativeReady, so getNativeTexts, getNativeImageUrls and getNativeLink
     * need a loaded ad. bravoTraNative becomes null on releaseNative, which mutes every callback.
     * floorPrice and adapterName are only stored here.
     */
    public static class MFXNative {
        Native bravoTraNative;
        String invh;
        BravoTraNativeObject ad;
        float floorPrice;
        String adapterName;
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
     * Registers the SDK's crash reporter for the app, once per process.
     */
    public static void init(Context context) {
        BravoTraReport.register(context);
    }

    /** The error text that the adapters get for e: NO_AD when e says one of noAd, else its message. */
    private static String errCode(Exception e, String... noAd) {
        // For example, a message of "no ad available" with that text in noAd gives NO_AD. Any
        // other message passes through unchanged, and a null exception or null message gives null.
        String message = e == null ? null : e.getMessage();
        return Arrays.asList(noAd).contains(message) ? NO_AD : message;
    }

    public static void setDemoAge(String age) { demo_age = age; }
    public static void setDemoGender(String gender) { demo_gender = gender; }
    public static void setDemoKeywords(String keywords) { demo_keywords = keywords; }
    public static void setLatitude(double lat) { latitude = String.valueOf(lat); }
    public static void setLongitude(double lon) { longitude = String.valueOf(lon); }

    // ---- banner

    /**
     * A banner of width x height dp for the inventory hash, with the targeting set so far; it
     * loads once loadBanner is called.
     */
    public static MFXBanner createBanner(Context context, int width, int height, String invh, final MFXBannerListener listener) {
        final MFXBanner handle = new MFXBanner();
        Banner banner = new Banner(context, width, height);
        target(banner, invh);
        banner.setListener(new BannerListener() {
            @Override
            public void onBannerError(View view, Exception e) {
                // the banner's own words for a load that found no ad
                listener.onBannerLoadFailed(handle, errCode(e, "no ad available"));
            }

            @Override
            public void onBannerLoaded(View view) {
                listener.onBannerLoaded(handle);
                // the banner shows its ad as soon as it has loaded it
                listener.onBannerShown(handle);
            }

            @Override
            public void onBannerClosed(View view) {
                listener.onBannerClosed(handle);
            }

            @Override
            public void onBannerFinished(View view) {
                listener.onBannerFinished(handle);
            }

            @Override
            public void onBannerClicked(View view) {
                // The banner's click callback carries no URL, so the adapter always receives null
                // here.
                listener.onBannerClicked(handle, null);
            }
        });
        handle.banner = banner;
        return handle;
    }

    /**
     * The inventory hash and the targeting set so far, for the banner's next request.
     */
    static void target(Banner banner, String invh) {
        banner.setInventoryHash(invh);
        if (latitude != null) banner.setLatitude(latitude);
        if (longitude != null) banner.setLongitude(longitude);
        banner.setDemo_gender(demo_gender);
        banner.setDemo_keywords(demo_keywords);
        banner.setDemo_age(demo_age);
    }

    public static void addBannerViewTo(MFXBanner banner, ViewGroup parent) {
        // The banner must not already have a parent, since addView rejects a child that is
        // attached elsewhere. releaseBanner detaches it.
        parent.addView(banner.banner);
    }

    /**
     * The banner's request takes whole floors: 2.5 asks for 2.
     */
    public static void setBannerFloorPrice(MFXBanner banner, float price) {
        banner.banner.setR_floor((int) price);
    }

    /**
     * Kept with the banner: the banner's request names no adapter.
     */
    public static void setBannerAdapterName(MFXBanner banner, String name) {
        banner.adapterName = name;
    }

    public static void setBannerRefresh(MFXBanner banner, int refresh) {
        banner.banner.setRefresh(refresh);
    }

    public static void loadBanner(MFXBanner banner) {
        banner.banner.load();
    }

    /**
     * Detaches the banner and clears its listener before it is destroyed, so no late callback
     * reaches the adapter. A null handle is ignored.
     */
    public static void releaseBanner(MFXBanner banner) {
        // A second release also stops here, because the first one sets banner.banner to null.
        if (banner == null || banner.banner == null) return;
        Banner bravoTraBanner = banner.banner;
        if (bravoTraBanner.getParent() instanceof ViewGroup) {
            ((ViewGroup) bravoTraBanner.getParent()).removeView(bravoTraBanner);
        }
        // Banner.onDestroy reports onBannerClosed to any listener still set. Clearing it first
        // keeps a release from reaching the adapter as a close.
        bravoTraBanner.setListener(null);
        bravoTraBanner.onDestroy();
        banner.banner = null;
    }

    // ---- interstitial

    /**
     * A full-screen ad for the inventory hash, with the targeting set so far; the context must be
     * an Activity. It loads once loadInterstitial is called.
     */
    public static MFXInterstitial createInterstitial(Context context, String invh, final MFXInterstitialListener listener) {
        final MFXInterstitial handle = new MFXInterstitial();
        Interstitial interstitial = new Interstitial(context);
        // The interstitial's request is carried by the Banner that getAd returns, so the hash and
        // targeting go there.
        target(interstitial.getAd(), invh);
        interstitial.setListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoaded(Interstitial unit) {
                listener.onInterstitialLoaded(handle);
            }

            @Override
            public void onInterstitialFailed(Interstitial unit, Exception e) {
                listener.onInterstitialLoadFailed(handle, errCode(e, "no ad available"));
            }

            @Override
            public void onInterstitialShown(Interstitial unit) {
                listener.onInterstitialShown(handle);
            }

            @Override
            public void onInterstitialClosed(Interstitial unit) {
                listener.onInterstitialClosed(handle);
            }

            @Override
            public void onInterstitialFinished() {
                listener.onInterstitialFinished(handle);
            }

            @Override
            public void onInterstitialClicked(Interstitial unit) {
                // Like the banner's, the interstitial's click callback has no URL to pass on.
                listener.onInterstitialClicked(handle, null);
            }
        });
        handle.interstitial = interstitial;
        return handle;
    }

    /**
     * The request takes whole floors: 2.5 asks for 2.
     */
    public static void setInterstitialFloorPrice(MFXInterstitial interstitial, float price) {
        interstitial.interstitial.getAd().setR_floor((int) price);
    }

    /**
     * Kept with the interstitial: its request names no adapter.
     */
    public static void setInterstitialAdapterName(MFXInterstitial interstitial, String name) {
        interstitial.adapterName = name;
    }

    public static void loadInterstitial(MFXInterstitial interstitial) {
        interstitial.interstitial.load();
    }

    public static boolean isInterstitialReady(MFXInterstitial interstitial) {
        return interstitial.interstitial.isReady();
    }

    public static void showInterstitial(MFXInterstitial interstitial) {
        interstitial.interstitial.show();
    }

    /**
     * Clears the listener and takes the ad off the screen.
     */
    public static void releaseInterstitial(MFXInterstitial interstitial) {
        interstitial.interstitial.setListener(null);
        Banner ad = interstitial.interstitial.getAd();
        if (ad.getParent() instanceof ViewGroup) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
        // Cleared before onDestroy for the same reason as in releaseBanner: onDestroy would report
        // a close to a listener that is still set.
        ad.setListener(null);
        ad.onDestroy();
    }

    // ---- native

    /**
     * A native ad for the inventory hash; it loads once loadNative is called.
     */
    public static MFXNative createNative(Context context, String invh, final MFXNativeListener listener) {
        final MFXNative handle = new MFXNative();
        // Kept on the handle because the native takes its hash only when loadNative calls load.
        handle.invh = invh;
        handle.bravoTraNative = new Native(context);
        handle.bravoTraNative.setListener(new NativeListener() {
            @Override
            public void onNativeReady(Native bravoTraNative, BravoTraNativeObject bravoTraNativeObject) {
                // Results that arrive after releaseNative are dropped.
                if (handle.bravoTraNative == null) return;
                handle.ad = bravoTraNativeObject;
                listener.onNativeLoaded(handle);
            }

            @Override
            public void onNativeError(BravoTraNativeObject bravoTraNativeObject, Exception e) {
                if (handle.bravoTraNative == null) return;
                // the native's own words for a load that found no ad (the server's empty answer gives the first)
                listener.onNativeLoadFailed(handle, errCode(e, "httpManager returns null", "bravoTraNativeObject returned empty"));
            }

            @Override
            public void onNativeClick(BravoTraNativeObject bravoTraNativeObject) {
                if (handle.bravoTraNative == null) return;
                listener.onNativeClicked(handle);
            }

            // Only the main image signals that images are ready. The icon's arrival is not
            // reported.
            @Override
            public void onNativeIcon(Bitmap icon) {
            }

            @Override
            public void onNativeMain(Bitmap main) {
                if (handle.bravoTraNative == null) return;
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
        // Null or empty values are left out, so a map can be empty when the ad carries no texts or
        // images.
        if (value != null && value.length() > 0) map.put(key, value);
    }

    public static String getNativeLink(MFXNative ins) {
        return ins.ad.getClick_url();
    }

    /**
     * A tap on the view opens the ad's link and reports the click.
     */
    public static void registerNativeForInteraction(Context context, MFXNative ins, View view) {
        // The view must be a ViewGroup. Any other View fails the cast.
        ins.bravoTraNative.registerViewForInteraction((ViewGroup) view);
    }

    /**
     * Kept with the ad: the native request takes no floor or adapter name.
     */
    public static void setNativeFloorPrice(MFXNative ins, float price) {
        ins.floorPrice = price;
    }

    public static void setNativeAdapterName(MFXNative ins, String name) {
        ins.adapterName = name;
    }

    public static void loadNative(MFXNative ins) {
        ins.bravoTraNative.load(ins.invh);
    }

    /**
     * Lets go of the ad: a result that arrives later reaches no one.
     */
    public static void releaseNative(MFXNative ins) {
        // Only the handle's reference is cleared. loadNative and registerNativeForInteraction need
        // it, so the handle cannot be loaded again.
        ins.bravoTraNative = null;
    }
}
