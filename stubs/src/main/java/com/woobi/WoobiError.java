/*
 * Stand-in for the Woobi SDK (an ad network, not rebuilt): why a call failed.
 */
package com.woobi;

public enum WoobiError {
    INVALID_APP_ID, UNKNOWN_AD_TYPE
}
