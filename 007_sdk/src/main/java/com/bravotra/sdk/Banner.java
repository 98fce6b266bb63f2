/*
 * A WebView that loads a bundled HTML page and its ad.js and asks that page to render an ad. Two
 * signals must both arrive before an ad can load: the page finishing (SDK ready) and the ad space
 * size being known (params ready). A load or resume request made before then sets wait, and the
 * ready callback replays it as internalLoad. Messages from the page come back through a JSBridge
 * exposed as "Android". They are dispatched on the main looper to the BannerListener. Construction
 * also refreshes the DMP data and may post a stored DMP bundle.
 */
package com.bravotra.sdk;

import static com.bravotra.sdk.Constants.BRAVOTRA_SDK_VERSION;
import static com.bravotra.sdk.Constants.BRAVOTRA_TAG;
import static com.bravotra.sdk.Constants.UPDATE_FILE;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner extends VideoEnabledWebView {

	/**
	 * Supplies the main looper, resources and file storage, and starts the activities for
	 * click-throughs.
	 */
	Context			context		= null;
	private Handler handler;

	/**
	 * Shared between internalLoad and onResume, so a resume resends the last built parameters.
	 */
	JSONObject 		params 		= new JSONObject();

	InternalListener internalListener = null;
	BannerReadyListener readyListener = null;

	JSBridge		bridge		= null;
	BannerListener	listener	= null;

	/**
	 * ready becomes true only once both sdkReady and paramsReady are set; wait remembers a load
	 * requested before that point.
	 */
	boolean ready = false;
	boolean sdkReady = false;
	boolean paramsReady = false;
	boolean wait = false;
	
	//Basic parameters
	String	invh		= null;
	/**
	 * Defaults sent in every loadAd call; the setters below replace them before the next
	 * internalLoad.
	 */
	String 	type 		= "waterfall";	
	String	adFormat	= "banner";
	String	autoplay	= "true";		//video auto play?
	String	skip		= "false";		//show cancel button?
	String 	ipAddress 	= null;
	int		refresh		= 0;
	/**
	 * Ad space size in dp; zero in either dimension means it is measured from the first layout
	 * instead.
	 */
	int		adspace_width = 0;
	int		adspace_height = 0;	
	
	public Banner(Context context){
		super(context);
		this.context = context;
		init();
	}
	
	public Banner(Context context, int width, int height){
		super(context);
		this.context = context;
		adspace_width = width;
		adspace_height = height;
		init();
	}
	
	public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
	
	public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }	
	
	/**
	 * The listeners are created before setUpWebView and setUpParams because both can fire them,
	 * and setUpParams may do so synchronously.
	 */
	private void init(){
		internalListener = new InternalListener() {
			@Override
			public void onParamsReady() {				
				paramsReady = true;
				// Either signal can arrive first. For example, the page finishes (sdkReady true,
				// nothing happens), then layout completes, and only that second call fires
				// onBannerReady.
				if(paramsReady && sdkReady){
					ready = true;
					readyListener.onBannerReady();
				}
			}
			@Override
			public void onSDKReady() {
				sdkReady = true;
				if(paramsReady && sdkReady){
					ready = true;
					readyListener.onBannerReady();
				}
			}
		};
		
		readyListener = new BannerReadyListener() {
			@Override
			public void onBannerReady() {
				// Only a pending load is replayed, and wait is cleared so a later ready signal
				// (such as the page finishing again) does not reload.
				if(wait){					
					handler = new Handler(context.getMainLooper());
					handler.post(new Runnable() {						
				 	    public void run() {
				 	    	internalLoad();	
				 	    }
				 	});
					wait = false;
				}
			}
		};
		
		updateDMP();
		postDMP();
		
		setUpWebView();
		startSDK();
		setUpParams();				
	}			
	
	/**
	 * Delegates to the DMP singleton for this context.
	 */
	private void updateDMP(){
		DMP dmp = DMP.getInstance(context);
		dmp.update();	
	}
	
	/**
	 * The first call that finds a bundle only schedules a post time and returns. Later calls post
	 * the bundle once that time has passed, then delete both files so the cycle starts over.
	 */
	private void postDMP(){		
		String update = Utils.read(context, DMP.BUNDLE_FILE);
		if (update == null ){
			Log.d(BRAVOTRA_TAG, "update null");
			return;
		}
		
		Calendar updateTime = null;
		String next = Utils.read(context, UPDATE_FILE);
		if (next == null){ //setup new updates key
			updateTime = Calendar.getInstance();
			Random generator = new Random();
			// nextInt(2) yields 0 or 1, so the post is scheduled 1 or 2 days ahead.
			int days = generator.nextInt(2) + 1; //+1, we don't want 0 values
			updateTime.add(Calendar.DAY_OF_YEAR, days);
			Utils.write(context, UPDATE_FILE, String.valueOf(updateTime.getTimeInMillis()));
			return;			
		}else{
			updateTime = Calendar.getInstance();
			// The file holds epoch milliseconds as text; trim drops surrounding whitespace, and
			// Long.parseLong throws if the content is not a number.
			updateTime.setTimeInMillis(Long.parseLong(next.trim()));
			Calendar now = Calendar.getInstance();
			//check if it's time for next update
			if (now.before(updateTime)){
				return;
			}
		}
		
		JSONObject updateObj = new JSONObject();
		
		try {
			updateObj.put("u", update);            
		} catch (JSONException e) {
			Log.e(BRAVOTRA_TAG, "can't set update in DMP", e);
		}

		// Both files are removed before the post completes, so the outcome of the request does not
		// affect the next cycle.
		context.deleteFile(DMP.BUNDLE_FILE);
		context.deleteFile(UPDATE_FILE);
		
		JSONRetriever ret = new JSONRetrieverImpl();
		// The callback only logs completion; neither the error nor the response is inspected.
		ret.post("https://dmp.logger.example/logger.json", updateObj, new JSONRetriever.Listener() {
			@Override
			public void onFinish(Exception error, JSONObject data) {
				Log.d(BRAVOTRA_TAG, "finished updating");
			}
		});		
	}
	
	private void setUpWebView(){
		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);

		/**
		 * This allows videos to be played in webview without a user gesture
		 */

		if (Build.VERSION.SDK_INT >= 17){
			// Called through reflection; any failure is logged and the WebView keeps its default
			// gesture requirement.
			try {
				Method m = WebSettings.class.getMethod(
						"setMediaPlaybackRequiresUserGesture", boolean.class);
				m.invoke(settings, false);
			} catch (Exception e) {
				Log.e(BRAVOTRA_TAG, "can't set setMediaPlaybackRequiresUserGesture", e);
			}	
		}		
	
		// Captured so that the anonymous classes below can reach the Banner rather than
		// themselves.
		final Banner self = this;		
		bridge = new JSBridge();
		bridge.setListener(new JSBridge.Listener() {
			@Override
			public void onMessage(JSONObject json) {
				// Work is posted to the main looper before touching the view or the listener.
				handler = new Handler(context.getMainLooper());
				handler.post(new Runnable() {
				 	    public void run() {
				 	    	Log.d(BRAVOTRA_TAG, json.toString());
				 	    	// The first key returned by keys() selects the action; messages whose
				 	    	// first key matches no case are only logged.
				 	    	String msg = json.keys().next().toString();
				 	    	switch (msg){
				 	    		case "error":
				 	    			if (listener==null){
				 	    				break;
				 	    			}
				 	    			try {
										listener.onBannerError(json.get("error").toString());
									} catch (JSONException e) {
										listener.onBannerError(e.getMessage());
									}
				 	    			break;
				 	    		case "close":
				 	    			// The view is hidden before the listener hears about the
				 	    			// close.
				 	    			self.setVisibility(View.GONE);
				 	    			if (listener!=null){
				 	    				listener.onBannerClosed();
				 	    			}
				 	    			break;
				 	    		case "finished":
				 	    			if (listener!=null){
				 	    				listener.onBannerFinished();
				 	    			}	
				 	    			break;
				 	    		case "clickURL":
				 	    			// If the clickURL value cannot be read as a string, the error
				 	    			// is reported and no activity is started.
				 	    			Uri uri = null; 
				 	    			try {
				 	    				uri = Uri.parse(json.getString("clickURL"));
				 	    			} catch (JSONException e) {
				 	    				if (listener!=null){
				 	    					listener.onBannerError(e.getMessage());
				 	    				}
				 	    				return;
				 	    			}
				 	    			Intent launchBrowser = new Intent(android.content.Intent.ACTION_VIEW, uri);
				 	    			// NEW_TASK is needed because the context may not be an
				 	    			// Activity.
				 	    			launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 	    			try {
				 	    				context.startActivity(launchBrowser);
				 	    			} catch (Exception e) {
				 	    				Log.e(BRAVOTRA_TAG, "can't open click URL", e);
				 	    			}
				 	    			break;
				 	    	}
				 	    }				 
				});
			}
			@Override
			public void onError(Exception error) {
				Log.e(BRAVOTRA_TAG, "JS Bridge Error", error);
			}
			@Override
			public void onCallback(String resp) {
				Log.d(BRAVOTRA_TAG, resp);
				if (resp.equals("ad loaded")){
					handler = new Handler(context.getMainLooper());
		 	    	final Banner banner = self;
		 	    	handler.post(new Runnable() {
					 	    public void run() {									
								if (listener!=null){
									listener.onBannerLoaded(banner);
								}
					 	    }				 
					});					
				}
			}			
		});
		// On API levels below 17 the bridge is not exposed, so the page cannot send messages back.
		if (Build.VERSION.SDK_INT >= 17){
			addJavascriptInterface(bridge, "Android");
		}
		setWebViewClient(new WebViewClient() {
			
			// Initializes the page-side bridge, then reports the SDK half of readiness.
			public void onPageFinished(WebView view, String url) {
				view.loadUrl("javascript:initAndroidBridge()");
				internalListener.onSDKReady();
			}
			
			// data: URLs stay in the WebView; any other navigation, for example an https link, is
			// handed to an external ACTION_VIEW activity and blocked here by returning true.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("data:") == 0){
					return false;
				}
				Uri uri = Uri.parse(url);
				Intent launchBrowser = new Intent(android.content.Intent.ACTION_VIEW, uri);
				launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(launchBrowser);
				} catch (Exception e) {
					Log.e(BRAVOTRA_TAG, "can't open " + url, e);
				}
				return true;
			}			
		});
		setWebChromeClient(new WebChromeClient() {
			// Forwards page console output to logcat.
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
	            String message = consoleMessage.message();
	            Log.d(BRAVOTRA_TAG, "CONSOLE>>> " + message);
	            return super.onConsoleMessage(consoleMessage);
	        }
		});		
	}
	
	/**
	 * The page is loaded with a base URL derived from ad.js, and its completion is reported
	 * through onPageFinished.
	 */
	private void startSDK(){
                String html = Utils.LoadResourceFile(context, "index.html");
                String adjs = Utils.LoadResourceFile(context, "ad.js");
                String base;
                
                base = Utils.getBase(adjs, "ad.js");
                this.loadDataWithBaseURL(base, html, "text/html", "UTF-8", null);
	}
	
	private void setUpParams(){
		ipAddress = Utils.getIPAddress(true);

		final Banner self = this;
		ViewTreeObserver treeObserver = getViewTreeObserver();

		//size given in constructor, no need to measure the view
		if (adspace_width > 0 && adspace_height > 0){
			internalListener.onParamsReady();
			return;
		}

        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removed first so the measurement happens only on the first layout pass.
                self.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
              
                // Converts pixels to dp and truncates; for example, 640 px at density 2.0 gives
                // 320.
                adspace_width = (int)( (self.getWidth()) / displayMetrics.density );
                adspace_height = (int)( (self.getHeight()) / displayMetrics.density );

				internalListener.onParamsReady();
            }
        });		
	}
	
	/**
	 * The id is stored first so that a deferred internalLoad can use it.
	 */
	public void load(String invh){
		this.invh = invh;
		
		if (ready){
			internalLoad();
		}else{
			wait = true;
		}
	}
	
	/**
	 * Overwrites the keys in the shared params object, then passes its JSON text, wrapped in
	 * single quotes, to the page's loadAd together with window.callback.
	 */
	public void internalLoad(){
		try {
			params.put("s", invh);
			params.put("type", type);
			params.put("adFormat", adFormat);
			params.put("autoplay", autoplay);
			params.put("skip", skip);
			params.put("i", ipAddress);
			params.put("adspace_width", adspace_width);
	        params.put("adspace_height", adspace_height);
	        params.put("v", BRAVOTRA_SDK_VERSION);
	        params.put("refresh", refresh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		this.loadUrl("javascript:loadAd('"+params.toString()+"',window.callback)");
	}
	
	/**
	 * Setter changes take effect on the next internalLoad, not on an onResume that resends the
	 * existing params.
	 */
	public void setType(String type){
		this.type = type;		
	}
	
	public void setAutoplay(String autoplay){
		this.autoplay = autoplay;		
	}
	
	public void setSkip(String skip){
		this.skip = skip;		
	}
	
	public void setAdFormat(String adFormat){
		this.adFormat = adFormat;
	}
	
	public void setRefresh(int refresh){
		this.refresh = refresh;
	}

	public void setListener(BannerListener listener){
		this.listener = listener;
	}	
	
	/**
	 * When ready, the last params are resent. Otherwise wait is set, so readiness triggers a full
	 * internalLoad using the stored invh.
	 */
	public void onResume(){
		super.onResume();
		if(ready){
			this.loadUrl("javascript:loadAd('"+params.toString()+"',window.callback)");	
		}else{
			wait = true;
		}		
	}	
	
	/**
	 * Carries the two halves of readiness, which init combines.
	 */
	private interface InternalListener {
		public void onParamsReady();
		public void onSDKReady();
	}
	
	/**
	 * Fired by InternalListener when both readiness halves are in.
	 */
	private interface BannerReadyListener{
		public void onBannerReady();
	}		

}
