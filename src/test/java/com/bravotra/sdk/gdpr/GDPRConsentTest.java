/*
 * Tests reading GDPR state and vendor consent from the default shared preferences, and how that
 * consent changes outgoing request parameters. storeConsent builds a bit-field consent string with
 * GDPRConsentString's setters over a zeroed 64-byte array, encodes it in web-safe Base64 and
 * stores it with the CMP-present and subject-to-GDPR flags. Tests then read it back through
 * GDPRParams and a context-built GDPRConsentString, or run the stored state through setGDPRParams
 * on a fresh BravotraRequestParams.
 */
package com.bravotra.sdk.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.bravotra.sdk.networking.BravotraRequestParams;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDPRConsentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A CMP's consent string (bit-field encoding) that lists vendors up to 400, with the given bit set or not. */
    private void storeConsent(boolean bravotraAllowed) {
        // setInt and setBit write into this array, which is why encoding bits afterwards carries
        // their changes.
        byte[] bits = new byte[64];
        GDPRConsentString consent = new GDPRConsentString(bits);
        consent.setInt(156, 16, 400);
        // Without the bit the same string still lists vendors up to 400, so consent is refused by
        // the cleared bit.
        if (bravotraAllowed) consent.setBit(172 + GDPRParams.GDPR_BRAVOTRA_VENDOR_ID);
        String encoded = Base64.encodeToString(bits, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // commit() writes synchronously, so the reads right after see the new values.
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
    public void aWebSafeConsentStringReadsAsTheStoredOneDoes() {
        byte[] bits = new byte[64];
        GDPRConsentString consent = new GDPRConsentString(bits);
        // Three 0xFF bytes encode as four 6-bit groups of 63, which the URL-safe alphabet writes
        // as "____" rather than "////", so the string parsed next holds characters only the
        // web-safe alphabet has.
        bits[0] = bits[1] = bits[2] = (byte) 0xFF;
        consent.setInt(156, 16, 400);
        consent.setBit(172 + GDPRParams.GDPR_BRAVOTRA_VENDOR_ID);
        String encoded = Base64.encodeToString(bits, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        assertTrue(encoded, encoded.startsWith("____"));
        assertTrue(new GDPRConsentString(encoded).weHaveConsent(GDPRParams.GDPR_BRAVOTRA_VENDOR_ID));
        // Built from the same bytes, toString gives back the identical URL-safe, unpadded string.
        assertEquals(encoded, new GDPRConsentString(bits).toString());
    }

    /** The request params as setGDPRParams leaves them, after an advertising id and a location were set. */
    private Map<String, String> paramsAfterGdpr() {
        BravotraRequestParams params = new BravotraRequestParams();
        params.setParam(BravotraRequestParams.O_ANDADVID, "adv-id");
        // DEV_DNT starts at 0 so the test can see it raised to "1" when consent is missing.
        params.setParam(BravotraRequestParams.DEV_DNT, 0);
        params.setParam(BravotraRequestParams.LATITUDE, 52.5);
        params.setParam(BravotraRequestParams.LONGITUDE, 13.4);
        params.setGDPRParams(context);
        return params.getParams();
    }

    @Test
    public void withoutConsentTheAdvertisingIdAndLocationAreNotSent() {
        storeConsent(false);
        Map<String, String> params = paramsAfterGdpr();
        // Without consent the advertising id and both coordinates are removed and do-not-track is
        // forced on.
        assertFalse(params.toString(), params.containsKey("o_andadvid") || params.containsKey("latitude") || params.containsKey("longitude"));
        assertEquals("1", params.get("dev_dnt"));

        storeConsent(true);
        params = paramsAfterGdpr();
        assertEquals("adv-id", params.get("o_andadvid"));
        assertEquals("52.5", params.get("latitude"));
        assertEquals("0", params.get("dev_dnt"));
    }

    @Test
    public void withoutACmpThereIsNoConsent() {
        // Nothing is stored in this test, so each reader falls back to its default and consent is
        // refused.
        assertFalse(GDPRParams.isCMPPresent(context));
        assertEquals(GDPRParams.GDPR_SUBJECT_TO_GDPR_DEFAULT, GDPRParams.isSubjectToGDPR(context));
        assertEquals(GDPRParams.GDPR_CONSENT_STRING_DEFAULT, GDPRParams.getConsentString(context));
        assertFalse(new GDPRConsentString(context).weHaveConsent(GDPRParams.GDPR_BRAVOTRA_VENDOR_ID));
    }
}
