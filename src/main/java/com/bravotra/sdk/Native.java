/*
 * Loads one native ad per call to load. A request built from invh is sent over HTTP in a
 * background task, and its JSON answer yields an ad parsed from "bravotraObject", a list of
 * network entries, or both. Entries are tried one at a time on the main thread, each later one
 * only after the one before fails, and the parsed ad is the fallback when none is left. Results,
 * errors and clicks reach the app's NativeListener through a Handler on the main looper. The
 * fields bravoTraNativeObject and registerView hold the current ad and the network that served it,
 * for registerViewForInteraction to use.
 */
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

public class Native implements InternalNativeListener {


    /**
     * Used for the main looper, for building and parsing, for each network's load and for starting
     * the browser on a click.
     */
    Context context;
    NativeListener listener = null;
    /**
     * The current ad: set from the parsed "bravotraObject", replaced by a network's ad when one
     * succeeds, and also passed to onNativeError.
     */
    BravoTraNativeObject bravoTraNativeObject = null;
    BuildNativeRequest buildNativeRequest;
    /**
     * Lets the anonymous classes below hand this Native to the app's listener.
     */
    Native self;
    /**
     * The network that served the current ad; while it is set, registerViewForInteraction hands
     * the view to it instead of using the click URL.
     */
    CustomEventNative registerView = null;
    JSONObject bravoTraJson;
    /**
     * Read only when load builds the request, so setSecure takes effect at the next load, not on
     * one already started.
     */
    boolean secure = false;

    /**
     * Every call to the app's listener is posted here, so the app receives them on the main thread
     * whichever thread produced the result.
     */
    Handler handler = null;

    public Native(Context context) {
        this.context = context;
        self = this;
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Entries from the latest answer; the head is the network being tried, and the failure handler
     * removes it before trying the next.
     */
    LinkedList<CustomEvent> customEvents = new LinkedList<CustomEvent>();

    /**
     * A null or empty invh is reported through onErrorToNativeListener, which posts onNativeError
     * when a listener is set, and no request is built.
     */
    public void load(String invh) {
        if (invh == null || invh.isEmpty()) {
            internalListener.onErrorToNativeListener("invh is not available", new Exception("invh is not available"));
            return;
        }
        // The builder gets this object as its listener; the request is then sent from
        // onRequestReady.
        buildNativeRequest = new BuildNativeRequest(context, invh, this, secure);
    }

    @Override
    public void onRequestReady(String request) {
        Log.d("NativeLog", request);

        // The HTTP call runs off the main thread; the response is handled in BravoTraRequest.
        new BravoTraRequest().execute(request);
    }



    /**
     * doInBackground returns "bravoTra" only when the parsed ad is to be delivered in
     * onPostExecute; null means an error was already reported or the network chain has taken over
     * delivery.
     */
    private class BravoTraRequest extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            /*
            Response carries "bravotraObject" and optionally "customEvents",
            each entry holding "pixel", "class" and "parameter".
            */

            String data = null;
            // A null answer ends the load with an error, before the previous ad is cleared.
            JSONObject jsonObject = HttpManager.getData(params[0]);
            if (jsonObject == null) {
                internalListener.onErrorToNativeListener("httpManager returns null", new Exception("httpManager returns null"));
                return null;
            }
            try {
                // A missing or unreadable key throws; the exception is only logged and data stays
                // null.
                data = jsonObject.getString("bravotraObject");
            }
            catch (JSONException e) {
                internalListener.onActivity(null, e);
            }
            // This answer replaces the ad and the network of the load before: an earlier ad is not
            // delivered again, and its network no longer takes the view's clicks.
            bravoTraNativeObject = null;
            registerView = null;
            // Parsing is skipped when "bravotraObject" could not be read; the null set above stays
            // in place.
            if (data != null) {
                bravoTraNativeObject = BravoTraJsonParser.parseFeed(context, data);
            }

            // When "customEvents" is readable as an array, the method returns null and the chain
            // alone decides the outcome; if it cannot be read, the parsed ad is checked below as
            // if the key were absent.
            if (jsonObject.has("customEvents")) {
                internalListener.onActivity("has custom events", null);

                JSONArray jsonArray = null;
                try {
                    jsonArray = jsonObject.getJSONArray("customEvents");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonArray != null) {
                    handleCustomEvents(jsonArray);
                    return null;
                }

            }

            // Example: an answer holding only a "bravotraObject" that parses returns "bravoTra";
            // if parseFeed gives null and there are no entries, the error below is sent.
            if (data != null && bravoTraNativeObject != null) {
                return "bravoTra";
            }
            internalListener.onErrorToNativeListener("bravoTraNativeObject returned empty", new Exception("bravoTraNativeObject returned empty"));
            return null;
        }

        @Override
        protected void onPostExecute(String type) {
            // Null means there is nothing to deliver here.
            if (type != null) {
                if (listener != null) {
                    internalListener.onActivity("bravotra native", null);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onNativeReady(self, bravoTraNativeObject);
                        }
                    });
                }
                else {
                    // Without a listener the ad stays stored and is only logged;
                    // registerViewForInteraction can still use it.
                    internalListener.onActivity(null, new Exception("Please set a NativeListener"));
                }
            }
        }
    }

    /**
     * Splits logging from error delivery, so an error is always logged even when no app listener
     * is set.
     */
    private interface InternalListener {
        void onActivity(String activity, Exception e);
        void onErrorToNativeListener(String msg, Exception e);
    }

    InternalListener internalListener = new InternalListener() {
        @Override
        public void onActivity(String activity, Exception e) {
            // An exception wins over the message, so calls that pass both log only the error.
            if (e != null) {
                //error
                Log.d("BravoTraNative", "error: "+e.getMessage());
            }
            else {
                Log.d("BravoTraNative", "message: "+activity);
            }
        }

        @Override
        public void onErrorToNativeListener(String msg, final Exception e) {
            internalListener.onActivity(null, e);
            if (listener == null) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes the ad field as it is when the runnable runs; this can be null or the
                    // ad from an earlier load.
                    listener.onNativeError(bravoTraNativeObject, e);
                }
            });
        }
    };

    /**
     * Runs on the background thread from doInBackground: it parses the entries there, then starts
     * the chain with a post to the main thread.
     */
    private void handleCustomEvents(JSONArray jsonArray) {
        internalListener.onActivity("handle custom events", null);
        // Entries left from a previous answer are dropped so the chain starts fresh.
        customEvents.clear();
        if (jsonArray != null ) {
            int index = 0;
            while (index < jsonArray.length()) {
                CustomEvent customEvent = new CustomEvent();
                String str = null;
                JSONObject jsonObject = null;
                try {
                    str = jsonArray.getString(index);
                    jsonObject = new JSONObject(str);
                    // An entry missing any of "pixel", "class" or "parameter" throws here and is
                    // not added.
                    customEvent.pixel = jsonObject.getString("pixel");
                    customEvent.className = jsonObject.getString("class");
                    customEvent.networkId = jsonObject.getString("parameter");
                    customEvents.add(customEvent);

                    // The index moves on in both branches, so the loop ends even when every entry
                    // fails.
                    index++;
                }
                catch (Exception e) {
                    // A malformed entry is skipped; the chain runs with the others.
                    internalListener.onActivity(null, e);
                    index++;
                }
            }

            final FirePixel fire = new FirePixel();
            // One listener serves every network in the chain, so success, failure and clicks are
            // handled the same way whichever network is tried.
            final CustomEventNativeListener customEventNativeListener = new CustomEventNativeListener() {
                @Override
                public void onNativeReady(CustomEventNative customEventNative, final BravoTraNativeObject bravoTraNativeObject) {
                    // The winning network's pixel is sent once, before the ad is handed on.
                    fire.execute(customEvents.getFirst().pixel);

                    // Trackers from the ad parsed out of the "bravotraObject" entry are carried onto
                    // the custom-event ad, so they still apply after it replaces the stored
                    // object.
                    if (self.bravoTraNativeObject != null) {
                        bravoTraNativeObject.setTrackerList(self.bravoTraNativeObject.getTrackerList());
                    }
                    self.bravoTraNativeObject = bravoTraNativeObject;
                    // From now on registerViewForInteraction hands the view to this network.
                    Native.this.registerView = customEventNative;
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onNativeReady(self, bravoTraNativeObject);
                            }
                        });
                    }
                    else {
                        internalListener.onActivity(null, new Exception("native listener not defined"));
                    }

                }

                @Override
                public void onNativeError(CustomEventNative customEventNative, final Exception e) {
                    // A generic error is logged; the network's own exception is kept for the app
                    // only if this is the last entry.
                    internalListener.onActivity(null, new Exception("custom native fail"));
                    // Example: entries A and B; A fails, the queue becomes [B] and B is loaded; B
                    // fails, the queue is empty and the branch below runs.
                    customEvents.pollFirst();
                    if (customEvents.size() > 0) {
                        handleCustomEvent(customEvents.getFirst(), this);
                    }
                    else {

                        //we are the last event

                        Log.d("BravoTraNative", "no more custom events");


                        if (listener != null) {
                            // With no networks left, the ad parsed from "bravotraObject" is
                            // delivered as a fallback if there is one; otherwise the last
                            // network's error is passed on.
                            if (bravoTraNativeObject != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onNativeReady(self, bravoTraNativeObject);
                                    }
                                });
                            }
                            else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The field is null at this point, so the app gets no ad,
                                        // only the last network's exception.
                                        listener.onNativeError(bravoTraNativeObject, e);
                                    }
                                });
                            }
                        }
                        else {
                            internalListener.onActivity(null, new Exception("native listener not defined"));
                        }
                    }
                }

                @Override
                public void onNativeClicked(CustomEventNative customEventNative) {
                    // A click on a network's ad is reported with the ad field as it is when the
                    // runnable runs.
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onNativeClick(bravoTraNativeObject);
                            }
                        });
                    }
                }
            };

            // Only the first entry is loaded now; each later one loads only after the one before
            // it reports an error.
            // The networks load on the main thread, where their ads are made.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Every entry was malformed, so the fallback or error branch of onNativeError
                    // decides the result.
                    if (customEvents.isEmpty()) {
                        // No usable entry: the chain ends as when its last network fails.
                        customEventNativeListener.onNativeError(null, new Exception("no custom events"));
                        return;
                    }
                    handleCustomEvent(customEvents.getFirst(), customEventNativeListener);
                }
            });
        }
    }

    /**
     * Called from the posted start of the chain and from the failure handler, each time with the
     * shared listener.
     */
    private void handleCustomEvent(CustomEvent customEvent, final CustomEventNativeListener listener) {
        internalListener.onActivity("handle custom event", null);
        String className = customEvent.className;
        String networkId = customEvent.networkId;

        CustomEventNative customNative = null;
        Class<?> clazz = null;
        try {
            // The class is found by name: "class" value "X" loads
            // com.bravotra.sdk.customevents.XNative, which must have a public no-argument
            // constructor.
            clazz = Class.forName("com.bravotra.sdk.customevents." + className + "Native");
            Constructor co = clazz.getConstructor();
            customNative = (CustomEventNative)co.newInstance();
        }
        catch (final Exception e) {
            // A missing class, a missing public no-argument constructor or a class that is not a
            // CustomEventNative is reported to the same listener, so the chain moves on as if that
            // network had failed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNativeError(null, e);
                }
            });
            return;
        }


        //TODO read these
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The entry's "parameter" value goes to the network, which reports back only through the
        // listener.
        customNative.load(context, listener, networkId, map);
    }


    public void setListener(NativeListener listener) {
        // The listener is read when results arrive, so one set after load still receives that
        // load's result.
        this.listener = listener;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /**
     * Call after onNativeReady; with neither a network nor a stored ad, the view is left
     * untouched.
     */
    public void registerViewForInteraction(ViewGroup viewGroup) {
        if (registerView != null) {
            registerView.registerViewForInteraction(viewGroup);
        }
        else if (bravoTraNativeObject != null) {
            // A tap opens the ad registered here, even after a later load has replaced it.
            final BravoTraNativeObject bravoTraNativeObject = this.bravoTraNativeObject;
            viewGroup.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          String click_url = bravoTraNativeObject.getClick_url();
                          Uri uri = Uri.parse(click_url);
                          // ACTION_VIEW opens the click URL in whichever app handles it.
                          Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                          // the context may be the application, not an activity
                          launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          context.startActivity(launchBrowser);

                          // The click is reported to the app after the browser has been started.
                          if (listener != null) {
                              handler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      listener.onNativeClick(bravoTraNativeObject);
                                  }
                              });
                          }

                      }
            });
        }
    }


}
