/*
 * Stand-in for the galribex mediation host (a host program, not rebuilt): the manager of one ad
 * slot. It holds the slot's view and context, and hears the adapters' callbacks (the events list).
 */
package com.galribex.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdViewManager {

    private static final Map<String, Context> contexts = new HashMap<>();

    public final List<String> events = new ArrayList<>();
    private final Map<String, ViewGroup> views = new HashMap<>();

    public AdViewManager(Context context, String suffixKey) {
        contexts.put(suffixKey, context);
        views.put(suffixKey, new FrameLayout(context));
    }

    public static Context getAdRationContext(String suffixKey) {
        return contexts.get(suffixKey);
    }

    public ViewGroup getView(AdViewManager manager, String suffixKey) {
        return manager.views.get(suffixKey);
    }

    public void addSubView(ViewGroup layout, View view, String suffixKey) {
        layout.removeAllViews();
        layout.addView(view);
    }
}
