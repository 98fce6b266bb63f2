/*
 * Stand-in for the Cauly SDK (an ad network, not rebuilt): a banner's settings.
 */
package com.fsn.cauly;

public class CaulyAdInfo {

	final String appCode;

	CaulyAdInfo(String appCode) {
		this.appCode = appCode;
	}
}
