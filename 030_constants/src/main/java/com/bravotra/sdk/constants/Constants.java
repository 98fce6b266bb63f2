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
     * Version label kept as a plain string with its "Core_" prefix; changing it changes every
     * place that reports this value.
     */
    public static final String BRAVOTRA_SDK_VERSION = "Core_2.1.9";

    /**
     * Ends with a dot, so a simple class name can be appended directly to form a fully qualified
     * class name.
     */
    public static final String CUSTOM_PACKAGE = "com.bravotra.sdk.customevents.";

    public final static String WATERFALLS_URL = "https://cdn.example/waterfalls.json";

    /**
     * A bare name with no directory or extension.
     */
    public final static  String WATERFALLS_FILE = "bravotra-waterfalls-file";
}
