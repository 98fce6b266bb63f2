package com.bravotra.sdk;

public class Constants {

    public static final String BRAVOTRA_BANNER 		= "BravoTraBanner";
    public static final String BRAVOTRA_BRIDGE 		= "BravoTraBridge";
    /**
     * Version string reported by the SDK; change it together with each release.
     */
    public static final String BRAVOTRA_SDK_VERSION = "core_1.5.2";
    public static final String BRAVOTRA_UTILS 		= "BravoTraUtilsLog";
    public static final String BRAVOTRA_CUSTOM 		= "BravoTraCustomLog";
    public static final String BRAVOTRA_ERROR 		= "BravoTraError";
    public static final String BRAVOTRA_DMP 			= "BravoTraDMPLog";
    public static final String BRAVOTRA_TAG 			= "BravoTraLog";
    public static final String BRAVOTRA_INTERSTITIAL 	= "BravoTraInterstitial";
    public static final String BRAVOTRA_NATIVE 		= "BravoTraNative";
    public static final String BRAVOTRA_CONSOLE 		= "BravoTraConsole";
    public static final String BRAVOTRA_TEST 			= "BravoTraTest";

    public static final String UPDATE_FILE 		 	= "bravotra-update-file";
    /**
     * Prefix for class names under the custom events package; the trailing dot means a bare class
     * name can be appended directly to form a fully qualified name.
     */
    public static final String CUSTOM_PACKAGE 		= "com.bravotra.sdk.customevents.";
}
