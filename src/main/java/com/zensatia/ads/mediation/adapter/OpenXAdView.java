/*
 * Shows an OpenX BannerView in this container and reports request, loaded, failed and clicked
 * events through the base class. load builds the banner on first use. If the build fails, load
 * reports a request followed by a failure. Otherwise it attaches the banner with size and
 * centering from the extras and starts loading. onCreated only changes a global SDK setting, and
 * onDestroy releases the banner so the next load builds a new one.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.openx.view.plugplay.errors.AdException;
import com.openx.view.plugplay.models.AdDetails;
import com.openx.view.plugplay.sdk.OXSettings;
import com.openx.view.plugplay.views.banner.BannerView;
import com.openx.view.plugplay.views.banner.BannerViewListener;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class OpenXAdView extends BaseAdView {

	protected BannerView m_view;

	public OpenXAdView(@NonNull Context context) {
		super(context);
	}

	/**
	 * If the BannerView constructor throws, m_view stays null and no listener is attached. The
	 * next load tries to build the banner again.
	 */
	private void initView(@NonNull AdContext adctx) {
		String appId = adctx.getLocalExtraValue("openx.app.id");
		String slotId = adctx.getLocalExtraValue("openx.banner.id");

		try {
			m_view = new BannerView(getContext() , appId ,  slotId);
		} catch( Exception e) {
			e.printStackTrace();
			return;
		}

		m_view.addAdEventListener(new BannerViewListener() {
			@Override
			public void adDidLoad(BannerView bannerView, AdDetails adDetails) {
				notifyLoaded();
			}

			@Override
			public void adDidFailToLoad(BannerView bannerView, AdException e) {
				notifyFailed();
			}

			@Override
			public void adDidDisplay(BannerView bannerView) {

			}

			@Override
			public void adDidComplete(BannerView bannerView) {

			}

			@Override
			public void adWasClicked(BannerView bannerView) {
				notifyClicked();
			}

			@Override
			public void adClickThroughDidClose(BannerView bannerView) {

			}

			@Override
			public void adDidExpand(BannerView bannerView) {
			}

			@Override
			public void adDidCollapse(BannerView bannerView) {
			}
		});

		m_view.setAutoDisplayOnLoad(true);
	}

	public void load(@NonNull final AdContext adctx) {

		if (m_view == null) {
			initView(adctx);
		}
		// A banner view that could not be built fails the load.
		if (m_view == null) {
			// Reporting the request before the failure keeps every load as a request followed by
			// one result, even when no banner exists.
			notifyRequest();
			notifyFailed();
			return;
		}

		removeAllViews();

		// The params are rebuilt on every load, so a changed openx.banner.size applies to the next
		// load. Without one, the banner wraps its content and is centered.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		Point size = Utils.parseSize(adctx.getLocalExtraValue("openx.banner.size"));
		if(size != null) {
			lp = new LinearLayout.LayoutParams(
					(int) Utils.pxFromDP(getContext(), size.x),
					(int) Utils.pxFromDP(getContext(), size.y)
			);
		}
		lp.gravity= Gravity.CENTER;
		addView(m_view , lp);
		setGravity(Gravity.CENTER);

		m_view.load();
		notifyRequest();
	}

	@Override
	public void onCreated(@NonNull AdContext adctx) {
		// This is a static setting, so it applies to every OpenX banner in the process, not only
		// to this view.
		OXSettings.sendMRAIDSupportParams = false;// disable appending MRAID support params to the URL
	}
	
	@Override
	public void onPause() {
		
	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {
		// Setting m_view to null makes the next load build and register a new BannerView.
		if(m_view != null) {
			removeView(m_view);
			m_view.destroy();
			m_view = null;
		}

	}
}
