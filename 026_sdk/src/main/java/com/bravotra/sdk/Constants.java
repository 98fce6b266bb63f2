package com.bravotra.sdk;

/**
 * Holds only string constants: log tags, the SDK version, a file name and a package prefix.
 */
public class Constants {

    public static final String BRAVOTRA_BANNER = "BravoTraBanner";
    public static final String BRAVOTRA_BRIDGE = "BravoTraBridge";
    /**
     * Version string reported by the core SDK.
     */
    public static final String BRAVOTRA_SDK_VERSION="Core_1.5.8";
    public static final String BRAVOTRA_DMP = "BravoTraDMPLog";
    public static final String BRAVOTRA_UTILS = "BravoTraUtilsLog";
    public static final String BRAVOTRA_CUSTOM = "BravoTraCustomLog";
    public static final String BRAVOTRA_ERROR = "BravoTraError";
    public static final String BRAVOTRA_TAG = "BravoTraLog";
    public static final String BRAVOTRA_INTERSTITIAL = "BravoTraInterstitial";
    public static final String BRAVOTRA_NATIVE = "BravoTraNative";
    public static final String BRAVOTRA_CONSOLE = "BravoTraConsole";
    public static final String BRAVOTRA_TEST = "BravoTraTest";
    public static final String UPDATE_FILE = "bravotra-update-file";
    /**
     * Used as a prefix, so it keeps its trailing dot; a class name appended to it gives a fully
     * qualified name such as "com.bravotra.sdk.customevents.Foo".
     */
    public static final String CUSTOM_PACKAGE = "com.bravotra.sdk.customevents.";
}
