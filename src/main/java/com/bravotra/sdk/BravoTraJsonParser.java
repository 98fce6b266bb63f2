/*
 * Turns the JSON text of one ad reply into a BravoTraNativeObject. It reads icon and main image
 * urls and sizes under imageassets, five strings under textassets, the trackers array as Tracker
 * objects, and click_url. Any missing key or wrong value type throws JSONException. The exception
 * is logged and the method returns null instead of a partly filled object.
 */
package com.bravotra.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BravoTraJsonParser {

    public static BravoTraNativeObject parseFeed(Context context, String content){
        Log.d("BravoTraJsonParser",content);

        try {

            // The raw content is logged before this step, so a reply that is not a JSON object
            // still shows up in the log before the exception.
            JSONObject ad = new JSONObject(content);

            BravoTraNativeObject bravoTraNativeObject = new BravoTraNativeObject(context);

            bravoTraNativeObject.setIcon_url(ad.getJSONObject("imageassets").getJSONObject("icon").getString("url"));
            bravoTraNativeObject.setIcon_width(ad.getJSONObject("imageassets").getJSONObject("icon").getInt("width"));
            bravoTraNativeObject.setIcon_height(ad.getJSONObject("imageassets").getJSONObject("icon").getInt("height"));

            bravoTraNativeObject.setMain_url(ad.getJSONObject("imageassets").getJSONObject("main").getString("url"));
            bravoTraNativeObject.setMain_width(ad.getJSONObject("imageassets").getJSONObject("main").getInt("width"));
            bravoTraNativeObject.setMain_height(ad.getJSONObject("imageassets").getJSONObject("main").getInt("height"));

            bravoTraNativeObject.setText_headline(ad.getJSONObject("textassets").getString("headline"));
            bravoTraNativeObject.setText_description(ad.getJSONObject("textassets").getString("description"));
            bravoTraNativeObject.setText_cta(ad.getJSONObject("textassets").getString("cta"));
            bravoTraNativeObject.setText_rating(ad.getJSONObject("textassets").getString("rating"));
            bravoTraNativeObject.setText_advertiser(ad.getJSONObject("textassets").getString("advertiser"));

            // Trackers keep the order of the array. An empty array gives an empty list, but a
            // missing trackers key or an entry without type or url fails the whole parse.
            JSONArray ar = ad.getJSONArray("trackers");
            List<Tracker> trackerList = new ArrayList<>();

            for (int i=0; i<ar.length(); i++){
                JSONObject js = ar.getJSONObject(i);
                Tracker tracker = new Tracker();
                tracker.setType(js.getString("type"));
                tracker.setUrl(js.getString("url"));
                trackerList.add(tracker);
            }
            bravoTraNativeObject.setTrackerList(trackerList);
            // click_url is read last, so a reply that lacks it returns null even when every
            // earlier field and tracker parsed.
            bravoTraNativeObject.setClick_url(ad.getString("click_url"));

            return bravoTraNativeObject;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("resException", e.getMessage());
        }
        return null;
    }
}
