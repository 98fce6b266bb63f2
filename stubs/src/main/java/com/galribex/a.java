/*
 * Stand-in for the galribex mediation host (a host program, not rebuilt): its adapter registry.
 * Adapters register their class under "<network type>_<format>" from their static load(a); the
 * host creates the registered class for a ration of that type.
 */
package com.galribex;

import java.util.LinkedHashMap;
import java.util.Map;

public class a {

    public final Map<String, Class<?>> registered = new LinkedHashMap<>();

    public void a(String key, Class<?> cls) {
        registered.put(key, cls);
    }
}
