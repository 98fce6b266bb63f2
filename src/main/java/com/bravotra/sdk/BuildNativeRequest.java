/*
 * Gathers device, network and location values into fields while the object is constructed, then
 * assembles them into an ad request URL and hands it to the listener. The constructor's last step
 * starts an asynchronous advertising-id lookup. The id callback stores the id and then calls
 * build(), so the constructor never delivers a request itself. A value whose lookup throws keeps
 * the empty string it was given before the attempt and is still sent as an empty query parameter.
 */
package com.bravotra.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This class is responsible for creating the request URI.
 * all optional request params are included.
 */
public class BuildNativeRequest
{
    Context context;
    String invh = "";
    InternalNativeListener listener;
    AndAdvIdListener idListener;
    MyAdvertisingIdClient andAdvIdClient;

    boolean isAndAdvId = false;

    private String rt = "";
    private String r_type = "";
    private String r_resp = "";
    private String n_img = "";
    private String n_txt = "";
    private String n_type = "";
    private String userAgent;
    private String ipAddress = "";
    private String pValue = "";
    private String o_androidid;
    private String o_androidimei = "";
    private String o_andadvid = "";
    private String version = "";
    private String longitude = "";
    private String latitude = "";
    private String hValue = "";
    private String demo_gender = "";
    private String demo_keywords = "";
    private String demo_age = "";
    private String u_wv = "";
    private String u_br = "";
    private String s_subid = "";
    private String sub_name = "";
    private String sub_domain = "";
    private String sub_storeurl = "";
    private String sub_bundle_id = "";
    private String r_floor = "";
    /**
     * The only optional parameter here that starts non-empty; no other code in this class changes
     * it.
     */
    private String c_customevents = "1";
    /**
     * Fallback agent, already percent-encoded because build() inserts the agent into the query
     * unchanged.
     */
    private String u_default = "Mozilla/5.0%20(iPhone;%20U;%20CPU%20iPhone%20OS%203_0%20like%20Mac%20OS%20X;%20en-us)%20AppleWebKit/528.18%20(KHTML,%20like%20Gecko)%20Version/4.0%20Mobile/7A341%20Safari/528.16";
    private String i_default = "203.0.113.194";

    private boolean secure;
    /**
     * Stays "http" unless the constructor sees secure set, so the scheme is fixed for the object's
     * lifetime.
     */
    private String protocol = "http";

    private String request = "";

    public BuildNativeRequest(Context context, String invh, InternalNativeListener listener, boolean secure)
    {
        this.context = context;
        this.invh = invh;
        this.listener = listener;
        this.secure = secure;

        // AsyncTask calls this from onPostExecute on the main thread. A null id becomes "" so the
        // o_andadvid parameter is still sent. build() then produces and delivers the request.
        idListener = new AndAdvIdListener()
        {
            @Override
            public void onIdReady(String o_andadvid)
            {
                if (o_andadvid != null)
                    BuildNativeRequest.this.o_andadvid = o_andadvid;
                else
                    BuildNativeRequest.this.o_andadvid = "";

                build();
            }
        };

        if (secure)
            protocol = "https";

        rt = "api";
        r_type = "native";
        r_resp = "json";
        n_img = "icon";
        n_txt = "headline";
        n_type = "app";
        // Takes the agent string from the settings of a WebView created only for this purpose.
        userAgent = new WebView(context).getSettings().getUserAgentString();

        try
        {
            // The agent is percent-encoded here, once: build() puts it into the query as it is.
            userAgent = URLEncoder.encode(userAgent, "utf-8");
        }

        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            userAgent = u_default;
        }

        // startsWith is called on the result directly below, so it must not be null.
        ipAddress = Utils.getIPAddress(true);

        // addresses starting with "10" are replaced by the default address
        if (ipAddress.startsWith("10"))
            ipAddress = i_default;

        pValue = "";
        o_androidid = "";
        o_androidimei = "";

        // Both ids are read in one try block. If an exception is thrown after ANDROID_ID is read,
        // o_androidid keeps that value while o_androidimei stays empty.
        try
        {
            o_androidid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = null;

            if (tm != null)
                deviceId = tm.getDeviceId();

            // With no telephony service or an empty device id, the IMEI parameter carries
            // ANDROID_ID instead, so both parameters can hold the same value.
            if (deviceId == null || deviceId.length() == 0)
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            o_androidimei = deviceId;
        }

        catch (Exception e)
        {
            Log.d("TelephonyManager", "the error: " + e.getMessage());
        }

        version = "3.0";
        longitude = "";
        latitude = "";

        try
        {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // This returns null when the GPS provider has no last fix, and getLongitude then
            // throws. Without location permission it throws SecurityException. Both land in the
            // catch and leave the coordinates empty.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            double lon = location.getLongitude();
            double lat = location.getLatitude();
            longitude = String.valueOf(lon);
            latitude = String.valueOf(lat);
        }

        catch (Exception e)
        {
            Log.d("LocationManager", "the error: " + e.getMessage());
        }

        hValue = "";
        demo_gender = "";
        demo_keywords = "";
        demo_age = "";
        u_wv = "";
        u_br = "";
        s_subid = "";
        sub_name = "";
        sub_domain = "";
        sub_storeurl = "";
        sub_bundle_id = "";
        r_floor = "";

        // Started only after every field is set, because its callback reaches build(), which reads
        // them all. An AsyncTask runs once, so each instance makes exactly one lookup.
        andAdvIdClient = new MyAdvertisingIdClient(context, idListener);
        andAdvIdClient.execute();
    }

    /**
     * The query begins with u from encodedQuery, kept verbatim. Each appendQueryParameter then
     * encodes its own value and joins it with '&'. For example, an agent of "Mozilla/5.0 (Linux)"
     * was encoded in the constructor to Mozilla%2F5.0+%28Linux%29 and goes in unchanged, while
     * "native" is appended as r_type=native.
     */
    public void build()
    {
        Uri.Builder uri = new Uri.Builder()
                .scheme(protocol)
                .authority("api.adnetwork.example")
                .appendPath("request.php")
                // the agent is percent-encoded already, so it goes in as it is
                .encodedQuery("u=" + userAgent)

                .appendQueryParameter("rt", rt)
                .appendQueryParameter("o_andadvid", o_andadvid)
                .appendQueryParameter("r_type", r_type)
                .appendQueryParameter("r_resp", r_resp)
                .appendQueryParameter("n_img", n_img)
                .appendQueryParameter("n_txt", n_txt)
                .appendQueryParameter("n_type", n_type)
                .appendQueryParameter("s", invh)
                .appendQueryParameter("i", ipAddress)
                .appendQueryParameter("p", pValue)
                .appendQueryParameter("o_androidid", o_androidid)
                .appendQueryParameter("o_androidimei", o_androidimei)
                .appendQueryParameter("v", version)
                .appendQueryParameter("longitude", longitude)
                .appendQueryParameter("latitude", latitude)
                .appendQueryParameter("h", hValue)
                .appendQueryParameter("demo_gender", demo_gender)
                .appendQueryParameter("demo_keywords", demo_keywords)
                .appendQueryParameter("demo_age", demo_age)
                .appendQueryParameter("u_wv", u_wv)
                .appendQueryParameter("u_br", u_br)
                .appendQueryParameter("s_subid", s_subid)
                .appendQueryParameter("sub_name", sub_name)
                .appendQueryParameter("sub_domain", sub_domain)
                .appendQueryParameter("sub_storeurl", sub_storeurl)
                .appendQueryParameter("sub_bundle_id", sub_bundle_id)
                .appendQueryParameter("c_customevents", c_customevents)
                .appendQueryParameter("r_floor", r_floor);

        // Stored on the object as well as delivered, so the most recently built URL stays readable
        // in the field.
        request = uri.build().toString();

        listener.onRequestReady(request);
    }

    /**
     * Receives the looked-up advertising id, which is null when the lookup failed.
     */
    public interface AndAdvIdListener
    {
        public void onIdReady(String advertId);
    }
}
