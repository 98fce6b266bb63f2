package com.zensatia.ads.mediation.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdViewListener;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

/**
 * Banner adapter around the Cauly banner view, which stays hidden until a chargeable ad arrives.
 */
public class CaulyAdView extends BaseAdView {
    private com.fsn.cauly.CaulyAdView adView;
    private boolean isAdAvailable;
    private AdContext adctx;

    public CaulyAdView(Context context) {
        super(context);
    }


    public void initView(AdContext adctx) {

        String slotId = adctx.getLocalExtraValue("cauly.banner.id");

        //배너 옵션 설정 및 로딩 시작
        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(slotId)

                /**(Optional) ad lock feature
                 * Params: ad_lock(boolean)
                 * If you want to use ad_lock, set (boolean) value to "true" */
                .enableLock(true)

                /**(Optional) effect feature
                 * Params: effect(String)
                 * If you want to use effection on your banner ad, set (String)value to "None", "FadeIn", "RightSlide" */
                .effect("None")

                /**(Optional) banner height rate feature
                 *  (String) "Proportional" - default. maintain proportion of the resolution
                 *  (String) "Fixed" - on Phone : maintain proportion of the 640 x 60, on Tablet : maintain proportion of the 1024 x 90. */
                .bannerHeight("Proportional")

                /**(Deprecated) Refresh feature
                 * Params: dynamicReload(boolean) */
                .dynamicReloadInterval(false)
                .build();

        //배너 뷰 생성
        adView = new com.fsn.cauly.CaulyAdView(getContext());
        adView.setAdInfo(adInfo);
        // Hidden until onReceiveAd confirms a chargeable ad, so an empty banner never shows.
        adView.setVisibility(View.GONE);

        // 배너 이벤트 Listener 등록
        adView.setAdViewListener(new CaulyAdViewListener() {
            @Override
            public void onReceiveAd(final com.fsn.cauly.CaulyAdView caulyAdView, final boolean isChargeableAd) {
                // Set on any receipt, chargeable or not; onResume only rebuilds the view while
                // this is false.
                isAdAvailable = true;
                // 광고가 로드 되었을 때
                if(isChargeableAd){
                    try {
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                        notifyLoaded();
                    } catch (Exception e) {
                        notifyFailed();
                    }
                } else {
                    // A non-chargeable ad counts as a failure to the mediation layer.
                    notifyFailed();
                }
            }

            @Override
            public void onFailedToReceiveAd(final com.fsn.cauly.CaulyAdView caulyAdView, final int errorCode, final String message) {
                // 광고 수신 실패했을 때
                notifyFailed();
            }

            @Override
            public void onShowLandingScreen(com.fsn.cauly.CaulyAdView caulyAdView) {
                // 배너 클릭해서 랜딩화면으로 전환 이미 되었을 때

            }

            @Override
            public void onCloseLandingScreen(com.fsn.cauly.CaulyAdView caulyAdView) {
                // 배너 클릭해서 랜딩화면 내리기 이벤트가 일어났을 때
            }
        });


        // With no parseable "cauly.banner.size" the view keeps its default layout parameters.
        Point sz = Utils.parseSize(adctx.getLocalExtraValue("cauly.banner.size"));
        if (sz != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)Utils.pxFromDP(getContext(), sz.x),
                    (int)Utils.pxFromDP(getContext(), sz.y));
            adView.setLayoutParams(params);
        }

        addView(adView);
    }

    /**
     * adctx is stored so onResume can rebuild the view with the same configuration.
     */
    public void load(AdContext adctx) {
        this.adctx = adctx;
        if (adView == null) {
            initView(adctx);
        }
        adView.reload();
        notifyRequest();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.setVisibility(GONE);
            adView.pause();
            removeView(adView);
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            // While no ad has been received, resume swaps in a fresh view instead of resuming the
            // old one.
            if (!isAdAvailable) {
                removeView(adView);
                adView.destroy();
                adView = null;
                initView(adctx);
                // The fresh view asks again for the ad not yet received.
                adView.reload();
            }
            adView.resume();
        }
    }

}
