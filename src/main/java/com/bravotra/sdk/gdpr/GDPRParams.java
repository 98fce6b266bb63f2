/*
 * Reads IAB consent values from the default shared preferences and returns a fixed default when a
 * key is absent.
 */
package com.bravotra.sdk.gdpr;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GDPRParams {

    public static final String GDPR_KEY_CMP_PRESENT = "IABConsent_CMPPresent";
    public static final String GDPR_KEY_SUBJECT_TO_GDPR = "IABConsent_SubjectToGDPR";
    public static final String GDPR_KEY_CONSENT_STRING = "IABConsent_ConsentString";

    public static final boolean GDPR_CMP_PRESENT_DEFAULT = false;
    /**
     * When no value is stored, the text "Nil" is returned rather than null, so callers compare
     * against this constant.
     */
    public static final String GDPR_SUBJECT_TO_GDPR_DEFAULT = "Nil";
    public static final String GDPR_CONSENT_STRING_DEFAULT = "0";

    public static final int GDPR_BRAVOTRA_VENDOR_ID = 311;

    public static boolean isCMPPresent(Context ctx) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return mPreferences.getBoolean(GDPR_KEY_CMP_PRESENT, GDPR_CMP_PRESENT_DEFAULT);
    }

    public static String isSubjectToGDPR(Context ctx) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return mPreferences.getString(GDPR_KEY_SUBJECT_TO_GDPR, GDPR_SUBJECT_TO_GDPR_DEFAULT);
    }

    public static String getConsentString(Context ctx) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The default "0" is the value GDPRConsentString treats as no consent.
        return mPreferences.getString(GDPR_KEY_CONSENT_STRING, GDPR_CONSENT_STRING_DEFAULT);
    }


    /**
     * Returns false for every context; the argument is not read.
     */
    public static boolean MaxMindSaysWeAreSubjectToGDPR(Context ctx) {
        return false;
    }
}
