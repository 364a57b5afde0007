// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served one needs its native library).
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    /** error is TencentLocation.ERROR_OK when location holds a fix; reason says why not. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
