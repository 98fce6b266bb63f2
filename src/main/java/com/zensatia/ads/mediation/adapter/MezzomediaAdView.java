/*
 * Shows a Mezzomedia banner through AdManView and turns its result callbacks into the host's
 * loaded and failed notices. onCreated initialises the SDK. Each load stores the ad context,
 * clears the children, destroys any previous banner, builds new AdData and a new AdManView from
 * the context extras, and sends the request. A success with status 200 marks the ad as available
 * and reports loaded, except house ads, which are reported as failures. Fail and error callbacks
 * report failure, and other events are only logged. onResume reads the stored context and the
 * availability flag to rebuild and re-request a banner that has not succeeded.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.mezzomedia.common.MzLog;
import com.mezzomedia.man.AdListener;
import com.mezzomedia.man.data.AdData;
import com.mezzomedia.man.view.AdManView;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.common.Utils;

public class MezzomediaAdView extends BaseAdView {
    private static final String LOGTAG = "MezzomediaAdView";

    /** AdEntity */
    protected AdData adData;

    /** 배너 객체 */
    protected AdManView bannerView;

    /**
     * Set when any banner reports status 200, house ads included; onResume reads it to decide
     * whether to rebuild the banner.
     */
    protected boolean isAdAvailable = false;

    /**
     * Context from the most recent load, kept so onResume can rebuild the banner with the same
     * extras.
     */
    private AdContext adctx;

    public MezzomediaAdView(Context context) {
        super(context);
    }
    /**
     * Builds the request data from the context extras; each Integer.parseInt throws
     * NumberFormatException if its code is missing or not a number.
     */
    public void initAdData(AdContext adctx) {
        Log.d(LOGTAG, "MezzomediaAdView initAdData()");

        /**
         * 배너광고를 준비합니다.
         */
        adData = new AdData();

        Point size = Utils.parseSize(adctx.getLocalExtraValue("mezzomedia.banner.size"));
        // The size defaults to 320 by 50, and a parsed banner size replaces both values; they are
        // passed to major as its last two arguments.
        int w = 320;
        int h = 50;
        if (size != null) {
            w = size.x;
            h = size.y;
        }

        // The arguments also carry the three numeric codes from the extras, this app's package
        // name and the app_name string resource.
        adData.major(
                "banner",
                "1",
                Integer.parseInt(adctx.getLocalExtraValue("mezzomedia.app.publisherCode")),
                Integer.parseInt(adctx.getLocalExtraValue("mezzomedia.banner.mediaCode")),
                Integer.parseInt(adctx.getLocalExtraValue("mezzomedia.banner.sectionCode")),
                null,
                getContext().getPackageName(),
                getResources().getString(R.string.app_name),
                w,
                h
        );

        /**
         * 권한 설정
         */
        adData.isPermission("0", "0"); // 위치정보 off, WiFi off
    }

    /**
     * Builds new AdData and a new AdManView and attaches the view but sends no request. Callers
     * must clear any previous banner first and call request on bannerView afterwards, as load and
     * onResume do.
     */
    public void initBanner(AdContext adctx) {
        /** ad data */
        initAdData(adctx);

        /** banner view */
        bannerView = new AdManView(getContext());
        bannerView.setData(adData, new AdListener() {
            @Override
            public void onAdSuccessCode(Object v, String id, String type, String status, String jsonDataString) {
                // The summary string is used only for this log line.
                Log.d(LOGTAG, "onAdSuccessCode: " + getAdSuccessCode(type, status, jsonDataString));

                /** 네트워크, 정상 로딩 확인 */
                if ("200".equals(status)) {
                    // A success callback with any status other than 200 reports nothing to the
                    // host.
                    isAdAvailable = true;
                    // The identity check ignores results from a banner that a later load or resume
                    // has replaced, but the availability flag is set before this check.
                    if (bannerView == v) {
                        if ("house".equals(type)) {
                            /** 자사 광고(무료)는 실패로 처리합니다. */
                            notifyFailed();
                            Log.v(LOGTAG, "id:" + id + " type:" + type + " status:" +  status);
                        } else {
                            notifyLoaded();
                        }
                    }
                }
            }

            @Override
            public void onAdFailCode(Object v, String id, String type, String status, String jsonDataString) {
                // Fail and error callbacks both report failure without checking which banner sent
                // them.
                Log.v(LOGTAG, getAdFailCode(type, status, jsonDataString));
                notifyFailed();
            }

            @Override
            public void onAdErrorCode(Object v, String id, String type, String status, String failingUrl) {
                Log.v(LOGTAG, getAdErrorCode(type, status, failingUrl));
                notifyFailed();
            }

            @Override
            public void onAdEvent(Object v, String id, String type, String status, String jsonDataString) {
                // Events, clicks included, are only logged and never reported to the host.
                Log.v(LOGTAG, getAdEvent(type, status, jsonDataString));
            }

            @Override
            public void onPermissionSetting(Object v, String id) {
                // Shows the settings dialog using this view's context.
                showSettingsAlert(getContext());
            }

        });

        // Width fills the parent, and height is the ad area height reported by AdData, converted
        // from dp to pixels.
        addView(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.pxFromDP(getContext(), adData.getAdAreaHeight()));
    }

    public void load(AdContext adContext) {
        // Stored first so that onResume can rebuild the banner from it.
        this.adctx = adContext;
        /** 광고 활성화 */
        removeAllViews();

        // The old banner was already detached by removeAllViews; destroy is called on it before
        // the field is replaced.
        if (bannerView != null)  {
            bannerView.destroy();
            bannerView = null;
        }

        initBanner(adContext);

        // new Handler() binds to the calling thread's Looper, so load must run on a thread that
        // has one, such as the main thread.
        bannerView.request(new Handler());
        notifyRequest();
    }

    @Override
    public void onCreated(AdContext adctx) {
        // Initialises the SDK with a Handler bound to the calling thread's Looper, so this must
        // run on a thread that has a Looper.
        AdManView.init(getContext(), new Handler());
    }
    @Override
    public void onResume() {
        // A banner that never loaded is thrown away, rebuilt on resume and requested
        // again here, and adctx stays null if load has never run.
        if (bannerView != null && !isAdAvailable) {
            // Removing and destroying the banner before initBanner matches what load does, so only
            // one banner is attached after the rebuild.
            removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
            initBanner(adctx);
            bannerView.request(new Handler());
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (bannerView != null) {
            bannerView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Detaches the banner, then onDestoryBanner calls its onDestroy and clears the field.
        if (bannerView != null) {
            removeView(bannerView);
            onDestoryBanner(getContext());
        }
        super.onDestroy();
    }


    /**
     * Destroys the banner view and releases the reference.
     */
    public void onDestoryBanner(Context c) {
        // Calls the banner's onDestroy, whereas load and onResume call destroy.
        if (bannerView != null) {
            bannerView.onDestroy();
        }
        bannerView = null;
    }

    /**
     * @function setting alert
     * show a alert dialog for setting.
     * @param c
     */
    public void showSettingsAlert(final Context c) {
        // Builds a two-button dialog: Settings opens the system application settings screen
        // through the given context, and Cancel only dismisses the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);

        alertDialog.setTitle("GPS 사용유무셋팅");
        alertDialog.setMessage("GPS 셋팅은 매체에서 구현필요.\n 매체구현단");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        c.startActivity(intent);
                    }
                });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * callback method (success ad).
     * 광고 성공 시, 콜백을 받습니다. onAdSuccessCode
     * @param type (광고 유료/무료에 따라 분기처리가 가능합니다. - 유료(타겟광고), 무료(자사캠광고))
     * @param status (성공 코드)
     * @param jsonDataString
     * @return
     */
    private String getAdSuccessCode(final String type, final String status, final String jsonDataString) {
        // Logs all three values through MzLog, then returns one message for the house type and
        // another for any other type.
        MzLog.d( "getAdSuccessCode type : " + type);
        MzLog.d( "getAdSuccessCode status : " + status);
        MzLog.d( "getAdSuccessCode jsonDataString : " + jsonDataString);

        if ("house".equals(type)) { // 무료
            return "onAdSuccessCode [ " + type + " ] 광고 성공: 무료 => pass";
        } else {
            // 유료 타겟광고
            return "onAdSuccessCode [ " + type + " ] 광고 성공 : 유료";
        }
    }

    /**
     * callback method(failure ad).
     * 광고 실패 시, 콜백을 받습니다. onAdFailCode
     * @param type
     * @param status
     * @param jsonDataString
     * @return
     */
    public String getAdFailCode(final String type, final String status, final String jsonDataString) {
        MzLog.d( "onAdFailCode type : " + type);
        MzLog.d( "onAdFailCode status : " + status);
        MzLog.d( "onAdFailCode jsonDataString : " + jsonDataString);

        // Maps known status codes to a label in the returned text; for example, status 408 yields
        // "onAdFailCode [ 408 ] TIMEOUT", while a null status or an unmatched code such as 300
        // ends in "etc".
        if ("404".equals(status)) {
            return "onAdFailCode [ " + status + " ] NOAD";
        } else if ("408".equals(status)) {
            return "onAdFailCode [ " + status + " ] TIMEOUT";
        } else if ("415".equals(status)) {
            return "onAdFailCode [ " + status + " ] ERROR_PARSING";
        } else if ("498".equals(status)) {
            return "onAdFailCode [ " + status + " ] DUPLICATIONCALL";

        } else if ("499".equals(status)) {
            return "onAdFailCode [ " + status + " ] ERROR";
        } else if ("501".equals(status)) {
            return "onAdFailCode [ " + status + " ] ERROR_NOTSUPPORT_BROWSER";
        } else if ("502".equals(status)) {
            return "onAdFailCode [ " + status + " ] ERROR_NOTSUPPORT_IOS";
        } else if ("503".equals(status)) {
            return "onAdFailCode [ " + status + " ] ERROR_NOTSUPPORT_ANDROID";

        } else if ("405".equals(status)) {
            return "onAdFailCode [ " + status + " ] NEEDSYNC";

            // 클라이언트 reserve Code
        } else if ("1000".equals(status)) {
            return "onAdFailCode [ " + status + " ] DEVICE_NETWORK_ERROR";
        } else if ("408".equals(status)) {
            return "onAdFailCode [ " + status + " ] DEVICE_RENDERING_TIMEOUT";
        } else if ("2000".equals(status)) {
            return "onAdFailCode [ " + status + " ] DEVICE_SETTING_ERROR";
        }

        return "onAdFailCode [ " + status + " ] etc";
    }

    /**
     * callback method (error failure).
     * 광고 Error 시, 콜백을 받습니다. onAdErrorCode
     * @param type (WebView 에러 코드)
     * @param status
     * @param failingUrl
     * @return
     */
    public String getAdErrorCode(final String type, final String status, final String failingUrl) {
        MzLog.d( "onAdErrorCode type : " + type);
        MzLog.d( "onAdErrorCode status : " + status);
        MzLog.d( "onAdErrorCode failingUrl : " + failingUrl);

        // type must hold a decimal WebView error code. Otherwise, null included, Integer.valueOf
        // throws NumberFormatException, which leaves the onAdErrorCode callback before
        // notifyFailed runs.
        int errorCode = Integer.valueOf(type);
        // The cases compare against WebViewClient's negative ERROR_ constants; for example, type
        // "-8" matches ERROR_TIMEOUT. A code not listed returns an empty string, so the log line
        // is empty.
        switch (errorCode) {
            case WebViewClient.ERROR_TOO_MANY_REQUESTS: return "onAdErrorCode[ " + errorCode + " ] ERROR_TOO_MANY_REQUESTS";
            case WebViewClient.ERROR_FILE_NOT_FOUND: return "onAdErrorCode[ " + errorCode + " ] ERROR_FILE_NOT_FOUND";
            case WebViewClient.ERROR_FILE: return "onAdErrorCode[ " + errorCode + " ] ERROR_FILE";
            case WebViewClient.ERROR_BAD_URL: return "onAdErrorCode[ " + errorCode + " ] ERROR_BAD_URL";
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE: return "onAdErrorCode[ " + errorCode + " ] ERROR_FAILED_SSL_HANDSHAKE";
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME: return "onAdErrorCode[ " + errorCode + " ] ERROR_UNSUPPORTED_SCHEME";
            case WebViewClient.ERROR_REDIRECT_LOOP: return "onAdErrorCode[ " + errorCode + " ] ERROR_REDIRECT_LOOP";
            case WebViewClient.ERROR_TIMEOUT: return "onAdErrorCode[ " + errorCode + " ] ERROR_TIMEOUT";
            case WebViewClient.ERROR_IO: return "onAdErrorCode[ " + errorCode + " ] ERROR_IO";
            case WebViewClient.ERROR_CONNECT: return "onAdErrorCode[ " + errorCode + " ] ERROR_CONNECT";
            case WebViewClient.ERROR_PROXY_AUTHENTICATION: return "onAdErrorCode[ " + errorCode + " ] ERROR_PROXY_AUTHENTICATION";
            case WebViewClient.ERROR_AUTHENTICATION: return "onAdErrorCode[ " + errorCode + " ] ERROR_AUTHENTICATION";
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME: return "onAdErrorCode[ " + errorCode + " ] ERROR_UNSUPPORTED_AUTH_SCHEME";
            case WebViewClient.ERROR_HOST_LOOKUP: return "onAdErrorCode " + errorCode + " ] ERROR_HOST_LOOKUP";
            case WebViewClient.ERROR_UNKNOWN: return "onAdErrorCode[ " + errorCode + " ] ERROR_UNKNOWN";
        }

        return "";
    }

    /**
     * 광고 이벤트 메세지
     * @param type
     * @param status
     * @param jsonDataString
     * @return
     */
    public String getAdEvent(final String type, final String status, final String jsonDataString) {
        MzLog.d( "onAdEvent type : " + type);
        MzLog.d( "onAdEvent status : " + status);
        MzLog.d( "onAdEvent jsonDataString : " + jsonDataString);

        // Compares type, case-sensitively, with the known event names; for example, "imp" yields
        // "onAdEvent[ imp ] IMP", and any other value, null included, gives an empty string.
        if ("click".equals(type)) { // 클릭 이벤트 메시지
            return "onAdEvent[ " + type + " ] CLICK";
        } else if ("close".equals(type)) { // 애드 close 이벤트 메시지
            return "onAdEvent[ " + type + " ] CLOSE";
        } else if ("complete".equals(type)) { // 애드 이벤트(동영상), 동영상완료 100% 메시지
            return "onAdEvent[ " + type + " ] COMPLETE";
        } else if ("imp".equals(type)) { // 애드 오픈 imp 메시지
            return "onAdEvent[ " + type + " ] IMP";
        } else if ("skip".equals(type)) {
            return "onAdEvent[ " + type + " ] SKIP";
        } else if ("start".equals(type)) {
            return "onAdEvent[ " + type + " ] START";
        } else if ("firstQ".equals(type)) {
            return "onAdEvent[ " + type + " ] FIRSTQ";
        } else if ("midQ".equals(type)) {
            return "onAdEvent[ " + type + " ] MIDQ";
        } else if ("thirdQ".equals(type)) {
            return "onAdEvent[ " + type + " ] THIRDQ";
        } else if ("objshow".equals(type)) {
            return "onAdEvent[ " + type + " ] OBJSHOW";
        } else if ("objhide".equals(type)) {
            return "onAdEvent[ " + type + " ] OBJHIDE";
        }

        return "";
    }
}
