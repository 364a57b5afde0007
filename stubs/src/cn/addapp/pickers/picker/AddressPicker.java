// Stand-in for android-pickers (cn.addapp.pickers, published on JitPack only): linked province, city and
// county wheels; changing a province or city refills the wheels after it.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.entity.Area;
import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnLinkageListener;

public class AddressPicker extends WheelPicker {

    private final List<Province> provinces;
    private OnLinkageListener onLinkageListener;
    private NumberPicker provinceColumn;
    private NumberPicker cityColumn;
    private NumberPicker countyColumn;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = new ArrayList<>(provinces);
    }

    public void setOnLinkageListener(OnLinkageListener listener) {
        onLinkageListener = listener;
    }

    @Override
    protected void addColumns(LinearLayout row) {
        provinceColumn = newColumn(row);
        cityColumn = newColumn(row);
        countyColumn = newColumn(row);
        setValues(provinceColumn, names(provinces), 0);
        fillCities();
        provinceColumn.setOnValueChangedListener((p, o, n) -> fillCities());
        cityColumn.setOnValueChangedListener((p, o, n) -> fillCounties());
    }

    private Province province() {
        return provinces.isEmpty() ? null : provinces.get(provinceColumn.getValue());
    }

    private List<City> cities() {
        Province province = province();
        return province == null ? new ArrayList<>() : province.getCities();
    }

    private City city() {
        List<City> cities = cities();
        return cities.isEmpty() ? null : cities.get(Math.min(cityColumn.getValue(), cities.size() - 1));
    }

    private List<County> counties() {
        City city = city();
        return city == null ? new ArrayList<>() : city.getCounties();
    }

    private void fillCities() {
        setValues(cityColumn, names(cities()), 0);
        fillCounties();
    }

    private void fillCounties() {
        setValues(countyColumn, names(counties()), 0);
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.toString());
        }
        return names;
    }

    /** A city without counties is reported with an unnamed county. */
    @Override
    protected void onConfirm() {
        Province province = province();
        City city = city();
        if (onLinkageListener == null || province == null || city == null) {
            return;
        }
        List<County> counties = counties();
        County county;
        if (counties.isEmpty()) {
            county = new County();
            county.setAreaName("");
        } else {
            county = counties.get(Math.min(countyColumn.getValue(), counties.size() - 1));
        }
        onLinkageListener.onAddressPicked(province, city, county);
    }
}
