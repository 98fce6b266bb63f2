package com.bravotra.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Public entry point: load() starts a request and the parsed result is handed to the
 * NativeListener.
 */
public class Native implements InternalNativeListener
{
    Context context;
    BuildNativeRequest buildNativeRequest;
    NativeListener listener = null;
    boolean secure = true;
    MyAdvertisingIdClient client;
    BravoTraNativeObject bravoTraNativeObject;

    public Native(Context context)
    {
        this.context = context;
    }

    /**
     * Uses the secure flag as it stands now, so setSecure must be called before load to take
     * effect.
     */
    public void load(String invh)
    {
        buildNativeRequest = new BuildNativeRequest(context, invh, this, secure);
    }

    @Override
    public void onRequestReady(String request)
    {
        Log.d("NativeLog", request);
        new BravoTraRequest().execute(request);
    }

    private class BravoTraRequest extends AsyncTask<String, Void, BravoTraNativeObject>
    {
        @Override
        protected BravoTraNativeObject doInBackground(String... params)
        {
            // Runs off the main thread; the result is also stored in the outer field before being
            // returned.
            String data = HttpManager.getData(params[0]);
            bravoTraNativeObject = BravoTraJsonParser.parseFeed(data);
            return bravoTraNativeObject;
        }

        @Override
        protected void onPostExecute(BravoTraNativeObject bravoTraNativeObject)
        {
            // With no listener set, the loaded ad is dropped and only a toast is shown.
            if (listener != null)
            {
                listener.onNativeReady(bravoTraNativeObject);
            }

            else
            {
                Utils.makeToast(context, "Please set a NativeListener");
            }
        }
    }

    public void setListener(NativeListener listener)
    {
        this.listener = listener;
    }

    public void setSecure(boolean secure)
    {
        this.secure = secure;
    }
}
