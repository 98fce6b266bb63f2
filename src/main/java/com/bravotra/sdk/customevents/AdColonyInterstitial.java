package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

import java.util.Map;

public class AdColonyInterstitial implements CustomEventInterstitial {
    /**
     * Anonymous listeners below use this to reach the adapter, since "this" inside them would mean
     * the listener itself.
     */
    final AdColonyInterstitial self = this;
    Context context;
    AdColonyVideoAd ad;
    Handler handler;
    CustomEventInterstitialListener customEventInterstitialListener;

    public AdColonyInterstitial() {
        Log.d( "BravoTraInterstitial", "BravoTra AdColony Adapter >> constructor");
    }

    @Override
    public void loadInterstitial(final Context context, final CustomEventInterstitialListener customEventInterstitialListener, String networkID, Map<String, Object> parameters) {
        this.context = context;
        this.customEventInterstitialListener = customEventInterstitialListener;

        final AdColonyAdListener adListener = new AdColonyAdListener() {
            @Override
            public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
                Log.d( "BravoTraInterstitial", "AdColony BravoTra Adapter >> finished");
                // A played ad (canceled or not) has closed; one that could not play has failed.
                if (self.ad.shown() || self.ad.canceled()) {
                    customEventInterstitialListener.onInterstitialClosed(self);
                } else {
                    customEventInterstitialListener.onInterstitialFailed(self, new Exception("AdColony: ad not shown"));
                }
            }

            @Override
            public void onAdColonyAdStarted(AdColonyAd ad) {
                Log.d( "BravoTraInterstitial", "AdColony BravoTra Adapter >> started");
                customEventInterstitialListener.onInterstitialShown(self);
            }
        };
        try {
            // networkID is "client_options;app_id;zone_id"
            String[] adColonyInfo = networkID.split(";");
            // A networkID with fewer than three ';'-separated parts throws here, and the catch
            // below tells the listener.
            final String client_options = adColonyInfo[0];
            final String app_id = adColonyInfo[1];
            final String zone_id = adColonyInfo[2];

            // Requires the context to be an Activity; any other Context throws ClassCastException,
            // which is caught and logged below.
            AdColony.configure( (Activity)context, client_options , app_id , zone_id );
            AdColony.addAdAvailabilityListener( new AdColonyAdAvailabilityListener() {
                // Only the first availability change of this load's zone answers it (none is needed when
                // the zone is already active below); the listener then goes, so loads do not pile up.
                public void onAdColonyAdAvailabilityChange( final boolean available , final String zone ) {
                    Log.d( "BravoTraInterstitial", "AdColony BravoTra Adapter >> availability change");
                    if( !zone_id.equals( zone ) ) return;
                    AdColony.removeAdAvailabilityListener( this );
                    if( ad != null ) return;
                    ((Activity) context).runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            if( available ) {
                                ad = new AdColonyVideoAd( zone_id ).withListener( adListener );
                                customEventInterstitialListener.onInterstitialLoaded(self);
                            } else {
                                Log.d( "BravoTraInterstitial" , "not ready" );
                                // Before any ad of this load, no availability is the network's no-fill.
                                if( ad == null ) customEventInterstitialListener.onInterstitialFailed(self, new Exception("AdColony: zone " + zone + " not available"));
                            }
                        }
                    } );
                }
            } );
            // Covers a zone that is already active when loading. This path reports the ad loaded,
            // calling onInterstitialLoaded.
            if( AdColony.statusForZone(zone_id).equals( "active" ) ) {
                ad = new AdColonyVideoAd( zone_id ).withListener( adListener );
                customEventInterstitialListener.onInterstitialLoaded(self);
            }
        } catch (Exception e) {
            Log.d("BravoTraInterstitial", "adColony err: " + e.getMessage());
            customEventInterstitialListener.onInterstitialFailed(self, e);
        }
    }

    @Override
    public void showInterstitial() {
        try{
            // If no ad was ever created, ad is null and the resulting exception is only logged.
            ad.show();
        } catch (Exception e){
            Log.d("BravoTraInterstitial", "adColony err: " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        AdColony.pause();
    }

    @Override
    public void onResume() {
        // Uses the context from the last loadInterstitial call, which must be an Activity.
        AdColony.resume( (Activity)context );
    }
}
