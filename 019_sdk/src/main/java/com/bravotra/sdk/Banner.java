package com.bravotra.sdk;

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

    Context context = null;

    private Handler handler;

    JSONObject params = new JSONObject();

    InternalListener internalListener = null;
    BannerReadyListener readyListener = null;

    JSBridge bridge = null;
    BannerListener listener = null;

    boolean ready = false;
    boolean sdkReady = false;
    boolean paramsReady = false;
    boolean wait = false;
    boolean skip = false;

    String invh = null;
    String type = "waterfall";
    String adFormat = "banner";
    String autoplay = "true";
    String i = null;

    int refresh = 0;
    int adspace_width = 0;
    int adspace_height = 0;


    public Banner(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public Banner(Context context, int adspace_width, int adspace_height) {
        super(context);
        this.context = context;
        this.adspace_width = adspace_width;
        this.adspace_height = adspace_height;
        init();
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private interface InternalListener {

        void onSDKReady();
        void onParamsReady();
    }

    private interface BannerReadyListener {

        void onBannerReady();
    }

    private void init() {

        internalListener = new InternalListener() {

            @Override
            public void onParamsReady() {
                paramsReady = true;
                if (paramsReady && sdkReady) {
                    ready = true;
                    readyListener.onBannerReady();
                }
            }

            @Override
            public void onSDKReady() {
                sdkReady = true;
                if (paramsReady && sdkReady) {
                    ready = true;
                    readyListener.onBannerReady();
                }
            }
        };

        readyListener = new BannerReadyListener() {
            @Override
            public void onBannerReady() {
                if (wait) {
                    handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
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

    private void updateDMP ()
    {
        DMP dmp = DMP.getInstance(context);
        dmp.update();
    }

    private void postDMP()
    {
        String update = Utils.read(context,DMP.BUNDLE_FILE);

        if (update == null)
        {
            Log.d("BravoTraLog","update null");
            return;
        }

        String updateTime = Utils.read(context,"bravotra-update-file");
        Calendar calendarUpdate = null;

        if (updateTime == null)
        {
           calendarUpdate = Calendar.getInstance();
            Random rand = new Random();
            int rand_int1 = rand.nextInt(2)+1;
            calendarUpdate.add(Calendar.DAY_OF_YEAR,rand_int1);

            Utils.write(context,"bravotra-update-file",String.valueOf(calendarUpdate.getTimeInMillis()));

            return;
        }

        calendarUpdate = Calendar.getInstance();
        calendarUpdate.setTimeInMillis(Long.parseLong(updateTime.trim()));

        Calendar now = Calendar.getInstance();

        if (!now.before(calendarUpdate))
        {
            JSONObject updateJson = new JSONObject();
            try {
                updateJson.put("u",update);
                Log.d("BravoTraLog","update content: " + update);
            }
            catch (JSONException ex)
            {
                Log.d("BravoTraLog","can't set update in DMP: " + ex.getMessage());
            }
            context.deleteFile(DMP.BUNDLE_FILE);
            context.deleteFile("bravotra-update-file");

            JSONRetriever retriever = new JSONRetrieverImpl();
            retriever.post("http://dmp.example/logger.json",updateJson,new JSONRetriever.Listener() {
                @Override
                public void onFinish(Exception e, JSONObject response) {
                    Log.d("BravoTraLog","finished updating");
                }
            });

            return;
        }

        Log.d("BravoTraLog","not the time");


    }

    private void setUpWebView ()
    {

        final WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= 17) {

            try {
                Method setAutoPlay = WebSettings.class.getMethod("setMediaPlaybackRequiresUserGesture", boolean.class);
                setAutoPlay.invoke(webSettings, false);
            } catch (Exception ex) {
                Log.d("BravoTraLog", "can't set setMediaPlaybackRequiresUserGesture: " + ex.getMessage());
            }
        }

        final Banner self = this;


        bridge = new JSBridge();

        bridge.setListener(new JSBridge.Listener() {
            @Override
            public void onMessage(final JSONObject message) {
                handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BravoTraLog", message.toString());
                        String action = message.keys().next();
                        String url = "";
                        switch (action) {
                            case "close":
                                self.setVisibility(View.GONE);
                                if (self.listener != null) {
                                    self.listener.onBannerClosed();
                                }
                                break;
                            case "finished":
                                if (self.listener != null) {
                                    self.listener.onBannerFinished();
                                }
                                break;
                            case "error":
                                try {
                                    self.listener.onBannerError(message.get("error").toString());

                                } catch (JSONException ex) {
                                    self.listener.onBannerError(ex.getMessage());
                                }
                                break;
                            case "clickURL":
                                Uri finalURL = null;
                                try {
                                    url = message.getString("clickURL");
                                    finalURL = Uri.parse(url);
                                } catch (JSONException ex) {
                                    self.listener.onBannerError(ex.getMessage());
                                    return;
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW, finalURL);
                                context.startActivity(intent);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                Log.d("BravoTraLog", "JS Bridge Error: " + ex.getMessage());
            }

            @Override
            public void onCallback(String message) {
                Log.d("BravoTraLog", message);

                if (message.equals("ad loaded")) {
                    handler = new Handler(context.getMainLooper());
                    final Banner banner = self;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBannerLoaded(banner);
                        }
                    });
                }

            }
        });

        this.addJavascriptInterface(bridge, "Android");

        this.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:initAndroidBridge()");
                internalListener.onSDKReady();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.indexOf("data:") == 0) {
                    return false;
                }

                Uri finalURL = Uri.parse(url);

                Intent intent = new Intent(Intent.ACTION_VIEW, finalURL);
                context.startActivity(intent);

                return true;
            }

        });

        this.setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        String messageLevel = consoleMessage.message();
                        Log.d("BravoTraLog", "CONSOLE>>> " + messageLevel);
                        return super.onConsoleMessage(consoleMessage);
                    }
                }
        );
    }

    private void startSDK() {

        String indexFile = Utils.LoadResourceFile(context, "index.html");
        String scriptAd = Utils.LoadResourceFile(context,"ad.js");
        String baseURL = Utils.getBase(scriptAd,"ad.js");

        this.loadDataWithBaseURL(baseURL, indexFile, "text/html", "UTF-8", null);
    }

    private void setUpParams() {

        i = Utils.getIPAddress(true);

        ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
        final Banner self = this;

        if (adspace_width > 0 && adspace_height > 0) {
            internalListener.onParamsReady();
            return;
        }

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                self.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                adspace_width = (int)(self.getWidth() / metrics.density);
                adspace_height = (int)(self.getHeight() / metrics.density);
                internalListener.onParamsReady();
            }
        });
    }

    /* Public Methods */

    public void load(String invh)
    {
        this.invh = invh;
        if (ready)
        {
            internalLoad();
        }
        else
        {
            wait = true;
        }
    }

    public void internalLoad()
    {
        try {
            params.put("s", invh);
            params.put("type", type);
            params.put("adFormat", adFormat);
            params.put("autoplay", autoplay);
            params.put("skip", (skip?"true":""));
            params.put("i", i);
            params.put("adspace_width",adspace_width);
            params.put("adspace_height",adspace_height);
            params.put("v", "Core_1.0.0");
            params.put("refresh", refresh);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        this.loadUrl("javascript:loadAd('" + params.toString() + "',window.callback)");
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAutoplay(String auto) {
        this.autoplay = auto;
    }

    public void setSkip(boolean skip)
    {
        this.skip = skip;
    }

    public void setAdFormat(String format) {
        this.adFormat = format;
    }

    public void setRefresh(int seconds) {
        this.refresh = seconds;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void onResume()
    {
        if (ready) {
            this.loadUrl("javascript:loadAd('" + params.toString() + "',window.callback)");
        }
        else
        {
            wait = true;
        }
    }
}
