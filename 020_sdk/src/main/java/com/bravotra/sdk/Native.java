package com.bravotra.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bravotra.sdk.customevents.CustomEvent;
import com.bravotra.sdk.customevents.CustomEventNative;
import com.bravotra.sdk.customevents.CustomEventNativeListener;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a native ad: the server response yields either a BravoTra native object, a list of
 * custom-event adapters tried in order, or both.
 */
public class Native implements InternalNativeListener {
    Context context;
    NativeListener listener = null;
    BravoTraNativeObject bravoTraNativeObject = null;
    BuildNativeRequest buildNativeRequest;
    Native self;
    CustomEventNative registerView = null;
    JSONObject bravoTraJson;
    boolean secure = false;


    LinkedList<CustomEvent> customEvents = new LinkedList<>();

    public Native(Context context) {
        this.context = context;
        // Kept so the anonymous listeners and the AsyncTask can pass this instance to
        // NativeListener.
        this.self = this;
    }

    public void load(String invh) {
        // The request is sent from onRequestReady, called back by BuildNativeRequest; the secure
        // flag is read here, so setSecure must come before load.
        this.buildNativeRequest = new BuildNativeRequest(context, invh, this, secure);
    }

    @Override
    public void onRequestReady(String request) {
        new BravoTraRequest().execute(request);
    }

    private class BravoTraRequest extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // A failed request (getData returns null) is reported as an error.
            JSONObject content = HttpManager.getData(params[0]);
            if (content == null) {
                return "httpManager returns null";
            }
            String bravoTraData = null;
            try {
                bravoTraData = content.getString("bravotraObject");
            } catch (JSONException e) {
                Log.e("BravoTraError", "bravoTraJson", e);
            }
            // This answer replaces the ad and the network of the load before.
            bravoTraNativeObject = null;
            registerView = null;
            // A missing or malformed "bravotraObject" leaves bravoTraNativeObject untouched; it may
            // stay null, and is reported as an error.
            if(bravoTraData != null) {
                bravoTraNativeObject = BravoTraJsonParser.parseFeed(context, bravoTraData);
            }
            if (content.has("customEvents")) {
                Log.d("BravoTraCustomLog", "has custom events");
                JSONArray customEvents = null;
                try {
                    customEvents = content.getJSONArray("customEvents");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning null stops onPostExecute from reporting; the result then comes only
                // through the custom-event listener.
                if (customEvents != null) {
                    handleCustomEvents(customEvents);
                    return null;
                }
            }
            return bravoTraNativeObject != null ? "bravoTra" : "bravoTraNativeObject returned empty";
        }

        @Override
        protected void onPostExecute(String type) {
            // A null type means custom events took over, so nothing is reported here.
            if(type != null) {
                if(listener != null) {
                    if (!type.equals("bravoTra")) {
                        listener.onNativeError(null, new Exception(type));
                        return;
                    }
                    Log.d("BravoTraCustomLog", "bravotra native");
                    listener.onNativeReady(self, bravoTraNativeObject);
                } else {
                    Log.d("BravoTraError","Please set a NativeListener");
                }
                return;
            }
        }
    }

    private void handleCustomEvents(JSONArray events) {
        Log.d("BravoTraCustomLog", "handle custom events");
        // Cleared so a reload does not try adapters left from an earlier response.
        customEvents.clear();
        if (events != null) {
            for (int i = 0; i < events.length(); i++) {
                CustomEvent ev = new CustomEvent();
                String custom = null;
                JSONObject next = null;
                try {
                    custom = events.getString(i);
                    next = new JSONObject(custom);
                    ev.pixel = next.getString("pixel");
                    ev.className = next.getString("class");
                    ev.networkId = next.getString("parameter");
                    customEvents.add(ev);
                } catch (Exception e) {
                    Log.d("BravoTraError", "error: " + e.getMessage());
                    // A malformed entry is skipped; the chain runs with the others.
                    continue;
                }
            }
        } else {
            return;
        }

        FirePixel firePixel = new FirePixel();
        CustomEventNativeListener customEventNativeListener = new CustomEventNativeListener() {
            @Override
            public void onNativeReady(CustomEventNative adapter, BravoTraNativeObject bravoTraNativeObject) {
                registerView = adapter;
                // A custom ad takes over the BravoTra object's trackers when the server sent one
                // too.
                if (self.bravoTraNativeObject != null) {
                    bravoTraNativeObject.setTrackerList(self.bravoTraNativeObject.getTrackerList());
                }
                if (listener != null) {
                    listener.onNativeReady(self, bravoTraNativeObject);
                } else {
                    Log.d("BravoTraCustomLog", "native listener not defined");

                }
            }

            @Override
            public void onNativeError(BravoTraNativeObject bravoTraNativeObject, Exception e) {
                Log.d("BravoTraCustomLog", "custom native fail");
                // The failed adapter is always at the head, so removing the first moves the chain
                // on by one.
                customEvents.pollFirst();
                if (customEvents.size() > 0) {
                    handleCustomEvent(customEvents.getFirst(), this);
                } else {
                    if (listener != null) {
                        // With every adapter failed, a non-null object passed with the error is
                        // still reported as ready.
                        if(bravoTraNativeObject != null) {
                            listener.onNativeReady(self, bravoTraNativeObject);
                        } else {
                            listener.onNativeError(bravoTraNativeObject, e);
                        }
                    } else {
                        Log.d("BravoTraCustomLog", "native listener not defined");
                    }
                }
            }

            @Override
            public void onNativeClicked(BravoTraNativeObject bravoTraNativeObject){
                if(listener != null) {
                    listener.onNativeClick(bravoTraNativeObject);
                }
            }
        };
        // Adapters are tried one at a time; the next starts only after the current one reports an
        // error.
        // They load, and the listener hears them, on the main thread.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (customEvents.isEmpty()) {
                    // No usable entry: the chain ends as when its last adapter fails, with the
                    // BravoTra ad if the answer held one.
                    customEventNativeListener.onNativeError(bravoTraNativeObject, new Exception("no custom events"));
                    return;
                }
                handleCustomEvent(customEvents.getFirst(), customEventNativeListener);
            }
        });
    }

    private void handleCustomEvent(CustomEvent ev, CustomEventNativeListener listener) {
        Log.d("BravoTraCustomLog", "handle custom event");
        String className = ev.className;
        String networkId = ev.networkId;

        // adapter classes are resolved by name: com.bravotra.sdk.customevents.<class>Native
        CustomEventNative customNative = null;
        Class clazz = null;
        try {
            clazz = Class.forName("com.bravotra.sdk.customevents." + className + "Native");
            Constructor co = clazz.getConstructor();
            customNative = (CustomEventNative) co.newInstance();
        } catch (Exception e) {
            // A missing class or constructor goes into the same failure path, so the chain moves
            // on to the next adapter.
            listener.onNativeError(null, e);
            return;
        }

        HashMap map = new HashMap();
        // The map is always empty here.
        customNative.load(context, listener, networkId, map);
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    public void setSecure(boolean secure){
        this.secure = secure;
    }

    public void registerViewForInteraction(ViewGroup viewGroup){
        // Adapter ads handle their own view binding; only BravoTra ads get the click listener below.
        if(registerView != null) {
            registerView.registerViewForInteraction(viewGroup);
        } else {
            if(bravoTraNativeObject != null) {
                // A tap opens the ad registered here, even after a later load has replaced it.
                final BravoTraNativeObject bravoTraNativeObject = this.bravoTraNativeObject;
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String click_url = bravoTraNativeObject.getClick_url();

                        Uri uri = Uri.parse(click_url);

                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                        // Opens the click URL in an outside activity before telling the listener
                        // about the click.
                        context.startActivity(launchBrowser);

                        if (listener != null) {
                            listener.onNativeClick(bravoTraNativeObject);
                        }
                    }
                });
            }
        }
    }

}
