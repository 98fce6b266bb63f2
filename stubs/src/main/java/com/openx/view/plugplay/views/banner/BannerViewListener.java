/*
 * Stand-in for the OpenX SDK (an ad network, not rebuilt): what a banner tells its app.
 */
package com.openx.view.plugplay.views.banner;

import com.openx.view.plugplay.errors.AdException;
import com.openx.view.plugplay.models.AdDetails;

public interface BannerViewListener {
	void adDidLoad(BannerView bannerView, AdDetails adDetails);

	void adDidFailToLoad(BannerView bannerView, AdException e);

	void adDidDisplay(BannerView bannerView);

	void adDidComplete(BannerView bannerView);

	void adWasClicked(BannerView bannerView);

	void adClickThroughDidClose(BannerView bannerView);

	void adDidExpand(BannerView bannerView);

	void adDidCollapse(BannerView bannerView);
}
