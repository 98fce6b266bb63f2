/*
 * Loads a BravoTra BannerTag for MoPub's custom banner flow. loadBanner checks the context, a
 * non-empty "invh" server extra and width and height local extras, and stops at the first one that
 * fails by reporting ADAPTER_CONFIGURATION_ERROR to MoPub. It then builds the tag through
 * createBanner, attaches the inner listener and starts loading. The inner listener turns BravoTra
 * loaded, error, no-fill, click and close callbacks into MoPub listener calls, and posts request,
 * loaded, error and no-fill events to RemoteLogger tagged with invh and the ad-report extra.
 * onInvalidate detaches and destroys the tag.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravotra.sdk.logging.RemoteLogger;
import com.bravotra.sdk.tags.BannerTag;
import com.mopub.common.util.Views;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Bridges a BravoTra BannerTag into MoPub's custom banner flow, forwarding BravoTra callbacks to the
 * MoPub listener and posting request, loaded, error and no-fill events to RemoteLogger.
 */
public class MoPubBannerAdapter extends CustomEventBanner {
  private static final String TAG = "BravoTraAdapter";
  /**
   * Set first in loadBanner, before any check, so even the earliest failures can reach MoPub
   * through tryReportError.
   */
  private CustomEventBannerListener mopubListener;
  private Context context;
  private BannerTag banner;
  /**
   * Starts empty and holds the "invh" server extra once it has been checked; createBanner and
   * every RemoteLogger post read it.
   */
  private String invh = "";
  private static final String BANNER_FACILITY = "MoPubBannerAdapter";
  /**
   * Text of the "mopub-intent-ad-report" local extra, or empty when that entry is absent or null;
   * it is sent with every remote log event.
   */
  private String extra = "";

  public void loadBanner(Context context, CustomEventBannerListener mopubListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
    Log.d(TAG, "BravoTra MoPub Adapter >> load");
    try {
      this.mopubListener = mopubListener;
      if (context == null) {
        tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        return;
      }
      this.context = context;
      if (serverExtras == null || !serverExtras.containsKey("invh") || serverExtras.get("invh").isEmpty()) {
        tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        return;
      }

      this.invh = serverExtras.get("invh");

      Point size = getMoPubSize(localExtras);
      if (size == null) {
        tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        return;
      }

      if((localExtras.containsKey("mopub-intent-ad-report") && localExtras.get("mopub-intent-ad-report") != null)) {
          extra = localExtras.get("mopub-intent-ad-report").toString();
      }
      // createBanner reads context and invh, so both must already be stored when this runs.
      banner = createBanner(size.x, size.y);
      banner.setAdapter("mopub");
      banner.setListener(new BravoTraBannerListener());
      banner.load();
      // The request event is posted only if load() returns without throwing; a throw anywhere
      // above goes to the catch, which reports a configuration error instead.
      RemoteLogger.post(this.context, this.invh, RemoteLogger.Message.REQUEST.toString(), BANNER_FACILITY, extra);
    } catch (Throwable e) {
      Log.d(TAG, "BravoTra MoPub Adapter >> error ", e);
      tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
      return;
    }
    // Reached only on success, because the catch returns.
    MoPubUtils.setAdReport(TAG, localExtras);
  }

  private Point getMoPubSize(Map<String, Object> localExtras) {
    try {
      if (!localExtras.containsKey("com_mopub_ad_width") || !localExtras.containsKey("com_mopub_ad_height"))
        return null;

      Point size = new Point();
      // The cast unboxes an Integer; any other value type throws ClassCastException, which is
      // caught below, so the size comes back null.
      size.x = (int) localExtras.get("com_mopub_ad_width");
      size.y = (int) localExtras.get("com_mopub_ad_height");
      return size;
    } catch (Exception e) {
      tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
      return null;
    }
  }

  @Override
  protected void onInvalidate() {
    if (banner != null) {
      try {
        // All teardown steps share one try, so a failure only logs, and banner is still cleared
        // afterwards.
        Views.removeFromParent(banner);
        banner.removeAllViews();
        banner.setListener(null);
        banner.destroy();
      } catch (Throwable e) {
        Log.d(TAG, "BravoTra MoPub Adapter >> error invalidating", e);
      }
      banner = null;
    }
  }

  private void tryReportError(MoPubErrorCode moPubErrorCode) {
    if (mopubListener != null)
      mopubListener.onBannerFailed(moPubErrorCode);
  }

  /**
   * Protected so a subclass can supply its own BannerTag; it uses the context and invh that
   * loadBanner has already stored.
   */
  protected BannerTag createBanner(int width, int height) {
    return new BannerTag(context, width, height, invh);
  }

  private class BravoTraBannerListener implements BannerTag.Listener {

    @Override
    public void onBannerError(View banner, String errorMessage) {
      if (errorMessage == null || errorMessage.isEmpty()) {
        // A null or empty message is replaced, so the remote log exception always carries text.
        errorMessage = "Error in tag banner ";
      }
      Log.e(TAG, "BravoTra MoPub Adapter >> error: " + errorMessage);
      tryReportError(MoPubErrorCode.INTERNAL_ERROR);
      RemoteLogger.post(MoPubBannerAdapter.this.context,  MoPubBannerAdapter.this.invh, RemoteLogger.Message.ERROR.toString(), BANNER_FACILITY, extra, new Exception(errorMessage));
    }

    @Override
    public void onBannerLoaded(View bannerView) {
      Log.d(TAG, "BravoTra MoPub Adapter >> loaded");
      // Hand MoPub a full-size container with the banner centered in it
      RelativeLayout layout = new RelativeLayout(context);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
      layout.addView(bannerView, params);
      if (mopubListener != null)
        mopubListener.onBannerLoaded(layout);
      RemoteLogger.post(MoPubBannerAdapter.this.context,  MoPubBannerAdapter.this.invh, RemoteLogger.Message.LOADED.toString(), BANNER_FACILITY, extra);
    }

    @Override
    public void onBannerClosed(View banner) {
      Log.d(TAG, "BravoTra MoPub Adapter >> closed");
      if (mopubListener != null)
        mopubListener.onBannerCollapsed();
    }

    @Override
    public void onBannerFinished() {
      // Only logged; nothing is forwarded to MoPub.
      Log.d(TAG, "BravoTra MoPub Adapter >> finished");
    }

    @Override
    public void onBannerClicked(View banner) {
      Log.d(TAG, "BravoTra MoPub Adapter >> clicked");
      if (mopubListener != null)
        mopubListener.onBannerClicked();
    }

    @Override
    public void onNoFill(View banner) {
      Log.d(TAG, "BravoTra MoPub Adapter >> no fill");
      tryReportError(MoPubErrorCode.NO_FILL);
      RemoteLogger.post(MoPubBannerAdapter.this.context,  MoPubBannerAdapter.this.invh, RemoteLogger.Message.NO_FILL.toString(), BANNER_FACILITY, extra);
    }
  }
}
