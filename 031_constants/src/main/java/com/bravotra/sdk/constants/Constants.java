package com.bravotra.sdk.constants;

public class Constants {

    public static final String BRAVOTRA_TEST = "BravoTraTest";
    public static final String BRAVOTRA_BANNER = "BravoTraBanner";
    public static final String BRAVOTRA_NATIVE = "BravoTraNAtive";
    public static final String BRAVOTRA_INTERSTITIAL = "BravoTraInterstitial";
    public static final String BRAVOTRA_NETWORK = "BravoTraNetwork";
    public static final String BRAVOTRA_WEBVIEW = "BravoTraWebView";
    public static final String BRAVOTRA_CONSOLE = "BravoTraConsole";
    public static final String BRAVOTRA_DMP = "BravoTraDMP";
    public static final String BRAVOTRA_UTILS = "BravoTraUtils";

    /**
     * This string includes a prefix before the version number, so it is not a bare version number.
     */
    public static final String BRAVOTRA_SDK_VERSION = "Core_2.0.3";
    /**
     * The trailing dot lets a simple class name be appended directly to form a fully qualified
     * name, so the separator must stay.
     */
    public static final String CUSTOM_PACKAGE = "com.bravotra.sdk.customevents.";
    public static final String WATERFALLS_URL = "https://sdk.adnet.example/waterfalls.json";
    public static final String WATERFALLS_FILE = "bravotra-waterfalls-file";

}
