/*
 * Keeps process-wide Woobi settings in static fields that WoobiInterstitial reads when it loads
 * and shows: the app id and client id passed to each Woobi ad and ad-counter request, and which of
 * the three ad types to use, VIDGET unless changed. The staging and verbose setters write straight
 * to Woobi's static flags instead of storing a copy here. Set the app id before loading, and keep
 * the ad type unchanged between load and show.
 */
package com.bravotra.sdk.customevents;

import com.woobi.Woobi;

public class WoobiBravoTra {
    public enum WOOBI_AD {
        CAROUSEL, DISPLAY, VIDGET
    }

    private static String sWoobiAppId;
    private static String sWoobiClientId;
    private static WOOBI_AD sWoobiAdToShow = WOOBI_AD.VIDGET;

    private WoobiBravoTra() {
        setWoobiAdToShow(WOOBI_AD.VIDGET);
    }

    public static WOOBI_AD getWoobiAdToShow() {
        return sWoobiAdToShow;
    }

    public static void setWoobiAdToShow(WOOBI_AD woobiAdToShow) {
        sWoobiAdToShow = woobiAdToShow;
    }

    public static String getWoobiAppId() {
        return sWoobiAppId;
    }

    public static void setWoobiAppId(String woobiAppId) {
        WoobiBravoTra.sWoobiAppId = woobiAppId;
    }

    public static String getWoobiClientId() {
        return sWoobiClientId;
    }

    public static void setWoobiClientId(String woobiClientId) {
        WoobiBravoTra.sWoobiClientId = woobiClientId;
    }

    public static void setWoobiStaging(boolean staging) {
        Woobi.staging = staging;
    }

    public static void setsWoobiVerbose(boolean woobiVerbose) {
        Woobi.verbose = woobiVerbose;
    }
}
