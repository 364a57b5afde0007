// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served one needs its native library):
// what a location request asks for.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private int requestLevel;
    private boolean allowGPS = true;
    private boolean indoorLocationMode;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** How much of the address is wanted (3: down to the district). */
    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    public TencentLocationRequest setIndoorLocationMode(boolean indoorLocationMode) {
        this.indoorLocationMode = indoorLocationMode;
        return this;
    }
}
