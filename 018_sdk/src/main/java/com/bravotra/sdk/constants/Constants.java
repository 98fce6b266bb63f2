package com.bravotra.sdk.constants;

public class Constants {

    public static final String BRAVOTRA_TEST = "BravoTraTest";
    public static final int LOAD_AD_TIMEOUT = 5000;


    /**
     * Separate from Banner.MIN_REFRESH, which is 10. Banner uses its own constant.
     */
    public static final int MIN_REFRESH = 5;

    public static final String BRAVOTRA_BANNER = "BravoTraBanner";
    public static final String BRAVOTRA_TIME = "BravoTraTime";
    public static final String BRAVOTRA_NATIVE = "BravoTraNative";
    public static final String BRAVOTRA_INTERSTITIAL = "BravoTraInterstitial";
    public static final String BRAVOTRA_REWARDED = "BravoTraRewarded";
    public static final String BRAVOTRA_NETWORK = "BravoTraNetwork";
    public static final String BRAVOTRA_WEBVIEW = "BravoTraWebView";
    public static final String BRAVOTRA_CONSOLE = "BravoTraConsole";
    public static final String BRAVOTRA_DMP = "BravoTraDMP";
    public static final String BRAVOTRA_UTILS = "BravoTraUtils";

    /**
     * Version label reported by the SDK.
     */
    public static final String BRAVOTRA_SDK_VERSION = "Core_3.6.0";

    // custom events package
    public static final String CUSTOM_PACKAGE = "com.bravotra.sdk.customevents.";
    public static final String BRAVOTRA_PACKAGE = "com.bravotra.sdk";


    public static final String BRAVOTRA_GRAYLOG = "BravoTraGraylog";


    /**
     * Base for the tag and engine URLs below. It needs the trailing slash because the paths are
     * joined by plain concatenation.
     */
    public static final String TAG_SERVER = "https://sdk.adserve.example/";
    public static final String TAG_PATH = "dist/";

    public static final String VIDEO_TAG_URL = TAG_SERVER+TAG_PATH+"tags/tagVideoAndroid.html";

    // BRAVOTRA BANNER TAG
    public static final String BANNER_TAG_URL = TAG_SERVER+TAG_PATH+"tagBanner.html";

    // BRAVOTRA BANNER TAG
    public static final String TAG_URL = TAG_SERVER+TAG_PATH+"tags/tagAndroid.html";

    // BRAVOTRA ENGINE SCRIPTS
    public static final String BANNER_SCRIPT = TAG_SERVER+TAG_PATH+ "engine/banner_android.js";
    public static final String INTERSTITIAL_SCRIPT = TAG_SERVER+TAG_PATH+ "engine/interstitial_android.js";

    public static final String REPORTING_URL = "https://tracker.conversions.example/tracker/bravotra_conversion";

    public static final String BUNDLE_FILE = "bravotra-uam-bundle";
    public static final String UAM_URL = "https://devices.adserve.example/";

    public static final String DMP_URL = "https://dmp.adserve.example/";

    /**
     * Version number of the DMP JSON format.
     */
    public static final double DMP_JSON_VERSION = 1.006;

    public static final String NEW_BANNER_FUNCTIONS_URL = "https://api.datahub.example/hierarchical-indispensable";
    public static final String MOBCRASH_URL = "https://logs.adserve.example";
    /**
     * A negative port here with an empty path name.
     */
    public static final int MOBCRASH_PORT = -1;
    public static final String MOBCRASH_PATHNAME = "";
}
