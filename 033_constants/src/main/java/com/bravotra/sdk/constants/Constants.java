package com.bravotra.sdk.constants;

/**
 * Container for BravoTra SDK constants
 */
public class Constants {

    /** Logging tag for BravoTra SDK developer */
    public static final String BRAVOTRA_TEST = "BravoTraTest";
    /** Logging tag for Banner component */
    public static final String BRAVOTRA_BANNER = "BravoTraBanner";
    /** Logging tag for Native component */
    public static final String BRAVOTRA_NATIVE = "BravoTraNAtive";
    /** Logging tag for Interstitial component */
    public static final String BRAVOTRA_INTERSTITIAL = "BravoTraInterstitial";
    /** Logging tag for Network component */
    public static final String BRAVOTRA_NETWORK = "BravoTraNetwork";
    /** Logging tag for WebView modal for ad click */
    public static final String BRAVOTRA_WEBVIEW = "BravoTraWebView";
    /** Lgging tag for determine that a log comes from the in-app console */
    public static final String BRAVOTRA_CONSOLE = "BravoTraConsole";
    /** Logging tag for DMP info */
    public static final String BRAVOTRA_DMP = "BravoTraDMP";
    /** Logging tag for Utils */
    public static final String BRAVOTRA_UTILS = "BravoTraUtils";

    /** String containing libary's version number */
    public static final String BRAVOTRA_SDK_VERSION = "Core_2.0.9";

    /** Constant containing the package notation for custom events  */
    public static final String CUSTOM_PACKAGE = "com.bravotra.sdk.customevents.";

    /** JSON link containing details for all network waterfalls we are using */
    public static final String WATERFALLS_URL = "https://ads-config.example/waterfalls.json";

    /** Filename of cached waterfalls file */
    public static final String WATERFALLS_FILE = "bravotra-waterfalls-file";
}
