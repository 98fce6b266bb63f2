package com.bravotra.sdk.constants;

/**
 * Container for BravoTra SDK constants; all are compile-time constants, so changing one needs
 * every class that uses it recompiled, not only this file.
 */
public class Constants {

    public static final int LOAD_AD_TIMEOUT = 5*1000;
    /**
     * Minimum refresh value; the unit is not fixed here, unlike LOAD_AD_TIMEOUT, which reads as
     * milliseconds (5000). Separate from Banner.MIN_REFRESH, which is 10. Banner uses its own constant.
     */
    public static final int MIN_REFRESH = 5;

    //libraries tags
    /** Logging tag for Utils */
    public static final String BRAVOTRA_UTILS          = "BravoTraUtils";
    /** Logging tag for Banner component */
    public static final String BRAVOTRA_BANNER         = "BravoTraBanner";
    /** Logging tag for Native component */
    public static final String BRAVOTRA_NATIVE         = "BravoTraNative";
    /** Logging tag for Interstitial component */
    public static final String BRAVOTRA_INTERSTITIAL   = "BravoTraInterstitial";
    public static final String BRAVOTRA_REWARDED       = "BravoTraRewarded";
    /** Logging tag for BravoTra SDK developer */
    public static final String BRAVOTRA_TEST           = "BravoTraTest";
    /** Logging tag for Network component */
    public static final String BRAVOTRA_NETWORK        = "BravoTraNetwork";
    /** Logging tag for WebView modal for ad click */
    public static final String BRAVOTRA_WEBVIEW        = "BravoTraWebView";
    /** Lgging tag for determine that a log comes from the in-app console */
    public static final String BRAVOTRA_CONSOLE        = "BravoTraConsole";
    public static final String BRAVOTRA_TIME           = "BravoTraTime";
    public static final String BRAVOTRA_ANALYTICS      = "BravoTraAnalytics";
    /** Logging tag for DMP info */
    public static final String BRAVOTRA_DMP            = "BravoTraDMP";
    public static final String BRAVOTRA_GRAYLOG        = "BravoTraGraylog";
    /**
     * String containing libary's version number. The "Core_" prefix is part of the version string
     * itself, so nothing needs to be added to it; changing it changes every place that reports
     * this value.
     */
    public static final String BRAVOTRA_SDK_VERSION    = "Core_3.6.9";
    /**
     * Constant containing the package notation for custom events. The trailing dot lets a simple
     * class name be appended directly to form a fully qualified name, so the separator must stay.
     */
    public static final String CUSTOM_PACKAGE        = "com.bravotra.sdk.customevents.";
    public static final String BRAVOTRA_PACKAGE        = "com.bravotra.sdk";

    /**
     * Base for the tag and engine URLs below. It needs the trailing slash because the paths are
     * joined by plain concatenation, and TAG_PATH must not start with one.
     */
    public static final String TAG_SERVER            = "https://sdk.adplatform.example/";
    public static final String TAG_CONVOY_SERVER     = "https://convoy.adplatform.example/";
    public static final String TAG_PATH              = "dist/";
    /**
     * The video tag and the generic tag sit under "tags/", but BANNER_TAG_URL sits directly under
     * TAG_PATH. A shared subfolder cannot be folded into TAG_PATH without moving the banner tag
     * too.
     */
    public static final String VIDEO_TAG_URL         = TAG_CONVOY_SERVER + TAG_PATH + "tags/player.html";
    // BRAVOTRA BANNER TAG
    public static final String BANNER_TAG_URL        = TAG_SERVER + TAG_PATH + "tagBanner.html";
    public static final String TAG_URL               = TAG_SERVER + TAG_PATH + "tags/tagAndroid.html";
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
    public static final String BANNER_MOAT_TAG_URL = BANNER_TAG_URL;
    /**
     * These Moat pages sit under "dev2/" directly on TAG_SERVER, not under TAG_PATH.
     */
    public static final String INTERSTITIAL_MOAT_TAG_URL = TAG_SERVER + "dev2/tagInterstitialAndroidMoat.html";
    public static final String VIDEO_MOAT_TAG_URL =  TAG_SERVER + "dev2/tagVideoAndroidMoat.html";
    // BRAVOTRA ENGINE SCRIPTS
    /**
     * Both engine scripts share the "engine/" folder under the same prefix as the tags.
     */
    public static final String BANNER_SCRIPT         = TAG_SERVER + TAG_PATH + "engine/banner_android.js";
    public static final String INTERSTITIAL_SCRIPT   = "https://api.scripthost.example/chubbier-lanugos.js";
    public static final String REPORTING_URL         = "https://tracker.conversions.example/tracker/sdk_conversion";
    public static final String BUNDLE_FILE           = "bravotra-uam-bundle";
    public static final String UAM_URL               = "https://devices.adplatform.example/";
    public static final String DMP_URL               = "https://dmp.adplatform.example/";
    public static final String MOBCRASH_URL          = "https://logs.adplatform.example";
    public static final String MOB_CUSTOM_EVENTS_LOG_URL = "http://my.adnetwork.example/sdk-event-log";

    /**
     * Version number of the DMP JSON format.
     */
    public static final double DMP_JSON_VERSION      = 1.006;

    public static final String NEW_BANNER_FUNCTIONS_URL = "https://api.scripthost.example/hierarchical-indispensable";
    /**
     * A negative port here with an empty path name.
     */
    public static final String MOBCRASH_PATHNAME = "";
    public static final int MOBCRASH_PORT = -1;

    /** JSON link containing details for all network waterfalls we are using */
    public static final String WATERFALLS_URL = "https://ads-config.example/waterfalls.json";
    /** Filename of cached waterfalls file: a bare name with no directory or extension. */
    public static final String WATERFALLS_FILE = "bravotra-waterfalls-file";
}
