package com.bravotra.sdk;

/*
* Constants used by the SDK
*
* */
public class Constants {

	/**
	 * Log tags, one per SDK area.
	 */
	public static final String BRAVOTRA_TAG = "BravoTraLog";
	public static final String BRAVOTRA_UTILS = "BravoTraUtilsLog";
	public static final String BRAVOTRA_CUSTOM = "BravoTraCustomLog";
	public static final String BRAVOTRA_ERROR = "BravoTraError";
	public static final String BRAVOTRA_DMP = "BravoTraDMPLog";
    public static final String BRAVOTRA_BANNER = "BravoTraBanner";
    public static final String BRAVOTRA_INTERSTITIAL = "BravoTraInterstitial";
    public static final String BRAVOTRA_NATIVE = "BravoTraNative";
    /**
     * Version string reported by the core SDK.
     */
    public static final String BRAVOTRA_SDK_VERSION = "Core_1.5.3";
    public static final String BRAVOTRA_CONSOLE = "BravoTraConsole";
	public static final String BRAVOTRA_TEST = "BravoTraTest";
	public static final String BRAVOTRA_BRIDGE = "BravoTraBridge";
    public static final String UPDATE_FILE = "bravotra-update-file";
    /**
     * Prefix ending in a dot so that a simple class name appended to it forms a fully qualified
     * name in the customevents package.
     */
    public static final String CUSTOM_PACKAGE = "com.bravotra.sdk.customevents.";
}
