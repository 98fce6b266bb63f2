package com.bravotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Interstitial {

    Context context = null;

    Banner ad;

    JSONObject params = null;

    ViewGroup rootView = null;

    JSBridge bridge = null;
    InterstitialListener listener = null;

    boolean ready = false;

    String headTag = "<head>";
    String viewportString = "<meta name=\"viewport\" content=\"width=device-width; minimum-scale=1.0; maximum-scale=1.0; user-scalable=no\">";

    public Interstitial (final Context context)
    {
        this.context = context;

        updateDMP();
        postDMP();

        ad = new Banner(context,320,480);
        ad.setSkip(true);

        ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ad.setBackgroundColor(0xff000000);

        ad.setListener(new BannerListener() {
            @Override
            public void onBannerError(String message) {
                if (listener != null)
                {
                    listener.onInterstitialFailed(message);
                }
            }

            @Override
            public void onBannerLoaded(Banner ad) {
                ready = true;
                if (listener != null)
                {
                    listener.onInterstitialLoaded();
                }
            }

            @Override
            public void onBannerClosed() {
                if (listener != null)
                {
                    listener.onInterstitialClosed();
                }
            }

            @Override
            public void onBannerFinished() {
                if (listener != null)
                {
                    listener.onInterstitialFinished();
                }
            }
        });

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

    public void show ()
    {
        if (!ready)
        {
            Log.d("BravoTraLog","interstitial not ready");
        }

        rootView =(ViewGroup)((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.addView(ad);
    }

    public void load (String invh)
    {
        ad.load(invh);
    }

    public Banner getAd() {
        return ad;
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }


    public void onPause() {
        ad.onPause();
    }
}
