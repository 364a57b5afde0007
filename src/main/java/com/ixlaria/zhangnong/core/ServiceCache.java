/*
 * Caches one PreferenceHelper per name, created on the first request with the caller's context and
 * reused afterwards. A null name returns null.
 */
package com.ixlaria.zhangnong.core;

import android.content.Context;

import com.ixlaria.zhangnong.util.PreferenceHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceCache {

    private static Map<String, PreferenceHelper> cache = new ConcurrentHashMap<>();

    public static PreferenceHelper getService(String name, Context context) {
        if (name == null) {
            return null;
        }
        PreferenceHelper service = cache.get(name);
        if (null == service) {
            service = new PreferenceHelper(context, name);
            cache.put(name, service);
        }
        return service;
    }
}
