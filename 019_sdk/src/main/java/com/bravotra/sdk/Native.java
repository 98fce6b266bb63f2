/*
 * Loads one native ad. load hands the context and the given string to a new BuildNativeRequest,
 * with this object as its InternalNativeListener. onRequestReady fetches the request string on an
 * AsyncTask and parses the reply into a BravoTraNativeObject, then passes it to the NativeListener
 * on the main thread. Set the listener first, or only a toast appears.
 */
package com.bravotra.sdk;

import android.content.Context;
import android.os.AsyncTask;

public class Native implements InternalNativeListener{

    Context context;
    NativeListener listener = null;
    /**
     * The background task also writes this field, so it holds the most recent parsed result.
     */
    BravoTraNativeObject bravoTraNativeObject;
    BuildNativeRequest buildNativeRequest;

    public Native(Context context) {
        this.context = context;

    }

    public void load(String invh){
        buildNativeRequest = new BuildNativeRequest(context, invh, this);
    }

    @Override
    public void onRequestReady(String request) {
        new BravoTraRequest().execute(request);
    }

    private class BravoTraRequest extends AsyncTask<String, Void, BravoTraNativeObject> {
        @Override
        protected BravoTraNativeObject doInBackground(String... params) {
            String content = HttpManager.getData(params[0]);
            bravoTraNativeObject = BravoTraJsonParser.parseFeed(content);
            return bravoTraNativeObject;
        }

        @Override
        protected void onPostExecute(BravoTraNativeObject bravoTraNativeObject) {

            if (listener != null) {
                listener.onNativeReady(bravoTraNativeObject);
            } else {
                Utils.makeToast(context,"Please set a NativeListener");
            }
        }
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }
}
