/*
 * Stand-in for the MoPub SDK (a mediation host, not rebuilt): the user's consent as MoPub holds
 * it. Whether GDPR applies is unknown (null) until the host says so.
 */
package com.mopub.common.privacy;

public class PersonalInfoManager {

	private Boolean gdprApplies;
	private boolean consented;
	private String consentedVendorList;

	public Boolean gdprApplies() {
		return gdprApplies;
	}

	public void forceGdprApplies() {
		gdprApplies = true;
	}

	public void grantConsent(String iabVendorList) {
		consented = true;
		consentedVendorList = iabVendorList;
	}

	public void revokeConsent() {
		consented = false;
		consentedVendorList = null;
	}

	public boolean canCollectPersonalInformation() {
		return gdprApplies == null || !gdprApplies || consented;
	}

	public ConsentData getConsentData() {
		return new ConsentData() {
			@Override
			public String getConsentedVendorListIabFormat() {
				return consentedVendorList;
			}
		};
	}
}
