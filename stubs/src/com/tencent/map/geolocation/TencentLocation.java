// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served one needs its native library):
// a fix's address.
package com.tencent.map.geolocation;

public class TencentLocation {

    public static final int ERROR_OK = 0;
    /** No fix could be had. */
    public static final int ERROR_UNKNOWN = 404;

    private final String province;
    private final String city;
    private final String district;

    TencentLocation(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
