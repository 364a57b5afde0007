// Stand-in for android-pickers (cn.addapp.pickers, published on JitPack only): a county (district).
package cn.addapp.pickers.entity;

public class County extends Area {

    private String cityId;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
