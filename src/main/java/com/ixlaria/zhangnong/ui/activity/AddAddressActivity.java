/*
 * Collects a receiver name, phone, region and street address, checks them, and sends an encrypted
 * add-address request; on success it broadcasts UPDATE_ADDRESS_DATA through AppState and closes.
 * The region comes from a RegionPicker built once from a province/city/district tree. initListener
 * builds the tree from cached JSON, or fetches it from the server when no usable cache exists, and
 * tapping the region field opens the picker or starts a fetch. Both requests derive a key by
 * SHA-256 over the app key string plus the request JSON, send params built with that key, and
 * decrypt the reply with the same key. bindUntilEvent drops responses once the activity is
 * destroyed.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnLinkageListener;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AddressAddRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AddressAddResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.GetRegionAllResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CityItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.DistrictItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProvinceItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.ImageUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.RegionPicker;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AddAddressActivity extends BaseSwipeBackActivity {

    private TextView titleView;
    private TextView submitButton;
    private View backButton;

    private EditText nameInput;
    private EditText phoneInput;
    private EditText regionInput;
    private EditText addressInput;
    private CheckBox defaultCheckBox;

    /**
     * Stays null until showRegionPicker builds it; after that it is never rebuilt.
     */
    private RegionPicker regionPicker;
    /**
     * True while a region request is in flight. It is cleared on success and on failure, so a
     * later tap can retry.
     */
    private boolean regionLoading = false;

    /**
     * Caps the phone field at 11 characters. keep is the room left once the replaced range
     * dest[dstart, dend) is removed. For example, with 10 digits entered and "89" typed at the
     * end, keep = 11 - (10 - 0) = 1, so only "8" is inserted. Returning null accepts the input
     * unchanged.
     */
    private InputFilter phoneFilter = new InputFilter() {

        int maxLength = 11;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return "";
            } else if (source.toString().contentEquals(" ") || source.toString().contentEquals("\n")) {
                return "";
            } else if (keep < end - start) {
                return source.subSequence(start, start + keep);
            } else {
                return null;
            }
        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Submit checks in order: network, name, phone, phone format, region, address. Each
            // failing check shows a toast and stops. A missing logged-in user stops without a
            // message.
            switch (view.getId()) {
                case R.id.iv_left:
                    AddAddressActivity.this.finish();
                    break;
                case R.id.tv_right:
                    hideSoftInput();
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, R.string.text_wifi_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String name = nameInput.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(activity, R.string.text_no_receive_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String phone = phoneInput.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(activity, R.string.text_no_phone, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // For example, "13812345678" passes; a 10-digit number, or one starting with
                    // 2, fails.
                    if (!(phone.length() == 11 && phone.startsWith("1"))) {
                        Toast.makeText(activity, R.string.text_phone_rule, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String region = regionInput.getText().toString().trim();
                    if (TextUtils.isEmpty(region)) {
                        Toast.makeText(activity, R.string.text_no_region, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String address = addressInput.getText().toString().trim();
                    if (TextUtils.isEmpty(address)) {
                        Toast.makeText(activity, R.string.text_no_receive_address, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    UserInfoItem userInfo = AppState.getUserInfo();
                    if (userInfo == null) {
                        return;
                    }
                    AddressAddRequestEntity addressAddRequestEntity = new AddressAddRequestEntity();
                    addressAddRequestEntity.setUser_id(userInfo.getUser_id());
                    addressAddRequestEntity.setToken(userInfo.getToken());
                    addressAddRequestEntity.setName(name);
                    addressAddRequestEntity.setPhone(phone);
                    // Region and street are joined with one space into a single address field;
                    // state 1 marks the address as default and 0 as not.
                    addressAddRequestEntity.setAddress(region + " " + address);
                    if (defaultCheckBox.isChecked()) {
                        addressAddRequestEntity.setState(1);
                    } else {
                        addressAddRequestEntity.setState(0);
                    }
                    submitAddress(addressAddRequestEntity);
                    break;
                // If the picker is already built, it is shown. Otherwise loadRegions starts a
                // fetch that builds the picker for a later tap.
                case R.id.et_region:
                    if (regionPicker != null) {
                        regionPicker.show();
                    } else {
                        loadRegions();
                    }
                    break;
            }

        }
    };

    /**
     * A null entity returns before the loading indicator appears.
     */
    private void submitAddress(AddressAddRequestEntity addressAddRequestEntity) {
        if (addressAddRequestEntity == null) {
            return;
        }
        progressDialog.showLoading();
        //发送添加地址请求
        String jsonParams = addressAddRequestEntity.toJsonString();
        // The key covers this exact JSON. It is captured as final because onNext must decrypt the
        // reply with the same key.
        final byte[] key = CryptoUtils.sha256("YOUR_APP_KEY".concat(jsonParams));
        String params = CryptoUtils.buildRequestParams(key, jsonParams);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, params);
        // The request runs on the io scheduler, and its results arrive on the main thread, where
        // the views and toasts are touched.
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .addAddress(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    // Hides the loading indicator and tries to read the message as a base
                    // response. An expired-login code shows the server message, or a default text
                    // when it is empty, and broadcasts LOGIN_EXPIRED_UPDATE_DATA. Any other parsed
                    // code with a message shows that message. Everything else shows the generic
                    // failure toast.
                    private void handleFailure(String message) {
                        progressDialog.hideLoading();
                        Logger.w("requestAddressAdd onFailed:" + message);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(message, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                Toast result;
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    result = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    result = Toast.makeText(activity, R.string.text_login_expired, Toast.LENGTH_SHORT);
                                }
                                result.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                return;
                            }
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        Toast.makeText(activity, R.string.text_operate_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String encryptResponse) {
                        progressDialog.hideLoading();
                        Logger.w("requestAddressAdd onSuccess");
                        // A reply that does not parse, or one whose code is not success, goes to
                        // handleFailure with the decrypted text.
                        String result = CryptoUtils.decrypt(key, encryptResponse);
                        AddressAddResponseEntity addressAddResponseEntity = GsonUtils.fromJson(result, AddressAddResponseEntity.class);
                        if (addressAddResponseEntity == null) {
                            handleFailure(result);
                            return;
                        }
                        if (addressAddResponseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            if (!TextUtils.isEmpty(addressAddResponseEntity.getMsg())) {
                                Toast.makeText(activity, addressAddResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            //操作成功，通知地址更新
                            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ADDRESS_DATA.getValue());
                            AddAddressActivity.this.finish();
                        } else {
                            handleFailure(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "shopapp");
                        // A transport error has no response body, so handleFailure gets an empty
                        // message.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Does nothing for a null or empty list, or when a picker already exists, so the first source
     * that succeeds is the one kept. List positions become the ids: province i, city j with
     * provinceId i, and county k with cityId j. For example, the second district of the first city
     * of the third province gets county areaId "1" and cityId "0", inside city "0" of province
     * "2".
     */
    private void showRegionPicker(List<ProvinceItem> provinceItemList) {
        if (provinceItemList == null || provinceItemList.isEmpty()) {
            return;
        }
        if (regionPicker != null) {
            return;
        }
        ArrayList<Province> provinces = new ArrayList<>();
        Province province;
        City city;
        County county;
        for (int i = 0; i < provinceItemList.size(); i++) {
            ProvinceItem provinceItem = provinceItemList.get(i);
            List<CityItem> cityItemList = provinceItem.getCitys();
            List<City> cities = new ArrayList<>();
            for (int j = 0; j < cityItemList.size(); j++) {
                CityItem cityItem = cityItemList.get(j);
                List<DistrictItem> districtList = cityItem.getDistricts();
                List<County> counties = new ArrayList<>();
                for (int k = 0; k < districtList.size(); k++) {
                    DistrictItem districtItem = districtList.get(k);
                    county = new County();
                    county.setCityId(String.valueOf(j));
                    county.setAreaId(String.valueOf(k));
                    county.setAreaName(districtItem.getDistrict());
                    counties.add(county);
                }
                city = new City();
                city.setProvinceId(String.valueOf(i));
                city.setAreaId(String.valueOf(j));
                city.setAreaName(cityItem.getCity());
                city.setCounties(counties);
                cities.add(city);
            }
            province = new Province();
            province.setAreaId(String.valueOf(i));
            province.setCities(cities);
            province.setAreaName(provinceItem.getProvince());
            provinces.add(province);
        }
        regionPicker = new RegionPicker(this, provinces);
        regionPicker.setCanLoop(false);//不开启循环滚动
        // Opaque black in ARGB form.
        regionPicker.setSelectedTextColor(0xff000000);
        regionPicker.setLineColor(Color.GRAY);
        // Fills the region field with "province city county" separated by single spaces. The "" +
        // concatenation turns a null name into the text "null" rather than throwing.
        regionPicker.setOnLinkageListener(new OnLinkageListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                String provinceStr = "" + province.getAreaName();
                String cityStr = "" + city.getAreaName();
                String countyStr = "" + county.getAreaName();
                regionInput.setText(provinceStr.concat(" ").concat(cityStr).concat(" ").concat(countyStr));
            }
        });
    }

    /**
     * Returns at once while a fetch is running, so repeated taps send only one request. The body
     * is an empty base request sent with the same key scheme as submitAddress.
     */
    private void loadRegions() {
        if (regionLoading) {
            return;
        }
        regionLoading = true;
        //发送获取地址请求
        String jsonParams = new BaseRequestEntity().toJsonString();
        final byte[] key = CryptoUtils.sha256("YOUR_APP_KEY".concat(jsonParams));
        String params = CryptoUtils.buildRequestParams(key, jsonParams);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, params);
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .getAllRegions(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    // Clears the loading flag and logs, with no toast; the region field can be
                    // tapped again to retry.
                    private void handleFailure(String message) {
                        regionLoading = false;
                        Logger.w("requestGetRegionAll onFailed:" + message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String encryptResponse) {
                        Logger.w("requestGetRegionAll onSuccess");
                        String result = CryptoUtils.decrypt(key, encryptResponse);
                        GetRegionAllResponseEntity regionResponseEntity = GsonUtils.fromJson(result, GetRegionAllResponseEntity.class);
                        if (regionResponseEntity == null) {
                            handleFailure(result);
                            return;
                        }
                        // The picker is built before the flag is cleared.
                        if (regionResponseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            showRegionPicker(regionResponseEntity.getRegion());
                            regionLoading = false;
                        } else {
                            handleFailure(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "shopapp");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_center);
        submitButton = (TextView) findViewById(R.id.tv_right);
        nameInput = (EditText) findViewById(R.id.et_name);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        regionInput = (EditText) findViewById(R.id.et_region);
        addressInput = (EditText) findViewById(R.id.et_address);
        defaultCheckBox = (CheckBox) findViewById(R.id.cb_default);
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        regionInput.setOnClickListener(clickListener);
        // setFilters replaces any input filters the field already had.
        phoneInput.setFilters(new InputFilter[]{phoneFilter});
    }

    @Override
    protected void initListener() {
        // Prefers the cached region JSON from ImageUtils.readCityJson, and fetches only when that
        // cache is empty or does not parse.
        titleView.setText(R.string.text_add_receive_address);
        submitButton.setText(R.string.text_sure_submit);
        boolean checkLocal = false;
        String cacheJson = ImageUtils.readCityJson(activity);
        if (!TextUtils.isEmpty(cacheJson)) {
            GetRegionAllResponseEntity regionResponseEntity = GsonUtils.fromJson(cacheJson, GetRegionAllResponseEntity.class);
            if (regionResponseEntity != null) {
                // A cache that parses but holds no regions still counts as local, so no fetch
                // starts here. The picker then stays null until a tap on the region field calls
                // loadRegions.
                checkLocal = true;
                showRegionPicker(regionResponseEntity.getRegion());
            }
        }
        if (!checkLocal) {
            loadRegions();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
