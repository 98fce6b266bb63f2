package com.bravotra.sdk;

public class Constants {
	public static final String BRAVOTRA_TAG = "BravoTraLog";
	public static final String BRAVOTRA_SDK_VERSION = "Core_1.0.0";
	public static final String UPDATE_FILE = "bravotra-update-file";
}
