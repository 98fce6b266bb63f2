package com.bravotra.sdk;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Native ad loader. load() builds the request, and the request calls back into onRequestReady.
 */
public class Native implements InternalNativeListener {
    Context context;

    NativeListener listener = null;
    BuildNativeRequest buildNativeRequest;
    BravoTraNativeObject bravoTraNativeObject;

    boolean secure = false;

    public Native(Context context) {
        this.context = context;
    }

    private class BravoTraRequest extends
            AsyncTask<String, Void, BravoTraNativeObject> {

        @Override
        protected BravoTraNativeObject doInBackground(String... url) {
            // Runs off the main thread. The parsed result is also kept in the field
            // bravoTraNativeObject.
            String data = HttpManager.getData(url[0]);
            bravoTraNativeObject = BravoTraJsonParser.parseFeed(data);

            return bravoTraNativeObject;
        }

        @Override
        protected void onPostExecute(BravoTraNativeObject bravoTraNativeObject) {
            // Runs on the UI thread. Without a listener the result is dropped and a toast is
            // shown.
            if(listener != null) listener.onNativeReady(bravoTraNativeObject);
            else Utils.makeToast(context, "Please set a NativeListener");
        }
    }

    /**
     * Only the secure value set before this call is used.
     */
    public void load(String invh) {
        buildNativeRequest = new BuildNativeRequest(context, invh, this, secure);
    }

    @Override
    public void onRequestReady(String request) {
        BravoTraRequest bravoTraRequest = new BravoTraRequest();
        bravoTraRequest.execute(request);
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    public void setSecure(boolean value) {
        secure = value;
    }

}
