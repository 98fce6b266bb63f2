package com.bravotra.sdk;

/**
 * Holds only string constants: log tags, the SDK version, a file name and a package prefix.
 */
public class Constants {

    /**
     * Log tags, one per SDK area, so output can be filtered by tag.
     */
    public static final String BRAVOTRA_BANNER = "BravoTraBanner";
    public static final String BRAVOTRA_BRIDGE = "BravoTraBridge";
    /**
     * Version string of the SDK core, kept as a constant so every class reports the same value;
     * change it together with each release.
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
     * Both package prefixes end with a dot, so appending a simple class name gives a fully
     * qualified name such as "com.bravotra.sdk.customevents.Foo"; keep the trailing dot if either
     * prefix changes.
     */
    public static final String CUSTOM_PACKAGE = "com.bravotra.sdk.customevents.";
    public static final String CUSTOM_DEV = "sdk.bravotra.com.customevents.";
}
