/*
 * Holds one waterfall entry, read by parseJSON from the keys class, parameter and pixel; a missing
 * key throws JSONException and no entry is returned.
 */
package com.bravotra.sdk.customevents;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent {
    public String className;
    public String networkId;
    public String pixel;

    public static CustomEvent parseJSON(JSONObject json) throws JSONException {
        CustomEvent event = new CustomEvent();
        event.className = json.getString("class");
        event.networkId = json.getString("parameter");
        event.pixel = json.getString("pixel");
        return event;
    }
}
