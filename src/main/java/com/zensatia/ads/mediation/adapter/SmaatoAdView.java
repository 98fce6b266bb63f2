/*
 * Shows a Smaato BannerView and reports request, loaded and failed results through the base class.
 * initView picks the adspace from the extras and uses an alternate id while the context is in its
 * active-action state. load rebuilds the banner whenever that state changes, if an alternate id is
 * configured. It then attaches the banner at 320x50 dp or at the configured size and loads a new
 * ad. m_lastActiveState, shared by load and initView's result, records which state the current
 * banner was built for.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class SmaatoAdView extends BaseAdView {

	protected BannerView adView;

	public SmaatoAdView(@NonNull Context context) {
		super(context);
	}

	/**
	 * This stays at its last value while smaato.banner.activeId is empty, because load only
	 * updates it when an alternate id exists.
	 */
	private boolean m_lastActiveState = false;
	private void initView(@NonNull AdContext adctx) {
		String appId = adctx.getLocalExtraValue("smaato.app.id");
		String slotId = adctx.getLocalExtraValue("smaato.banner.id");
		String activeSlotId = adctx.getLocalExtraValue("smaato.banner.activeId");
		// The alternate id is used only when it is non-empty and the context is currently in the
		// active-action state. Otherwise smaato.banner.id is used.
		if(!TextUtils.isEmpty(activeSlotId) && adctx.isInActiveActionState() ) {
			slotId = activeSlotId;
		}
		adView = new BannerView(getContext());
		// Both ids must be decimal numbers. Long.parseLong throws NumberFormatException for
		// anything else, including null.
		adView.getAdSettings().setPublisherId(Long.parseLong(appId));
		adView.getAdSettings().setAdspaceId(Long.parseLong(slotId));

		adView.addAdListener(new AdListenerInterface() {
			@Override
			public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner) {
				// A MEDIATION status, whose network this adapter cannot show, fails the load as ERROR does.
				if (receivedBanner.getStatus() == BannerStatus.ERROR) {
					notifyFailed();
				} else if (receivedBanner.getStatus() == BannerStatus.SUCCESS) {
					notifyLoaded();
				} else {
					notifyFailed();
				}
			}
		});
	}

	public void load(@NonNull final AdContext adctx) {

		String activeSlotId = adctx.getLocalExtraValue("smaato.banner.activeId");

		// Example: activeId is set and the first load happens in the active state. true differs
		// from false, so the state becomes true and initView picks activeId. A later load outside
		// that state flips it back and rebuilds with smaato.banner.id.
		if(!TextUtils.isEmpty(activeSlotId) && adctx.isInActiveActionState() != m_lastActiveState) {
			m_lastActiveState = adctx.isInActiveActionState();
			if (adView != null) {
				adView.destroy();
				removeView(adView);
				adView = null;
			}

		}

		if (adView == null) {
			initView(adctx);
		}

		removeAllViews();
		// The default is 320x50 dp, truncated to pixels. A parsable smaato.banner.size replaces it
		// on each load, even when the banner is reused.
		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
				(int) Utils.pxFromDP(getContext(), 320),
				(int) Utils.pxFromDP(getContext(), 50)
		);
		Point size = Utils.parseSize(adctx.getLocalExtraValue("smaato.banner.size"));
		if(size != null) {
			params = new LinearLayout.LayoutParams(
					(int) Utils.pxFromDP(getContext(), size.x),
					(int) Utils.pxFromDP(getContext(), size.y)
			);
		}
		addView(adView, params);
		setGravity(Gravity.CENTER);
        adView.asyncLoadNewBanner();
        notifyRequest();
	}


	@Override
	public void onPause() {
	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {
		// Setting adView to null makes the next load build a banner from the extras of that load's
		// AdContext.
		if(adView != null) {
			removeView(adView);
			adView.destroy();
			adView = null;
		}

	}
}
