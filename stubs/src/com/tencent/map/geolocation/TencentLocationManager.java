// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served one needs its native library).
// Positioning is a device that is not here: the single fix's province, city and district come from the system
// properties zhangnong.location.province / .city / .district; with none set the listener gets the SDK's error.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class TencentLocationManager {

    private static TencentLocationManager instance;

    /** Listeners with a request still to be answered. */
    private final Set<TencentLocationListener> waiting =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /** Answers once, on looper's thread. @return 0, the request was accepted */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener,
                                          Looper looper) {
        waiting.add(listener);
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(() -> {
            if (!waiting.remove(listener)) {
                return;
            }
            String province = System.getProperty("zhangnong.location.province", "");
            String city = System.getProperty("zhangnong.location.city", "");
            String district = System.getProperty("zhangnong.location.district", "");
            TencentLocation location = new TencentLocation(province, city, district);
            if (province.isEmpty() && city.isEmpty() && district.isEmpty()) {
                listener.onLocationChanged(location, TencentLocation.ERROR_UNKNOWN, "no location fix available");
            } else {
                listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
            }
        });
        return 0;
    }

    /** The listener hears nothing more. */
    public void removeUpdates(TencentLocationListener listener) {
        waiting.remove(listener);
    }
}
