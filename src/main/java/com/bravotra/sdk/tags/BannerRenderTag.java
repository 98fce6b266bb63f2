/*
 * Renders a banner from an ad response the caller already holds. renderAd stores the response,
 * posts the loaded callback, loads the routed render-script URL and passes the response to
 * setMoatSupported. getAd hands the page the stored response together with the size and
 * closeButton false. When the page reports success through the JavaScript bridge and moat is set,
 * onSuccess starts Moat and calls moat_init in the page with the hash, the bundle id and the
 * response. jsonResp must be set by renderAd before getAd or onSuccess can parse it.
 */
package com.bravotra.sdk.tags;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.sdk.runnables.BravoTraRunnable;
import com.bravotra.sdk.utils.BravotraSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerRenderTag extends BannerTag {

    /**
     * Response text is parsed again in both getAd and onSuccess, so it must be a JSON object
     * string.
     */
    private String jsonResp;

    public BannerRenderTag(Context c, String renderScriptURL, int width, int height, String inHash, Listener listener) {
        super(c, width, height, inHash);
        url = renderScriptURL;
        // A null listener leaves bannerListener as the superclass constructor set it.
        if (listener != null)
            bannerListener = listener;
    }

    public void renderAd(String adResponse) {
        jsonResp = adResponse;
        // The loaded callback is posted before the page is requested, so it does not wait for the
        // render to succeed.
        onLoad();
        loadUrl(BravoTraRequest.route(url));
        setMoatSupported(adResponse);
    }

    @Override
    protected JSONObject getAd() {
        JSONObject ad = new JSONObject();
        try {
            ad.put("width", adWidth);
            ad.put("height", adHeight);
            // If jsonResp is not a JSON object, the exception stops here and the returned ad holds
            // only width and height.
            ad.put("json", new JSONObject(jsonResp));
            ad.put("closeButton", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ad;
    }

    public void onLoad() {
        final BannerRenderTag self = this;
        mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                bannerListener.onBannerLoaded(self);
            }
        });
    }

    @JavascriptInterface
    public void onSuccess() {
        final BannerRenderTag self = this;
        mainHandler.post(new BravoTraRunnable(context) {
            @Override
            public void bravoTraRun() {
                if (moat) {
                    startMoat();
                    String bundle = BravotraSettings.getInstance(context).getBundleId();
                    String javascriptMethod;
                    try {
                        // JSONObject.quote escapes the hash and bundle id into JavaScript string
                        // literals; the response goes in as an object literal.
                        javascriptMethod = "moat_init(" + JSONObject.quote(invh) + ", " + JSONObject.quote(bundle) + " ," + new JSONObject(jsonResp).toString() + " );";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Moat has already been started at this point, but moat_init is skipped.
                        return;
                    }

                    self.evaluateJavascript(javascriptMethod, null);
                }
            }
        });
    }

}
