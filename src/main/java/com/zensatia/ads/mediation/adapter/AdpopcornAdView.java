/*
 * Wraps an IGAWorks SSP banner for mediation, starting the SSP SDK in the constructor and shutting
 * it down in onDestroy. Each load saves the AdContext, stops any earlier banner and removes all
 * children. It then builds a fresh banner from the extras, attaches it and loads it. The receive
 * callbacks record that an ad arrived and forward loaded or failed. onResume rebuilds and reloads
 * the banner from the saved AdContext when none has ever been received.
 */
package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.widget.LinearLayout;

import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.BannerAnimType;
import com.igaworks.ssp.IgawSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.banner.IgawBannerAd;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class AdpopcornAdView extends BaseAdView {

	private static final String LOGTAG = "AdpopcornAdView";

	protected Context context;
	
	protected IgawBannerAd igawBannerAd;
	
	/**
	 * Set to true by a successful receive and never set back to false in this class, so it records
	 * whether this instance has ever received an ad.
	 */
	protected boolean isAdAvailable = false;

	/**
	 * Kept from the latest load so that onResume can rebuild the banner with the same extras.
	 */
	private AdContext adctx;

	public AdpopcornAdView(Context context) {
		super(context);
		
		this.context = context;
		
		Log.d(LOGTAG, "AdpopcornAdView Constructor()");
		IgawSSP.init(context);

	}

	@Override
	public void onResume() {

		Log.d(LOGTAG, "AdpopcornAdView onResume()");

		// Before any load the banner is null, and resume then only reaches the base call.
		if (igawBannerAd != null) {

			// 광고를 받은 적이 없으면 배너를 새로 생성
			if (isAdAvailable == false) {

				removeView(igawBannerAd);

				igawBannerAd.stopAd();
				igawBannerAd = null;

				initBanner(adctx);
				// The new banner takes the old one's place and asks again for the ad not yet received.
				addView(igawBannerAd);
				igawBannerAd.loadAd();
			}

			igawBannerAd.onResume();
		}

		super.onResume();
	}

	@Override
	public void onPause() {

		if (igawBannerAd != null)
			igawBannerAd.onPause();

		super.onPause();
	}

	@Override
	public void onDestroy() {

		if (igawBannerAd != null) {
			
			removeView(igawBannerAd);

			igawBannerAd.stopAd();
			igawBannerAd = null;

		}

		// The SSP SDK started in the constructor is shut down together with the banner.
		IgawSSP.destroy();

		super.onDestroy();
	}

	public void load(AdContext adContext) {

		this.adctx = adContext;

		Log.d(LOGTAG, "AdpopcornAdView load()");

		// 기존에 객체가 존재할 경우 삭제
		if (igawBannerAd != null) {
			igawBannerAd.stopAd();
			igawBannerAd = null;
		}

		// linearLayout 내 childview 삭제
		this.removeAllViews();

		// adView 생성
		initBanner(adContext);

		// adView를 넣어준다.
		addView(igawBannerAd);

		// 광고 호출 실행
		igawBannerAd.loadAd();
		notifyRequest();

	}

	public void initBanner(AdContext adctx) {

		Log.d(LOGTAG, "AdpopcornAdView initBanner()");

		igawBannerAd = new IgawBannerAd(context);
		Point size = Utils.parseSize(adctx.getLocalExtraValue("adpopcorn.banner.size"));
		if (size != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					(int)Utils.pxFromDP(getContext(), size.x), 
					(int)Utils.pxFromDP(getContext(), size.y));
			igawBannerAd.setLayoutParams(lp);
			// Only 320x50, 320x100 and 300x250 map to their own AdSize. Any other parsed size,
			// such as 468x60, still sizes the layout from 468 and 60 dp but requests
			// BANNER_320x50.
			if(size.x == 320 && size.y == 50) {
				igawBannerAd.setAdSize(AdSize.BANNER_320x50);
			} else if(size.x == 320 && size.y == 100) {
				igawBannerAd.setAdSize(AdSize.BANNER_320x100);
			} else if(size.x == 300 && size.y == 250) {
				igawBannerAd.setAdSize(AdSize.BANNER_300x250);
			} else {
				igawBannerAd.setAdSize(AdSize.BANNER_320x50);
			} 
		} else {
			// With no parsed size, no layout params are set here and the 320x50 ad size is used.
			igawBannerAd.setAdSize(AdSize.BANNER_320x50);
		}
		
		igawBannerAd.setPlacementId(adctx.getLocalExtraValue("adpopcorn.app.placementId"));

		igawBannerAd.setBannerAnimType(BannerAnimType.NONE);


		igawBannerAd.setBannerEventCallbackListener(new IBannerEventCallbackListener() {


			@Override
			public void OnBannerAdReceiveSuccess() {
				isAdAvailable = true;

				notifyLoaded();
				
				
				Log.v(LOGTAG, "OnBannerAdReceiveSuccess : "+igawBannerAd.getCurrentNetwork());

			}

			@Override
			public void OnBannerAdReceiveFailed(SSPErrorCode errorCode) {


				notifyFailed();
				
				Log.v(LOGTAG, "OnBannerAdReceiveFailed, e=" + errorCode);

			}
		});
		

	}

}
