package com.bravotra.sdk;

public class Constants {

    /**
     * Version string of the SDK core, kept as a constant so every class reports the same value.
     */
    public static final String BRAVOTRA_SDK_VERSION = "Core_1.5.7";

    /**
     * Log tags, one per SDK area, so output can be filtered by tag.
     */
    public static final String BRAVOTRA_TAG = "BravoTraLog";
    public static final String BRAVOTRA_BANNER = "BravoTraBanner";
    public static final String BRAVOTRA_INTERSTITIAL = "BravoTraInterstitial";
    public static final String BRAVOTRA_DMP = "BravoTraDMPLog";
    public static final String BRAVOTRA_CUSTOM = "BravoTraCustomLog";
    public static final String BRAVOTRA_CONSOLE = "BravoTraConsole";
    public static final String BRAVOTRA_TEST = "BravoTraTest";
    public static final String BRAVOTRA_UTILS = "BravoTraUtilsLog";
    public static final String BRAVOTRA_ERROR = "BravoTraError";
    public static final String BRAVOTRA_NATIVE = "BravoTraNative";
    public static final String BRAVOTRA_BRIDGE = "BravoTraBridge";
    public static final String UPDATE_FILE = "bravotra-update-file";
    /**
     * Prefix ending in a dot, so appending a simple class name yields a fully qualified name under
     * the customevents package.
     */
    public static final String CUSTOM_PACKAGE = "com.bravotra.sdk.customevents.";

}
