package com.bravotra.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class MyAdvertisingIdClient extends AsyncTask<Void, Void, String> {
    Context context;
    AndAdvIdListener listener;
    public MyAdvertisingIdClient(Context context, AndAdvIdListener listener){
        this.context = context;
        this.listener = listener;
    }
    @Override
    protected String doInBackground(Void... params) {
        AdvertisingIdClient.Info idInfo = null;
        try {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("BravoTraLog", "GooglePlayServicesNotAvailableException", e);
        } catch (GooglePlayServicesRepairableException e) {
            Log.e("BravoTraLog", "GooglePlayServicesRepairableException", e);
        } catch (IOException e) {
            Log.e("BravoTraLog", "IOException", e);
        }
        String advertId = null;
        try{
            advertId = idInfo.getId();
        } catch (NullPointerException e){
            Log.e("BravoTraLog", "NullPointerException", e);
        }
        return advertId;
    }
    @Override
    protected void onPostExecute(String advertId) {
        listener.onIdReady(advertId, null);
    }
}
