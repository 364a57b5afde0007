/*
 * Lets the user edit an existing delivery address passed in through the "address_item" intent
 * extra, then sends the changes to the server. On start it prefills the form by splitting the
 * stored address into province, city, district and detail. It builds a province/city/district
 * picker from local JSON, or from the server when that JSON is missing or fails to parse. Save
 * validates the fields, sends an encrypted update, notifies listeners on success and finishes. The
 * isSubmitting and isLoadingRegions flags stop duplicate requests, and every path that ends a
 * request resets its flag. initData must bind the views before initView and initListener use them.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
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
import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AddressUpdateRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.GetRegionAllResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AddressItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.CityItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.DistrictItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProvinceItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.RegionPicker;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.ImageUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 编辑地址
 */
public class EditAddressActivity extends BaseSwipeBackActivity {

    private View backButton;
    private TextView titleView;
    private TextView saveButton;

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText regionEdit;
    private EditText detailEdit;
    private CheckBox defaultCheckBox;

    /**
     * Address being edited, read from the intent; its id identifies the record in the update
     * request. While it is null, Save validates the form but sends nothing.
     */
    private AddressItem addressItem;

    /**
     * Null until region data arrives; built at most once, by whichever source (local JSON or
     * server) succeeds first.
     */
    private RegionPicker addressPicker;
    /**
     * True while a region request is in flight, so a second call to loadRegionList returns at
     * once.
     */
    private boolean isLoadingRegions = false;
    /**
     * Set by the Save click before validation and cleared by each early return and each request
     * outcome, so repeated taps send only one update.
     */
    private boolean isSubmitting = false;

    /**
     * Sends the update request with the progress dialog shown, decrypts and checks the reply on
     * the main thread, and finishes the activity only when the server returns the success code.
     */
    private void submitAddressUpdate(AddressUpdateRequestEntity addressUpdateRequestEntity) {
        // A null entity sends nothing, but the flag set by the Save click must still be cleared or
        // Save would stay blocked.
        if (addressUpdateRequestEntity == null) {
            isSubmitting = false;
            return;
        }
        progressDialog.show();
        String requestString = addressUpdateRequestEntity.toJsonString();
        // The key bytes come from CryptoUtils.sha256 over a fixed prefix joined to this exact
        // request JSON, so they change with every request. The array is final so the observer
        // below can decrypt the reply with the same bytes.
        final byte[] AES_KEY_BYTES = CryptoUtils.sha256("YOUR_APP_SECRET".concat(requestString));
        String contentEncryptString = CryptoUtils.buildRequestParams(AES_KEY_BYTES, requestString);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"),
                        contentEncryptString
                );
        Observable<String> observable = RetrofitClient.getInstance().createService(ApiService.class)
                .updateAddress(requestBody);
        // The network call runs on the io scheduler, and the callbacks run on the main thread so
        // they can touch the dialog, toasts and views. bindUntilEvent(DESTROY) ends the
        // subscription when the activity is destroyed.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        isSubmitting = false;
                        progressDialog.dismiss();
                        Logger.w("requestAddressUpdate onSuccess");
                        // The reply is decrypted with the request's key bytes before being parsed.
                        String resultString = CryptoUtils.decrypt(AES_KEY_BYTES, s);
                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(resultString,
                                BaseResponseEntity.class);
                        // A reply that does not parse, or carries any code other than success,
                        // goes to handleFailure, which parses the text again to pick the message.
                        if (baseResponseEntity == null) {
                            handleFailure(resultString);
                            return;
                        }
                        if (baseResponseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(resultString);
                            return;
                        }
                        if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                            Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Tells registered listeners that address data changed, so other screens
                        // can refresh before this one closes.
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ADDRESS_DATA.getValue());//地址数据更新标志
                        EditAddressActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // Transport errors carry no server text, so an empty string is passed and
                        // the generic failure toast is the expected result.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Clears the submit flag and dismisses the dialog, then picks a toast. For the
                    // expired code it shows the server message or a login-expired hint and
                    // broadcasts LOGIN_EXPIRED_UPDATE_DATA. For any other parsed code it shows the
                    // server message or the update-failed hint. Unparsed text gets the
                    // update-failed hint.
                    private void handleFailure(String errorString) {
                        isSubmitting = false;
                        progressDialog.dismiss();
                        Logger.w("requestAddressUpdate onFailed:" + errorString);
                        BaseResponseEntity failedResponseEntity = GsonUtils.fromJson(errorString,
                                BaseResponseEntity.class);
                        if (failedResponseEntity != null) {
                            if (failedResponseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(failedResponseEntity.getMsg())) {
                                    Toast.makeText(activity, failedResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.failed_login_expired_prompt_hint,
                                            Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                return;
                            }
                            if (!TextUtils.isEmpty(failedResponseEntity.getMsg())) {
                                Toast.makeText(activity, failedResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.failed_address_update_hint, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Toast.makeText(activity, R.string.failed_address_update_hint, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Converts the server's nested province, city and district lists into picker entities and
     * creates the picker. It returns early for null or empty input, or when a picker already
     * exists, so a second data source cannot replace the first.
     */
    private void initRegionPicker(List<ProvinceItem> provinceItems) {
        if (provinceItems == null
                || provinceItems.isEmpty())
            return;
        if (addressPicker != null)
            return;
        ArrayList<Province> provinceList = new ArrayList<>();
        // Ids are positional indices turned into strings, not server ids. For example, the second
        // district of the first city of the third province gets province id "2", city id "0" and
        // county id "1". A county's city id is the city's index within its own province only.
        for (int provinceIndex = 0; provinceIndex < provinceItems.size(); ++provinceIndex) {
            ProvinceItem provinceItem = provinceItems.get(provinceIndex);
            List<CityItem> cityItems = provinceItem.getCitys();
            List<City> cityList = new ArrayList<>();
            for (int cityIndex = 0; cityIndex < cityItems.size(); ++cityIndex) {
                CityItem cityItem = cityItems.get(cityIndex);
                List<DistrictItem> districtItems = cityItem.getDistricts();
                List<County> countyList = new ArrayList<>();
                for (int districtIndex = 0; districtIndex < districtItems.size(); ++districtIndex) {
                    DistrictItem districtItem = districtItems.get(districtIndex);
                    County county = new County();
                    county.setCityId(String.valueOf(cityIndex));
                    county.setAreaId(String.valueOf(districtIndex));
                    county.setAreaName(districtItem.getDistrict());
                    countyList.add(county);
                }
                City city = new City();
                city.setProvinceId(String.valueOf(provinceIndex));
                city.setAreaId(String.valueOf(cityIndex));
                city.setAreaName(cityItem.getCity());
                city.setCounties(countyList);
                cityList.add(city);
            }
            Province province = new Province();
            province.setAreaId(String.valueOf(provinceIndex));
            province.setCities(cityList);
            province.setAreaName(provinceItem.getProvince());
            provinceList.add(province);
        }
        // The picker is fixed-ended rather than looping, with black selected text and grey divider
        // lines.
        addressPicker = new RegionPicker(this, provinceList);
        addressPicker.setCanLoop(false);
        addressPicker.setSelectedTextColor(0xFF000000);
        addressPicker.setLineColor(0xFF888888);
        addressPicker.setOnLinkageListener(new OnLinkageListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                String provinceString = "" + province.getAreaName();
                String cityString = "" + city.getAreaName();
                String countyString = "" + county.getAreaName();
                String regionText = provinceString.concat(" ").concat(cityString).concat(" ").concat(countyString);
                regionEdit.setText(regionText);
            }
        });
    }

    /**
     * Requests the full region tree from the server with an empty base request, encrypted the same
     * way as the update. On success it builds the picker.
     */
    private void loadRegionList() {
        if (isLoadingRegions)
            return;
        isLoadingRegions = true;
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        String requestString = baseRequestEntity.toJsonString();
        final byte[] AES_KEY_BYTES = CryptoUtils.sha256("YOUR_APP_SECRET".concat(requestString));
        String contentEncryptString = CryptoUtils.buildRequestParams(AES_KEY_BYTES, requestString);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"),
                        contentEncryptString
                );
        Observable<String> observable = RetrofitClient.getInstance().createService(ApiService.class)
                .getAllRegions(requestBody);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestGetRegionAll onSuccess");
                        String resultString = CryptoUtils.decrypt(AES_KEY_BYTES, s);
                        GetRegionAllResponseEntity responseEntity =
                                GsonUtils.fromJson(resultString, GetRegionAllResponseEntity.class);
                        // A null parse or a non-success code is treated like a transport failure.
                        if (responseEntity == null
                                || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(resultString);
                            return;
                        }
                        initRegionPicker(responseEntity.getRegion());
                        // The flag is cleared only after the picker is built, so a call made
                        // during the build is still refused.
                        isLoadingRegions = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Only clears the flag and logs, with no toast. The picker stays null, so
                    // tapping the region field does nothing, and no retry happens.
                    private void handleFailure(String errorString) {
                        isLoadingRegions = false;
                        Logger.w("requestGetRegionAll onFailed:" + errorString);
                    }
                });
    }

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initListener() {
        titleView.setText(R.string.address_editor_hint);
        saveButton.setText(R.string.save_new_material_hint);
        String json = ImageUtils.readCityJson(activity);
        // Stays true when the local JSON is empty or fails to parse, and only then is the server
        // asked. The local entity's code is not checked.
        boolean isLoadFailed = true;
        if (!TextUtils.isEmpty(json)) {
            GetRegionAllResponseEntity responseEntity = GsonUtils.fromJson(json,
                    GetRegionAllResponseEntity.class);
            if (responseEntity != null) {
                isLoadFailed = false;
                initRegionPicker(responseEntity.getRegion());
            }
        }
        if (isLoadFailed) {
            loadRegionList();
        }
        Intent intent = getIntent();
        if (intent != null) {
            addressItem = (AddressItem) intent.getSerializableExtra("address_item");
            if (addressItem != null) {
                nameEdit.setText(addressItem.getName());
                phoneEdit.setText(addressItem.getPhone());
                String address = addressItem.getAddress();
                // The address is expected as "province city district detail".
                address = address.trim();
                String detail;
                if (!TextUtils.isEmpty(address)) {
                    // 地址格式为 "省 市 区 详细地址"
                    if (address.contains(" ")) {
                        // The limit of 4 keeps any spaces inside the detail. For example, "P C D
                        // street 5" gives ["P","C","D","street 5"]. Because the split is on a
                        // single space, double spaces create empty parts.
                        String[] addressArray = address.split(" ", 4);
                        if (addressArray.length > 3) {
                            String provinceName = addressArray[0];
                            String cityName = addressArray[1];
                            String districtName = addressArray[2];
                            String region = provinceName.concat(" ")
                                    .concat(cityName).concat(" ")
                                    .concat(districtName);
                            regionEdit.setText(region);
                            detail = addressArray[3];
                        } else {
                            // With fewer than four parts, the region field stays empty and only
                            // the last part becomes the detail. For example, "A B" gives the
                            // detail "B".
                            detail = addressArray[addressArray.length - 1];
                        }
                    } else {
                        detail = address;
                    }
                    detailEdit.setText(detail);
                }
                // A state of 1 marks the default address, and any other value leaves the box
                // unchecked.
                if (addressItem.getState() == 1) {
                    defaultCheckBox.setChecked(true);
                } else {
                    defaultCheckBox.setChecked(false);
                }
            }
        }
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.back_button_back_button);
        titleView = (TextView) findViewById(R.id.title_text_back_button);
        saveButton = (TextView) findViewById(R.id.save_text_back_button);
        saveButton = (TextView) findViewById(R.id.save_text_back_button);
        nameEdit = (EditText) findViewById(R.id.name_edit_title_bar);
        phoneEdit = (EditText) findViewById(R.id.phone_edit_title_bar);
        regionEdit = (EditText) findViewById(R.id.region_edit_title_bar);
        detailEdit = (EditText) findViewById(R.id.detail_edit_title_bar);
        defaultCheckBox = (CheckBox) findViewById(R.id.default_checkbox_title_bar);
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        regionEdit.setOnClickListener(clickListener);
        // The filter below caps the phone number at 11 characters and rejects a lone space or
        // newline.
        phoneEdit.setFilters(new InputFilter[]{phoneLengthFilter});
    }

    private InputFilter phoneLengthFilter = new InputFilter() {
        int maxLength = 11;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left after the replaced span is removed. For example, with 9
            // characters present and nothing selected, keep = 11 - (9 - 0) = 2. Pasting "13800"
            // then keeps "13". Returning null accepts the input unchanged.
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep <= 0)
                return "";
            // Only input that is exactly one space or one newline is refused. A pasted string that
            // merely contains spaces passes.
            if (source.toString().contentEquals(" ")
                    || source.toString().contentEquals("\n"))
                return "";
            if (keep < end - start)
                return source.subSequence(start, start + keep);
            return null;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Handles the back button, Save and the region field. Save runs the checks in order and
        // stops at the first failing one with its own hint.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.back_button_back_button:
                    EditAddressActivity.this.finish();
                    break;
                case R.id.save_text_back_button:
                    hideSoftInput();
                    if (isSubmitting)
                        return;
                    // The flag is set before any check, so each failing check below must clear it
                    // again.
                    isSubmitting = true;
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, R.string.check_network_hint, Toast.LENGTH_SHORT).show();
                        isSubmitting = false;
                        return;
                    }
                    String name = nameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(activity, R.string.enter_contact_hint, Toast.LENGTH_SHORT).show();
                        isSubmitting = false;
                        return;
                    }
                    String phone = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(activity, R.string.enter_phone_hint, Toast.LENGTH_SHORT).show();
                        isSubmitting = false;
                        return;
                    }
                    // A phone number must be exactly 11 characters long and start with "1". The
                    // filter allows 11 or fewer characters, so shorter numbers are stopped here.
                    if (phone.length() != 11 || !phone.startsWith("1")) {
                        Toast.makeText(activity, R.string.enter_phone_correct_hint, Toast.LENGTH_SHORT).show();
                        isSubmitting = false;
                        return;
                    }
                    String region = regionEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(region)) {
                        Toast.makeText(activity, R.string.input_space_region_hint, Toast.LENGTH_SHORT).show();
                        isSubmitting = false;
                        return;
                    }
                    // The region must split into at least three whitespace-separated names, as the
                    // picker writes them, for example "P C D". A value typed with fewer parts is
                    // rejected.
                    String[] addressArray = region.split("\\s+");
                    if (addressArray.length < 3) {
                        Toast.makeText(activity, R.string.input_space_region_hint, Toast.LENGTH_SHORT).show();
                        isSubmitting = false;
                        return;
                    }
                    String detail = detailEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(detail)) {
                        Toast.makeText(activity, R.string.input_address_detail_hint, Toast.LENGTH_SHORT).show();
                        isSubmitting = false;
                        return;
                    }
                    if (addressItem != null) {
                        AddressUpdateRequestEntity entity = new AddressUpdateRequestEntity();
                        // Without a logged-in user the request goes out without user id and token.
                        if (AppState.getUserInfo() != null) {
                            entity.setUser_id(AppState.getUserInfo().getUser_id());
                            entity.setToken(AppState.getUserInfo().getToken());
                        }
                        entity.setId("" + addressItem.getId());
                        entity.setName(name);
                        entity.setPhone(phone);
                        // Stored as region, a space, then the detail, which is the layout
                        // initListener parses back when this address is edited again.
                        String address = region.concat(" ").concat(detail);
                        entity.setAddress(address);
                        if (defaultCheckBox.isChecked()) {
                            entity.setState(1);
                        } else {
                            entity.setState(0);
                        }
                        submitAddressUpdate(entity);
                    } else {
                        isSubmitting = false;
                    }
                    break;
                case R.id.region_edit_title_bar:
                    // Before any region data has arrived, tapping the field does nothing.
                    if (addressPicker != null) {
                        addressPicker.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
