/*
 * Loads one native ad and reports it to the app's NativeListener on the main thread. load checks
 * the inventory string and builds a BuildNativeRequest, which gets internalListener as its
 * callback target. onAndAdvId passes the advertising id to build, and onRequestReady starts a
 * background BravoTraRequest that fetches and parses the JSON answer. When the answer lists custom
 * events, these networks are tried one after another, and the first one that succeeds wins. The
 * shared fields bravoTraNativeObject and registerView hold the delivered ad and its network, and
 * registerViewForInteraction uses them to set up clicks.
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

public class Native {
    Context context;
    NativeListener listener = null;
    Native self;
    /**
     * The ad last delivered. It is cleared when each answer arrives, set by the parser or by the
     * network that wins, and passed to the listener callbacks.
     */
    BravoTraNativeObject bravoTraNativeObject = null;

    /**
     * Read once per process from the system property and sent with every request as the task's
     * second parameter.
     */
    static String userAgent = System.getProperty("http.agent");

    /**
     * Created by load. Its build method is called from onAndAdvId with the advertising id.
     */
    BuildNativeRequest buildNativeRequest;


    /**
     * The network adapter whose ad was delivered. While it is set, registerViewForInteraction
     * hands the view to it and installs no click handler of its own.
     */
    CustomEventNative registerView = null;


    /**
     * Read only in load when BuildNativeRequest is created, so setSecure must come before load to
     * have any effect.
     */
    boolean secure=false;
    /**
     * Bound to the main looper, so every listener call posted through it runs on the UI thread.
     */
    Handler handler = null;

    public Native(Context context) {
        this.context = context;
        self = this;
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Receives results from BuildNativeRequest and from this class. onActivity is the logging sink
     * that most errors end in.
     */
    protected interface InternalListener {
        void onActivity(String message, Exception e);
        void onRequestReady(String req, Exception e);
        void onAndAdvId(String id, Exception e);
        void onErrorToNativeListener(String msg, Exception e);
    }

    InternalListener internalListener = new InternalListener() {
        @Override
        public void onActivity(String message, Exception e) {
            // Only logs. When an exception is given, its message is logged and the message
            // argument is ignored.
            if (e!=null) Log.d("BravoTraNative", "error: "+e.getMessage());
            else Log.d("BravoTraNative", "message: " + message);
        }

        @Override
        public void onErrorToNativeListener(String msg, final Exception e) {
            // An exception thrown while calling the listener, including when no listener is set,
            // is caught here and only logged.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onNativeError(bravoTraNativeObject, e);
                    } catch (Exception ee) {
                        internalListener.onActivity(null, ee);
                    }
                }
            });
        }

        @Override
        public void onRequestReady(final String req, final Exception e) {
            // Errors go to the listener with a null ad. Otherwise the request starts from the
            // posted runnable, which puts AsyncTask.execute on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (e!=null) {
                        try {
                            listener.onNativeError(null, e);
                        } catch (Exception ee){
                            internalListener.onActivity(null, ee);
                        }
                    }
                    else {
                        internalListener.onActivity("request set: "+req, null);
                        // req becomes params[0] and userAgent becomes params[1] in doInBackground.
                        new BravoTraRequest().execute(req, userAgent);
                    }
                }
            });

        }

        @Override
        public void onAndAdvId(final String id, final Exception e) {
            // Errors go to the listener with a null ad. Otherwise the id goes to
            // buildNativeRequest.build, which only exists after load has succeeded.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (e!=null) {
                        try {
                            listener.onNativeError(null, e);
                        } catch (Exception ee){
                            internalListener.onActivity(null, ee);
                        }
                    }
                    else {
                        internalListener.onActivity("advId set: "+id, null);
                        buildNativeRequest.build(id);
                    }
                }
            });

        }
    };




    /**
     * A null or empty invh is logged, and if a listener is set it also receives the error on the
     * main thread. If construction fails, the failure is only logged and the listener hears
     * nothing.
     */
    public void load(String invh){
        if (invh == null || invh.isEmpty()) {
            if (listener!=null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        internalListener.onActivity(null, new Exception("invh is not available"));
                        try {
                            listener.onNativeError(bravoTraNativeObject, new Exception("invh is not available"));
                        } catch (Exception eee) {
                            internalListener.onActivity(null, eee);
                        }
                    }
                });
            }
            internalListener.onActivity(null, new Exception("invh is not available"));
            return;
        }
        try {
            buildNativeRequest = new BuildNativeRequest(context, invh, userAgent, internalListener, secure);

        } catch (Exception e) {
            internalListener.onActivity(null, e);
        }
    }


    /**
     * Produces "bravoTra" when the network's own ad should be delivered. It produces null when the
     * custom-event chain has taken over or when an error has already been handled.
     */
    private class BravoTraRequest extends AsyncTask<String, Void, String> {
        public BravoTraRequest() {
        }
        @Override
        protected String doInBackground(String... params) {
            String response;

            // A null answer is only logged. The listener is not told.
            JSONObject content =  HttpManager.getData(params[0], params[1]);
            if (content == null){
                internalListener.onActivity(null, new Exception("httpManager returns null"));
                return null;
            }

            String bravoTraData = null;
            // This answer replaces the ad and the network of the load before.
            bravoTraNativeObject = null;
            registerView = null;

            try {
                // If the key is missing, the JSONException is logged and bravoTraData stays null.
                bravoTraData = content.getString("bravotraObject");
            }
            catch (JSONException e){
                internalListener.onActivity(null, e);
            }

            if (bravoTraData != null){
                try {
                    // Parse errors are logged, and bravoTraNativeObject stays null.
                    bravoTraNativeObject = BravoTraJsonParser.parseFeed(bravoTraData,internalListener);
                }
                catch (Exception e){
                    internalListener.onActivity(null, e);
                }
            }

            // A customEvents array takes precedence. The chain starts, the task returns null so
            // onPostExecute does nothing, and the parsed object stays as a fallback if every
            // network fails.
            if (content.has("customEvents")){
                internalListener.onActivity("has custom events", null);
                JSONArray customEvents = null;
                try {
                    customEvents =  content.getJSONArray("customEvents");
                }catch (JSONException e){
                    internalListener.onActivity(null, e);
                }
                if (customEvents != null){
                    handleCustomEvents(customEvents);
                    return null;
                }
            }


            // For example, "bravotraObject":"" gives an empty string and takes the error branch,
            // the same as a missing key.
            if (bravoTraData != null && !bravoTraData.isEmpty()){
                response = "bravoTra";
            }
            else{
                if (listener!=null) {
                    // doInBackground runs off the main thread, so the listener call has to be
                    // posted.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            internalListener.onActivity(null, new Exception("bravoTraNativeObject returned empty"));
                            try {
                                listener.onNativeError(null, new Exception("bravoTraNativeObject returned empty"));
                            } catch (Exception ee){
                                internalListener.onActivity(null, ee);
                            }
                        }
                    });
                }
                else internalListener.onActivity(null, new Exception("bravoTraNativeObject returned empty"));
                return null;
            }


            return response;
        }


        @Override
        protected void onPostExecute(String r) {
            // Null means either the chain is running or an error was already reported.
            if (r == null) return;
            if (listener!=null) {
                internalListener.onActivity("bravotra native", null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onNativeReady(self, bravoTraNativeObject);
                        } catch (Exception ee){
                            internalListener.onActivity(null, ee);
                        }
                    }
                });
            }
            else internalListener.onActivity(null, new Exception("Please set a NativeListener"));
        }
    }

    /**
     * Networks still to try. The head is the one loading at the moment, and the list is cleared
     * for each answer.
     */
    LinkedList<CustomEvent> customEvents = new LinkedList<CustomEvent>();

    /**
     * Fills the queue from the array, builds one listener shared by the whole chain, and then
     * starts the head network on the main thread.
     */
    private void handleCustomEvents(JSONArray ce){
        internalListener.onActivity("handle custom events", null);
        customEvents.clear();
        if (ce==null) return;
        for (int i = 0; i < ce.length(); i++) {
            CustomEvent cev = new CustomEvent();
            JSONObject eventJson = null;
            String eventString = null;


            try {
                // Each entry is a string that holds a JSON object with "pixel", "class" and
                // "parameter". If any key is missing, getString throws before add, so the entry
                // never joins the queue.
                eventString = ce.getString(i);
                eventJson = new JSONObject(eventString);
                cev.pixel = eventJson.getString("pixel");
                cev.className = eventJson.getString("class");
                cev.networkId = eventJson.getString("parameter");

                customEvents.add(cev);
            }
            catch (Exception e){
                // a malformed entry is skipped; the chain runs with the others
                internalListener.onActivity(null, e);
                continue;
            }
        }
        // Created once for the chain and executed only when a network succeeds.
        final FirePixel fire = new FirePixel();
        CustomEventNativeListener customEventNativeListener = new CustomEventNativeListener() {
            @Override
            public void onNativeReady(CustomEventNative customEventNative, final BravoTraNativeObject bravoTraNativeObject) {
                try {
                    // Failed networks are popped from the queue, so the head is the network that
                    // just succeeded, and its pixel is fired.
                    fire.execute(customEvents.getFirst().pixel);
                } catch (Exception e){
                    internalListener.onActivity(null, e);
                }
                // The parameter shadows the field, so self is needed to store the delivered ad on
                // the outer object.
                self.bravoTraNativeObject = bravoTraNativeObject;
                // Later calls to registerViewForInteraction go through this adapter.
                registerView = customEventNative;
                if (listener!=null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onNativeReady(self, bravoTraNativeObject);
                            } catch (Exception e){
                                internalListener.onActivity(null, e);
                            }
                        }
                    });
                }
                else internalListener.onActivity(null, new Exception("native listener not defined"));
            }

            @Override
            public void onNativeError(CustomEventNative customEventNative, final Exception e) {
                internalListener.onActivity(null, new Exception("custom native fail"));
                // Drops the failed head and loads the next network with this same listener. For
                // example, with A, B, C queued: A fails and B loads, B fails and C loads, C fails
                // and the fallback below runs.
                customEvents.pollFirst();
                if (customEvents.size() > 0){
                    handleCustomEvent(customEvents.getFirst(),this);
                }

                else{
                    Log.d("BravoTraNative","no more custom events");
                    if (listener!=null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This refers to the outer field, which is the network's own ad
                                // parsed from the answer. If that ad exists, it is delivered
                                // instead of an error.
                                if (bravoTraNativeObject != null) {
                                    try {
                                        listener.onNativeReady(self, bravoTraNativeObject);
                                    } catch (Exception ee){
                                        internalListener.onActivity(null, ee);
                                    }
                                }
                                else {
                                    internalListener.onActivity(null, e);
                                    try {
                                        listener.onNativeError(bravoTraNativeObject, e);
                                    } catch (Exception ee){
                                        internalListener.onActivity(null, ee);
                                    }
                                }
                            }
                        });
                    }
                    else internalListener.onActivity(null, new Exception("native listener not defined"));
                }
            }

            @Override
            public void onNativeClicked(CustomEventNative customEventNative) {
                if (listener!=null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Passes the ad stored on this object, not an object from the
                                // adapter.
                                listener.onNativeClick(bravoTraNativeObject);
                            }catch (Exception e) {
                                internalListener.onActivity(null, e);
                            }
                        }
                    });
                }
            }
        };
        // the networks load on the main thread, where their ads are made
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (customEvents.isEmpty()) {
                    // no usable entry: the chain ends as when its last network fails
                    customEventNativeListener.onNativeError(null, new Exception("no custom events"));
                    return;
                }
                handleCustomEvent(customEvents.getFirst(), customEventNativeListener);
            }
        });
    }

    private void handleCustomEvent(CustomEvent cev, final CustomEventNativeListener listener){
        internalListener.onActivity("handle custom event", null);
        // For example, "class":"Foo" resolves to com.bravotra.sdk.customevents.FooNative, which
        // must have a public no-argument constructor.
        String adClassName = cev.className+"Native";
        String param = cev.networkId;
        Class adClass = null;
        CustomEventNative ad = null;
        try {
            adClass = Class.forName("com.bravotra.sdk.customevents."+adClassName);
            Constructor co = adClass.getConstructor();
            ad = (CustomEventNative) co.newInstance();
        }
        catch (final Exception e){
            // A class that can't be made counts as a failed network. Its onNativeError pops it and
            // the chain moves on to the next entry.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    internalListener.onActivity(null, e);
                    listener.onNativeError(null, e);
                }
            });
            return;
        }

        HashMap<String, Object> extras = new HashMap<String, Object>();
        // The "parameter" value is passed to the adapter together with an empty extras map.
        ad.load(context, listener, param, extras);
    }

    /**
     * The listener is read each time a result is delivered, so it has to be set before load to
     * receive results.
     */
    public void setListener(NativeListener listener){
        this.listener = listener;
    }

    public void setSecure(boolean secure){
        this.secure = secure;
    }

    /**
     * Does nothing if no ad has been delivered.
     */
    public void registerViewForInteraction(ViewGroup viewGroup){
        if (registerView != null) {
            try {
                registerView.registerViewForInteraction(viewGroup);
            } catch (Exception e){
                internalListener.onActivity(null, e);
            }
        }
        else if (bravoTraNativeObject != null) {
            // a tap opens the ad registered here, even after a later load has replaced it
            final BravoTraNativeObject bravoTraNativeObject = this.bravoTraNativeObject;
            viewGroup.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // A bad or null URL is logged. The listener's click callback below still
                        // runs.
                        String click_url = bravoTraNativeObject.getClick_url();
                        final Uri uri = Uri.parse(click_url);
                        final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(launchBrowser);
                    } catch (Exception e) {
                        internalListener.onActivity(null, e);
                    }
                    // If no listener is set, the exception is caught and logged.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onNativeClick(bravoTraNativeObject);
                            } catch (Exception e){
                                internalListener.onActivity(null, e);
                            }
                        }
                    });
                }
            });
        }
    }
}
