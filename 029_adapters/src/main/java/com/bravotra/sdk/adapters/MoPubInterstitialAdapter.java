/*
 * Loads and shows a BravoTra Interstitial for MoPub's custom interstitial flow. loadInterstitial
 * stores the listener, checks the context and a non-empty "invh" server extra, and reads the
 * ad-report local extra. It then creates the interstitial, attaches the inner listener and starts
 * loading, and any failure is reported as ADAPTER_CONFIGURATION_ERROR. showInterstitial later
 * displays whatever interstitial is held, and onInvalidate drops both the interstitial and the
 * MoPub listener. The inner listener forwards load, failure, show, click and close callbacks to
 * MoPub when a listener is present, and posts loaded, shown and error events to RemoteLogger.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.util.Log;

import com.bravotra.sdk.interstitial.Interstitial;
import com.bravotra.sdk.interstitial.InterstitialListener;
import com.bravotra.sdk.logging.RemoteLogger;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Bridges a BravoTra Interstitial into MoPub's custom interstitial flow, mapping BravoTra callbacks
 * onto the MoPub listener and posting load, show and error events to RemoteLogger.
 */
public class MoPubInterstitialAdapter extends CustomEventInterstitial {
  static final String TAG = "MoPubInterstitial";
  Context context;
  /**
   * Set to empty by the constructor and then replaced by the "invh" server extra;
   * createInterstitial and every remote log post read it.
   */
  String invh;
  CustomEventInterstitialListener customInterstitialListener;
  protected Interstitial interstitial;
  static final String INTERSTITIAL_FACILITY = "MoPubInterstitialAdapter";
  /**
   * Text of the "mopub-intent-ad-report" local extra when that entry is present and non-null;
   * otherwise it stays empty.
   */
  String extra="";

  public MoPubInterstitialAdapter() {
    invh = "";
    Log.d(TAG, "BravoTra MoPub Adapter >> constructor");
  }

  @Override
  public void loadInterstitial(Context context, CustomEventInterstitialListener customInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
    Log.d(TAG, "BravoTra MoPub Adapter >> loadInterstitial");
    try {
      // Stored before any check, so tryReportError can reach MoPub even for the earliest failure.
      this.customInterstitialListener = customInterstitialListener;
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

      if((localExtras.containsKey("mopub-intent-ad-report") && localExtras.get("mopub-intent-ad-report") != null)) {
        extra = localExtras.get("mopub-intent-ad-report").toString();
      }

      // createInterstitial reads context and invh, so it must follow their assignment; it also
      // fills the interstitial field that the next lines use.
      createInterstitial();
      interstitial.setAdapter("mopub");
      interstitial.setListener(new BravoTraInterstitialListener());
      interstitial.load();
      MoPubUtils.setAdReport(TAG, localExtras);
    } catch (Exception e) {
      Log.d(TAG, "BravoTra MoPub Adapter >> error " + e.getLocalizedMessage());
      tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
      // The early returns above only notify MoPub, but an exception here is also sent to the
      // remote log with the exception attached.
      RemoteLogger.post(MoPubInterstitialAdapter.this.context, MoPubInterstitialAdapter.this.invh, RemoteLogger.Message.ERROR_INTERSTITIAL.toString(), INTERSTITIAL_FACILITY, extra, e);
    }
  }

  @Override
  protected void showInterstitial() {
    Log.d(TAG, "BravoTra MoPub Adapter >> showInterstitial");
    // The field is null before a successful load or after onInvalidate; in that case nothing is
    // shown and MoPub is not told.
    if (interstitial != null) {
      interstitial.show();
    }
  }

  @Override
  protected void onInvalidate() {
    Log.d(TAG, "BravoTra MoPub Adapter >> onInvalidate");
    // Invalidation is no dismissal, so MoPub is not told the user left the application. MoPub's
    // listener and the interstitial are let go, so no late callback reaches MoPub; the interstitial
    // is not destroyed here.
    customInterstitialListener = null;
    interstitial = null;
  }

  private void tryReportError(MoPubErrorCode errorCode) {
    // Logged even when no MoPub listener is attached, for example after onInvalidate.
    Log.e(TAG, "BravoTra MoPub Adapter >> error " + errorCode.toString());
    if (customInterstitialListener != null)
      customInterstitialListener.onInterstitialFailed(errorCode);
  }

  /**
   * Protected so a subclass can supply a different Interstitial; it must leave the field non-null,
   * because loadInterstitial uses it straight after this call.
   */
  protected void createInterstitial() {
    interstitial = new Interstitial(context, invh);
  }

  class BravoTraInterstitialListener implements InterstitialListener {
    @Override
    public void onInterstitialLoaded(Interstitial interstitial) {
      Log.d(TAG, "BravoTra MoPub Adapter >> loaded");
      if (customInterstitialListener != null)
        customInterstitialListener.onInterstitialLoaded();
      RemoteLogger.post(MoPubInterstitialAdapter.this.context, MoPubInterstitialAdapter.this.invh, RemoteLogger.Message.LOADED_INTERSTITIAL.toString(), INTERSTITIAL_FACILITY, extra);
    }

    @Override
    public void onInterstitialFailed(String errorMessage) {
      // Every BravoTra load failure, no-fill included, is reported as a configuration error; the
      // message only goes to the remote log.
      tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
      RemoteLogger.post(MoPubInterstitialAdapter.this.context, MoPubInterstitialAdapter.this.invh, RemoteLogger.Message.ERROR_INTERSTITIAL.toString(), INTERSTITIAL_FACILITY, extra, new Exception(errorMessage));
    }

    @Override
    public void onInterstitialClosed() {
      Log.d(TAG, "BravoTra MoPub Adapter >> closed");
      if (customInterstitialListener != null)
        customInterstitialListener.onInterstitialDismissed();
    }

    @Override
    public void onInterstitialClicked() {
      Log.d(TAG, "BravoTra MoPub Adapter >> clicked");
      if (customInterstitialListener != null)
        customInterstitialListener.onInterstitialClicked();
    }

    @Override
    public void onInterstitialShown() {
      Log.d(TAG, "BravoTra MoPub Adapter >> shown");
      if (customInterstitialListener != null)
        customInterstitialListener.onInterstitialShown();
      RemoteLogger.post(MoPubInterstitialAdapter.this.context, MoPubInterstitialAdapter.this.invh, RemoteLogger.Message.SHOWN_INTERSTITIAL.toString(), INTERSTITIAL_FACILITY, extra);
    }

    @Override
    public void onInterstitialFinished() {
      // Only logged; nothing is forwarded to MoPub or to the remote log.
      Log.d(TAG, "BravoTra MoPub Adapter >> finished");
    }
  }
}
