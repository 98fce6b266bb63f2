/*
 * Presents a Banner as a full-screen ad inside the host Activity. The Banner is created with a
 * fixed 320x480 size, so its params are ready without a layout pass even while detached. Banner
 * events are translated into InterstitialListener calls, and onBannerLoaded marks the ad ready.
 * show then attaches the ad to the Activity's content view and locks portrait; closing restores
 * the saved orientation. The context must be an Activity for show and close to work.
 */
package com.bravotra.sdk;

import static com.bravotra.sdk.Constants.BRAVOTRA_TAG;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import org.json.JSONObject;

public class Interstitial {
	
	Context context = null;
	Banner ad;
	
	JSONObject params = null;
	
	ViewGroup rootView 		= null;
	JSBridge bridge 		= null;
	InterstitialListener listener 	= null;
	
	boolean ready = false;
	int hostOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	public Interstitial(Context context){
		this.context = context;
		
		// A fixed size is needed because the view is not attached until show.
		ad = new Banner(context, 320, 480);
		
		ad.setLayoutParams(
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
				);		
		ad.setBackgroundColor(Color.BLACK);		
		
		ad.setListener(new BannerListener() {
			@Override
			public void onBannerError(String error) {
				if( listener!=null ){
					listener.onInterstitialFailed(error);
				}
			}
			@Override
			public void onBannerLoaded(Banner banner) {
				// Set only here; show refuses to attach the ad until it is true.
				ready = true;
				if( listener!=null ){
					listener.onInterstitialLoaded();
				}
			}
			@Override
			public void onBannerClosed() {
				((Activity)context).setRequestedOrientation(hostOrientation);
				if( listener!=null ){
					listener.onInterstitialClosed();
				}
			}

			@Override
			public void onBannerFinished() {
				if( listener!=null ){
					listener.onInterstitialFinished();
				}
			}
		});
	}
	
	/**
	 * Runs the same DMP refresh that Banner performs at construction.
	 */
	private void useDMP(){
		DMP dmp = DMP.getInstance(context);
		dmp.update();
	}
	
	public void show(){
		if (!ready){
			Log.d(BRAVOTRA_TAG, "interstitial not ready");
			return;
		}

        // The ad's MATCH_PARENT layout params make it cover this content frame.
        rootView = (ViewGroup)((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
		rootView.addView(ad);
		// the 320x480 ad shows in portrait; closing it gives the host its own orientation back
		hostOrientation = ((Activity)context).getRequestedOrientation();
		((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	public void load(String invh){
		ad.load(invh);
	}
	
	public Banner getAd(){
		return ad;
	}
	
	public void setListener(InterstitialListener listener){
		this.listener = listener;
	}

	public boolean isReady(){
		return ready;
	}
	
	/**
	 * Forwards the pause to the WebView.
	 */
	public void onPause(){
		ad.onPause();
	}	 

	String headTag = "<head>";
	String viewportString = "<meta name=\"viewport\" content=\"width=device-width; minimum-scale=1.0; maximum-scale=1.0; user-scalable=no\">";
}
