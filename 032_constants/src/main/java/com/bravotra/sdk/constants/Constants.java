package com.bravotra.sdk.constants;

/**
 * Shared string constants; all are compile-time constants, so changing one needs every class that
 * uses it recompiled, not only this file.
 */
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

    public static final String BRAVOTRA_SDK_VERSION = "Core_2.0.4";

    /**
     * The trailing dot lets a simple class name be appended to form a fully qualified name.
     */
    public static final String CUSTOM_PACKAGE = "com.bravotra.sdk.customevents.";

    public static final String WATERFALLS_URL = "https://sdk.adconfig.example/waterfalls.json";
    public static final String WATERFALLS_FILE = "bravotra-waterfalls-file";

}
