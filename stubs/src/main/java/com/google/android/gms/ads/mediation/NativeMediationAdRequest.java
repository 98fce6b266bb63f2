/*
 * Stand-in for Google Mobile Ads (an ad mediation host, not rebuilt): a request for a native ad.
 */
package com.google.android.gms.ads.mediation;

public interface NativeMediationAdRequest extends MediationAdRequest {
}
