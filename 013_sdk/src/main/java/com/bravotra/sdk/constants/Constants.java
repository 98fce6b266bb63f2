package com.bravotra.sdk.constants;

public class Constants {

    public static final String BRAVOTRA_TEST = "BravoTraTest";
    public static final int LOAD_AD_TIMEOUT = 5000;
    /**
     * Minimum refresh value; the unit is not fixed here, unlike LOAD_AD_TIMEOUT, which reads as
     * milliseconds (5000).
     */
    public static final int MIN_REFRESH = 5;
    public static final String BRAVOTRA_TIME = "BravoTraTime";

    //libraries tags
    public final static String BRAVOTRA_BANNER = "BravoTraBanner";
    public final static String BRAVOTRA_NATIVE = "BravoTraNative";
    public final static String BRAVOTRA_INTERSTITIAL = "BravoTraInterstitial";
    public final static String BRAVOTRA_REWARDED = "BravoTraRewarded";
    public final static String BRAVOTRA_NETWORK = "BravoTraNetwork";
    public final static String BRAVOTRA_WEBVIEW = "BravoTraWebView";
    public final static String BRAVOTRA_CONSOLE = "BravoTraConsole";
    public final static String BRAVOTRA_DMP = "BravoTraDMP";
    public final static String BRAVOTRA_UTILS = "BravoTraUtils";

    public static final String BRAVOTRA_SDK_VERSION = "Core_3.4.0";
    /**
     * Ends with a dot so a simple class name can be appended to form a fully qualified name.
     */
    public static final String CUSTOM_PACKAGE = "com.bravotra.sdk.customevents.";
    public static final String BRAVOTRA_PACKAGE = "com.bravotra.sdk";
    public static final String BRAVOTRA_GRAYLOG =  "BravoTraGraylog";

    public static final String TAG_SERVER = "https://sdk.tagserver.example/";
    public static final String TAG_PATH = "dist/";

    public static final String WATERFALLS_URL = "https://sdk.tagserver.example/waterfalls.json";

    /**
     * Tag URLs are built from TAG_SERVER plus TAG_PATH, so TAG_SERVER must end with a slash and
     * TAG_PATH must not start with one.
     */
    public static final String VIDEO_TAG_URL = TAG_SERVER + TAG_PATH + "tagVideoAndroid.html";
    public static final String BANNER_TAG_URL = TAG_SERVER + TAG_PATH + "tagBanner-debug.html";
    public static final String INTERSTITIAL_TAG_URL = TAG_SERVER + TAG_PATH + "tagInterstitialAndroid.html";
    public static final String WATERFALL_TAG_URL = TAG_SERVER + TAG_PATH + "waterfall/waterfall.html";
    public static final String WATERFALL_TAG_VAST_URL = TAG_SERVER + TAG_PATH + "waterfall/waterfallVastUrl.html";
    /**
     * The creative URLs are written out in full and are not derived from TAG_SERVER, so changing
     * TAG_SERVER leaves them unchanged.
     */
    public static final String BANNER_TAG_CREATIVE_URL = "https://sdk.tagserver.example/vungle/tagBannerCreativeURL.html";
    public static final String INTER_TAG_CREATIVE_URL = "https://sdk.tagserver.example/vungle/waterfallCreativeURL.html";
    /**
     * Resolves to the same page as BANNER_TAG_URL; the banner Moat URL differs only by name.
     */
    public static final String BANNER_MOAT_TAG_URL = TAG_SERVER + TAG_PATH + "tagBanner-debug.html";
    /**
     * These Moat pages sit under "dev2/" directly on TAG_SERVER, not under TAG_PATH.
     */
    public static final String INTERSTITIAL_MOAT_TAG_URL = TAG_SERVER + "dev2/tagInterstitialAndroidMoat.html";
    public static final String VIDEO_MOAT_TAG_URL =  TAG_SERVER + "dev2/tagVideoAndroidMoat.html";


    public static final String BUNDLE_FILE = "bravotra-uam-bundle";
    public static final String UAM_URL = "https://devices.tagserver.example/";
    public static final String DMP_URL = "https://dmp.tagserver.example/";
    public static final double DMP_JSON_VERSION = 1.006;

}
