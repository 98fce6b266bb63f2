/*
 * Stand-in for the FreakOut RFP SDK (an ad network, not rebuilt): one in-stream native ad.
 */
package jp.fout.rfp.android.sdk.model;

public class RFPInstreamInfoModel {

	private final String title;
	private final String content;
	private final String creativeUrl;
	private final String ctaText;
	private final String redirectUrl;

	public RFPInstreamInfoModel(String title, String content, String creativeUrl, String ctaText, String redirectUrl) {
		this.title = title;
		this.content = content;
		this.creativeUrl = creativeUrl;
		this.ctaText = ctaText;
		this.redirectUrl = redirectUrl;
	}

	public String title() {
		return title;
	}

	public String content() {
		return content;
	}

	public String creative_url() {
		return creativeUrl;
	}

	public String cta_text() {
		return ctaText;
	}

	public String redirect_url() {
		return redirectUrl;
	}
}
