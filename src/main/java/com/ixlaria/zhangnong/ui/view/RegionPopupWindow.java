/*
 * Shows a drop-down grid of provinces, remembers the tapped province and reports it through
 * RegionSelectListener when confirm is pressed. The list is loaded at construction, first from the
 * local city JSON. Only when that yields no regions does it send an encrypted server request,
 * whose decrypted reply fills the same adapter on the main thread. Reset clears the grid marks and
 * reports an empty string, while a background tap just closes the popup.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.ProvinceAdapter;
import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.responseEntity.GetRegionAllResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProvinceItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.ImageUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RegionPopupWindow {

    private PopupWindow popup;
    private Activity activity;
    private RegionSelectListener listener;
    /**
     * Gets onConfirm each time showAt opens the popup; nothing is called when it is null.
     */
    private ConfirmCancelCallback showListener; // 显示弹框回调

    private ProvinceAdapter adapter;
    /**
     * Empty until a province is tapped and again after reset, so confirming without a choice
     * reports an empty string.
     */
    private String selectedProvince = "";
    private List<ProvinceItem> provinces = new ArrayList<>();

    /**
     * Set while a server request is in flight, so a second requestRegions call returns at once.
     * The success, failure-code and error paths all clear it.
     */
    private boolean isRequesting;

    public interface RegionSelectListener {

        void onRegionSelected(String province);
    }

    @SuppressLint("InflateParams")
    public RegionPopupWindow(Activity activity) {
        this.activity = activity;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.place_options_layout, null);
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
            .LayoutParams.WRAP_CONTENT, false);
        // With a non-null background and both outside-touchable and focusable set, taps outside
        // the popup and the back key close it. ColorDrawable(0) keeps that background transparent.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.PopupDropDownAnimation);

        TextView resetView = contentView.findViewById(R.id.popup_region_reset);
        TextView confirmView = contentView.findViewById(R.id.confirm);
        GridView gridView = (TypeGridView) contentView.findViewById(R.id.popup_region_grid);
        View backgroundView = contentView.findViewById(R.id.popup_region_background);

        adapter = new ProvinceAdapter();
        gridView.setAdapter(adapter);

        resetView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        backgroundView.setOnClickListener(clickListener);

        adapter.setOnProvinceSelectListener(new ProvinceAdapter.OnProvinceSelectListener() {

            @Override
            public void onProvinceSelected(ProvinceItem item) {
                if (null != item) {
                    // Only the last tapped province is kept; a null item leaves the previous
                    // choice in place.
                    selectedProvince = item.getProvince();
                }
            }
        });

        loadRegions(); // 加载城市、获取省份列表
    }

    // 加载城市信息数据
    private void loadRegions() {
        boolean isGetSucceed = false;

        // Local JSON is tried first. An empty string, a null parse result or an empty region list
        // all fall through to the server request.
        String json = ImageUtils.readCityJson(activity);
        if (!TextUtils.isEmpty(json)) {
            GetRegionAllResponseEntity responseEntity = GsonUtils.fromJson(json,
                GetRegionAllResponseEntity.class);
            if (null != responseEntity) {
                if (null != responseEntity.getRegion() && !responseEntity.getRegion().isEmpty()) {
                    isGetSucceed = true;

                    // The same list object is cleared, refilled and handed to the adapter on every
                    // load, whether from the file or the server.
                    provinces.clear();
                    provinces.addAll(responseEntity.getRegion());
                    adapter.setProvinces(provinces);
                }
            }
        }

        // 从服务器请求数据
        if (!isGetSucceed) {
            requestRegions();
        }
    }

    //清除选择
    private void clearSelection() {
        // Unmarks every item and redraws the grid. The selectedProvince field is emptied too.
        selectedProvince = "";
        List<ProvinceItem> list = adapter.getProvinces();

        if (null != list) {
            for (ProvinceItem item : list) {
                item.setSelect(false);
            }

            adapter.notifyDataSetChanged();
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popup_region_reset: {
                    // The selection is cleared only when a listener is set; without one, the popup
                    // still closes below but the grid marks stay.
                    if (null != listener) {
                        clearSelection();
                        listener.onRegionSelected("");
                    }
                    break;
                }
                case R.id.confirm: {
                    if (null != listener) {
                        // Reports the stored province name, which is empty when nothing was chosen
                        // or after a reset.
                        listener.onRegionSelected(selectedProvince);
                    }
                    break;
                }
                case R.id.popup_region_background: {
                    break;
                }
                default:
                    return;
            }

            // Reached by reset, confirm and the background tap; clicks on other ids return before
            // dismissing.
            dismiss();
        }
    };

    private void requestRegions() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        BaseRequestEntity requestEntity = new BaseRequestEntity();
        String jsonString = requestEntity.toJsonString();

        // The key is the SHA-256 of a fixed prefix joined with the request JSON, so it depends on
        // the body. It is final because onNext needs the same key to decrypt the reply.
        final byte[] key = CryptoUtils.sha256("APP_ID_PLACEHOLDER".concat(jsonString));
        String requestString = CryptoUtils.buildRequestParams(key, jsonString);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; " +
            "charset=utf-8"), requestString);

        ApiService service = RetrofitClient.getInstance().createService(ApiService.class);
        // The call runs on the io scheduler and delivers on the Android main thread, so onNext and
        // onError update the adapter and flag on the UI thread.
        service.getAllRegions(requestBody)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Observer<String>() {

                   @Override
                   public void onSubscribe(Disposable d) {
                   }

                   @Override
                   public void onNext(String s) {
                       Logger.w("requestGetRegionAll onSuccess");

                       // 解密
                       String jsonString = CryptoUtils.decrypt(key, s);
                       GetRegionAllResponseEntity responseEntity = GsonUtils.fromJson(jsonString,
                           GetRegionAllResponseEntity.class);
                       // A null entity, or any code other than SUCCEED_TYPE's, counts as a failure
                       // and is logged with the decrypted text.
                       if (null != responseEntity && responseEntity.getCode() == EnumCodeType
                           .SUCCEED_TYPE.getCode()) {

                           // A successful reply with no regions leaves the current list untouched
                           // but still ends the request.
                           if (null != responseEntity.getRegion() && !responseEntity.getRegion()
                                                                                    .isEmpty()) {

                               provinces.clear();
                               provinces.addAll(responseEntity.getRegion());
                               adapter.setProvinces(provinces);
                           }
                           isRequesting = false;

                       } else {
                           handleFailure(jsonString);
                       }
                   }

                   @Override
                   public void onError(Throwable e) {
                       Logger.e(e, "zhangnong");
                       // Transport errors log an empty body, since there is no decrypted text.
                       handleFailure("");
                   }

                   @Override
                   public void onComplete() {
                   }

                   private void handleFailure(String jsonString) {
                       isRequesting = false;

                       Logger.w("requestGetRegionAll onFailed:" + jsonString);
                   }
               });
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * A null anchor returns without showing anything or notifying showListener. Otherwise the
     * popup opens below the anchor and showListener, if set, gets onConfirm.
     */
    public void showAt(View anchor) {
        if (null == anchor) {
            return;
        }
        popup.showAsDropDown(anchor);

        if (showListener != null) {
            showListener.onConfirm();
        }
    }

    public void setListener(RegionSelectListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }
}
