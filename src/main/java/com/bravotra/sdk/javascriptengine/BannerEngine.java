/*
 * Runs banner ad selection inside a JavaScript engine and relays its results to a Listener. load
 * fetches a script with the request parameters appended to its URL, then evaluates fetchAd with
 * those parameters as JSON. The script answers through the @JavascriptInterface methods, which
 * post their work to mainHandler before touching the listener. Custom events are built by
 * reflection, loaded, and held in fields until the script calls fetchCustomEventDone. load clears
 * that state, so each load starts without an ad or custom event from an earlier one.
 */
package com.bravotra.sdk.javascriptengine;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.bravotra.sdk.constants.Constants;
import com.bravotra.sdk.customevents.CustomEventBanner;
import com.bravotra.sdk.customevents.CustomEventBannerListener;
import com.bravotra.sdk.customevents.CustomEvent;
import com.bravotra.sdk.logging.ReportsQueueManager;
import com.bravotra.sdk.networking.BravotraRequestParams;
import com.bravotra.sdk.runnables.BravoTraRunnable;
import com.bravotra.sdk.utils.BannerProxyFactory;
import com.bravotra.sdk.utils.Utils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerEngine extends JavascriptEngine {

    private final Context context;
    private String ad;
    private Listener listener;
    protected View viewCustomEvent;
    protected CustomEventBanner customEvent;
    protected CustomEvent ce_data;
    protected Map<String, String> info;
    BannerProxyFactory proxy;

    /**
     * The script sees the SystemAPI object under the name System; the proxy fetched here is what
     * cacheVideoURL uses.
     */
    public BannerEngine(Context context, OnReadyCallback cb) throws JavascriptEngineInitException {
        super(context, cb);
        this.context=context;
        proxy = BannerProxyFactory.getOurProxy(this.context);
        addJSInterface(new SystemAPI(context), "System");
    }

    /**
     * The new listener replaces the old one for all later callbacks, including late ones that
     * belong to an earlier load.
     */
    public void load(String scriptURL, final BravotraRequestParams params, Listener listener) {
        this.listener = listener;
        ad = null;
        viewCustomEvent = null;
        customEvent = null;
        ce_data = null;
        final BannerEngine self = this;

        String paramedScriptURL = params.getUrlQueryWithNonCacheables(scriptURL);
        // fetchAd runs only after the script loads; on a load error the listener gets the
        // exception instead.
        evaluateFromURL(paramedScriptURL, new JavascriptEngineCallback() {
            @Override public void onResponse(Exception err, String response) {
                mainHandler.post(new BravoTraRunnable(context) {
                    @Override public void bravoTraRun() {
                        if (err != null) {
                            self.listener.onError(err);
                            return;
                        }
                        // The params object, serialized as a JSON literal, becomes the single
                        // argument of the fetchAd call.
                        final String function = String.format("fetchAd(%s);", params.toJson().toString());

                        self.evaluate(function);
                    }
                });
            }
        });
    }

    /**
     * @desc Notifies back the controller about the processing status.
     * @param adResponse ad response information.
     */
    @JavascriptInterface public void onResponse(final String adResponse) {
        // Android runs @JavascriptInterface methods on a WebView background thread, so the
        // listener is called only from posted work.
        mainHandler.post(new BravoTraRunnable(context) {
            @Override public void bravoTraRun() {
                try {
                    JSONObject response = new JSONObject(adResponse);
                    JSONObject metaData = new JSONObject();
                    // Report flags are updated from the raw response before any ad field is read,
                    // so they change even when no ad is delivered.
                    ReportsQueueManager.getInstance().updateFlags(adResponse);

                    boolean bIsVideoBanner = false;

                    if (response.has("type")) {
                        String type = response.getString("type");
                        if (type != null && type.equalsIgnoreCase("video")) {
                            bIsVideoBanner = true;
                        }
                    }

                    // Video responses accept any JSON value under "ad" and pass type and moat on,
                    // with moat defaulting to "0". Other responses need "ad" to be an object that
                    // holds a "request" object; otherwise the JSONException goes to onError.
                    if (bIsVideoBanner) {

                        String type = null;
                        String moat = null;

                        if (response.has("ad")) {
                            Object adRes = response.get("ad");
                            ad = adRes.toString();

                            type = response.getString("type");
                            if (response.has("moat")) {
                                moat = response.getString("moat");
                            } else {
                                moat = "0";
                            }
                        }

                        // ad starts null after load, so a first response without "ad" produces no
                        // callback.
                        if (ad != null) {
                            listener.onBravoTraAdLoaded(ad, type, moat, Utils.getCPM(response));
                        }
                    } else {
                        if (response.has("ad")) {
                            JSONObject adRes = response.getJSONObject("ad");
                            ad = adRes.toString();
                            if (adRes.getJSONObject("request").has("userMetadata")) {
                                metaData = adRes.getJSONObject("request").getJSONObject("userMetadata");
                            }
                        }

                        if (ad != null) {
                            listener.onBravoTraAdLoaded(ad, null, null, Utils.getCPM(response));
                        }
                    }
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * The class is looked up by name inside Constants.CUSTOM_PACKAGE and must have a public
     * no-argument constructor. width and height are required in ceInfo, and any parse or
     * reflection failure sends its message to the script callback cbId.
     */
    @JavascriptInterface
    public void fetchCustomEvent(String event, String ceInfo, final String cbId) {
        final BannerEngine self = this;
        try {
            JSONObject custom = new JSONObject(event);
            final CustomEvent customEventData = CustomEvent.parseJSON(custom);
            JSONObject customEventInfo = new JSONObject(ceInfo);
            Map<String, Object> params = new HashMap<>();
            params.put("width", customEventInfo.getInt("width"));
            params.put("height", customEventInfo.getInt("height"));

            if (customEventInfo.has("demo_age")) {
                params.put("demo_age", customEventInfo.getInt("demo_age"));
            }
            if (customEventInfo.has("yob")) {
                params.put("yob", customEventInfo.getInt("yob"));
            }
            if (customEventInfo.has("demo_gender")) {
                params.put("demo_gender", customEventInfo.getString("demo_gender"));
            }

            Class clazz = Class.forName(Constants.CUSTOM_PACKAGE + customEventData.className);
            Constructor co = clazz.getConstructor();
            final CustomEventBanner customBanner = (CustomEventBanner) co.newInstance();
            mainHandler.post(new BravoTraRunnable(context) {
                @Override public void bravoTraRun() {
                    // The fields are set only in onBannerLoaded, so after an error
                    // fetchCustomEventDone has nothing to deliver; close, finish and click events
                    // are ignored.
                    customBanner.loadAd(BannerEngine.this.context, new CustomEventBannerListener() {
                        @Override
                        public void onBannerError(View ceView, Exception e) {
                            self.callCallback(cbId, self.jsString(e.getLocalizedMessage()));
                        }

                        @Override
                        public void onBannerLoaded(View ceView) {
                            viewCustomEvent = ceView;
                            customEvent = customBanner;
                            ce_data = customEventData;
                            self.callCallback(cbId);
                        }

                        @Override
                        public void onBannerClosed(View ce) {
                        }

                        @Override
                        public void onBannerFinished() {
                        }

                        @Override
                        public void onBannerClicked(View banner) {
                        }
                    }, customEventData.networkId, params);
                }
            });

        } catch (Exception e) {
            self.callCallback(cbId, jsString(e.getLocalizedMessage()));
        }
    }

    @JavascriptInterface
    public void fetchCustomEventDone() {
        // Returns silently unless a custom banner has loaded since the last load call.
        if(customEvent == null)
            return;

        final BannerEngine self = this;
        mainHandler.post(new BravoTraRunnable(context) {
            @Override public void bravoTraRun() {
                // Fires the custom event's pixel as a GET with an empty JSON body before handing
                // the banner and its view to the listener.
                self.request(self.ce_data.pixel, "{}", "GET", null);
                listener.onCustomEventLoaded(customEvent, viewCustomEvent);
            }
        });

    }

    /**
     * @desc Notifies about an error from loading the ad.
     * @param error from loading the ad.
     */
    @JavascriptInterface public void onError(final String error) {
        mainHandler.post(new BravoTraRunnable(context) {
            @Override public void bravoTraRun() {
                listener.onError(new Exception(error));
            }
        });
    }

    /**
     * Without a proxy, the URL is returned unchanged.
     */
    @JavascriptInterface
    public String cacheVideoURL(final String url){
        if (proxy!=null) {
            String local = proxy.getOurProxyUrl(url, false );
            return local;
        } else {
            return url;
        }
    }

    /**
     * Receives load outcomes, always from work posted to mainHandler: a tag ad with optional type,
     * moat and CPM, a loaded custom banner, or an error.
     */
    public interface Listener {
        void onBravoTraAdLoaded(String ad, String type, String moat, Double cpm);
        void onCustomEventLoaded(CustomEventBanner customEvent, View view);
        void onError(Exception error);
    }
}
