/*
 * Looks up the Google Play services advertising id on a background thread and passes it to a
 * listener on the main thread. doInBackground turns each lookup failure into a log entry and a
 * null id. onPostExecute forwards whatever came back, null included, to the listener.
 */
package com.bravotra.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * This class is responsible for asynchronously collecting the device's AdvertisingId
 */
public class MyAdvertisingIdClient extends AsyncTask<Void, Void, String>
{
    Context context;
    BuildNativeRequest.AndAdvIdListener idListener;

    /**
     * For a caller that takes the id in its own onPostExecute.
     */
    public MyAdvertisingIdClient(Context context)
    {
        this.context = context;
    }

    public MyAdvertisingIdClient(Context context, BuildNativeRequest.AndAdvIdListener idListener)
    {
        this.context = context;
        this.idListener = idListener;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        // Stays null if any of the three caught exceptions is thrown; the next block depends on
        // that.
        AdvertisingIdClient.Info idInfo = null;

        try
        {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        }

        catch (GooglePlayServicesNotAvailableException e)
        {
            Log.e("BravoTraLog", "GooglePlayServicesNotAvailableException", e);
        }

        catch (GooglePlayServicesRepairableException e)
        {
            Log.e("BravoTraLog", "GooglePlayServicesRepairableException", e);
        }

        catch (IOException e)
        {
            Log.e("BravoTraLog", "IOException", e);
        }

        String advertId = null;

        try
        {
            // A null idInfo from a failed lookup throws here, and the catch below turns that into
            // a null id instead of failing the task.
            advertId = idInfo.getId();
        }

        catch (NullPointerException e)
        {
            Log.e("BravoTraLog", "NullPointerException", e);
        }

        return advertId;
    }

    @Override
    protected void onPostExecute(String advertId)
    {
        Log.d("BravoTraLog", "advertId: " + advertId);

        // Runs on the main thread. The id may be null, which the callback in BuildNativeRequest
        // replaces with an empty string.
        idListener.onIdReady(advertId);
    }
}
