package com.bravotra.sdk.constants;

public class Constants {

    public static final int LOAD_AD_TIMEOUT = 5*1000;
    public static final int MIN_REFRESH = 5;

    public static final String BRAVOTRA_UTILS          = "BravoTraUtils";
    public static final String BRAVOTRA_BANNER         = "BravoTraBanner";
    public static final String BRAVOTRA_NATIVE         = "BravoTraNative";
    public static final String BRAVOTRA_INTERSTITIAL   = "BravoTraInterstitial";
    public static final String BRAVOTRA_REWARDED       = "BravoTraRewarded";
    public static final String BRAVOTRA_TEST           = "BravoTraTest";
    public static final String BRAVOTRA_NETWORK        = "BravoTraNetwork";
    public static final String BRAVOTRA_WEBVIEW        = "BravoTraWebView";
    public static final String BRAVOTRA_CONSOLE        = "BravoTraConsole";
    public static final String BRAVOTRA_TIME           = "BravoTraTime";
    public static final String BRAVOTRA_ANALYTICS      = "BravoTraAnalytics";
    public static final String BRAVOTRA_DMP            = "BravoTraDMP";
    public static final String BRAVOTRA_GRAYLOG        = "BravoTraGraylog";
    public static final String BRAVOTRA_SDK_VERSION    = "Core_3.6.9";
    public static final String CUSTOM_PACKAGE        = "com.bravotra.sdk.customevents.";
    public static final String BRAVOTRA_PACKAGE        = "com.bravotra.sdk";

    public static final String TAG_SERVER            = "https://sdk.adplatform.example/";
    public static final String TAG_CONVOY_SERVER     = "https://convoy.adplatform.example/";
    public static final String TAG_PATH              = "dist/";
    public static final String VIDEO_TAG_URL         = TAG_CONVOY_SERVER + TAG_PATH + "tags/player.html";
    public static final String BANNER_TAG_URL        = TAG_SERVER + TAG_PATH + "tagBanner.html";
    public static final String TAG_URL               = TAG_SERVER + TAG_PATH + "tags/tagAndroid.html";
    public static final String BANNER_SCRIPT         = TAG_SERVER + TAG_PATH + "engine/banner_android.js";
    public static final String INTERSTITIAL_SCRIPT   = "https://api.scripthost.example/chubbier-lanugos.js";
    public static final String REPORTING_URL         = "https://tracker.conversions.example/tracker/sdk_conversion";
    public static final String BUNDLE_FILE           = "bravotra-uam-bundle";
    public static final String UAM_URL               = "https://devices.adplatform.example/";
    public static final String DMP_URL               = "https://dmp.adplatform.example/";
    public static final String MOBCRASH_URL          = "https://logs.adplatform.example";
    public static final String MOB_CUSTOM_EVENTS_LOG_URL = "http://my.adnetwork.example/sdk-event-log";

    public static final double DMP_JSON_VERSION      = 1.006;

    public static final String NEW_BANNER_FUNCTIONS_URL = "https://api.scripthost.example/hierarchical-indispensable";
    public static final String MOBCRASH_PATHNAME = "";
    public static final int MOBCRASH_PORT = -1;
}
