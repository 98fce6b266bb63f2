package com.bravotra.sdk.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDPRConsentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A CMP's consent string (bit-field encoding) that lists vendors up to 400, with the given bit set or not. */
    private void storeConsent(boolean bravotraAllowed) {
        byte[] bits = new byte[64];
        GDPRConsentString consent = new GDPRConsentString(bits);
        consent.setInt(156, 16, 400);
        if (bravotraAllowed) consent.setBit(172 + GDPRParams.GDPR_BRAVOTRA_VENDOR_ID);
        String encoded = Base64.encodeToString(bits, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(GDPRParams.GDPR_KEY_CMP_PRESENT, true)
                .putString(GDPRParams.GDPR_KEY_SUBJECT_TO_GDPR, "1")
                .putString(GDPRParams.GDPR_KEY_CONSENT_STRING, encoded).commit();
    }

    @Test
    public void consentIsDecidedForTheSdkVendorFromTheStoredString() {
        storeConsent(true);
        assertTrue(GDPRParams.isCMPPresent(context));
        assertEquals("1", GDPRParams.isSubjectToGDPR(context));
        assertTrue(new GDPRConsentString(context).weHaveConsent(GDPRParams.GDPR_BRAVOTRA_VENDOR_ID));

        storeConsent(false);
        assertFalse(new GDPRConsentString(context).weHaveConsent(GDPRParams.GDPR_BRAVOTRA_VENDOR_ID));
    }

    @Test
    public void withoutACmpThereIsNoConsent() {
        assertFalse(GDPRParams.isCMPPresent(context));
        assertEquals(GDPRParams.GDPR_SUBJECT_TO_GDPR_DEFAULT, GDPRParams.isSubjectToGDPR(context));
        assertEquals(GDPRParams.GDPR_CONSENT_STRING_DEFAULT, GDPRParams.getConsentString(context));
        assertFalse(new GDPRConsentString(context).weHaveConsent(GDPRParams.GDPR_BRAVOTRA_VENDOR_ID));
    }
}
