/*
 * Shows a reward's image, title and description with a delivery address, and submits the exchange
 * on confirm. The caller sets the request entity and the listener and passes the reward and
 * address through showRewardItem and showAddress. On confirm, the shown name, phone and address
 * are copied into the request entity, which goes to OnSubmitListener. The confirm button's state
 * comes from checkDeliveryAvailable, which compares the address text with the reward's provinces.
 * That check returns early without a reward, so an address shown first leaves the button
 * unchanged.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.enums.EnumProvinceSendType;
import com.ixlaria.zhangnong.entity.requestEntity.WriteOffRCRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AddressItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.RaiItem;
import com.ixlaria.zhangnong.ui.activity.AddressListActivity;
import com.ixlaria.zhangnong.util.NetworkUtils;

public class ExchangeDialog extends Dialog {

    private Activity activity;
    private OnSubmitListener listener;
    private WriteOffRCRequestEntity requestEntity;
    /**
     * The last non-null address shown; once set, a later null no longer brings back the
     * empty-address view.
     */
    private AddressItem address;
    private RaiItem rewardItem;

    private View addressEmptyView;
    private TextView nameView, phoneView, addressView;
    private ImageView imageView;
    private TextView titleView, describeView;
    private TextView confirmButton;
    private TextView tipView;

    @SuppressLint("InflateParams")
    public ExchangeDialog(final Activity activity) {
        super(activity);
        this.activity = activity;
        setCancelable(true);
        //去掉标题（必须在setContentView之前）
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //获取dialog布局
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_exchange, null);
        setContentView(view);

        if (null != getWindow()) {
            //让window的宽度撑满全屏
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置背景色为透明色
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        View closeView = view.findViewById(R.id.exchange_view_close);
        View backView = view.findViewById(R.id.exchange_view_back);
        addressEmptyView = view.findViewById(R.id.exchange_view_address_empty);
        View addressFullView = view.findViewById(R.id.exchange_view_address_full);
        nameView = view.findViewById(R.id.exchange_text_name);
        phoneView = view.findViewById(R.id.exchange_text_phone);
        addressView = view.findViewById(R.id.exchange_text_address);
        imageView = view.findViewById(R.id.exchange_img);
        titleView = view.findViewById(R.id.exchange_text_title);
        describeView = view.findViewById(R.id.exchange_text_describe);
        confirmButton = view.findViewById(R.id.exchange_text_confirm);
        tipView = view.findViewById(R.id.exchange_text_tip);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.exchange_view_close:
                        dismiss();
                        break;
                    // Both views open the address list with request code 1005 and "back_item" set
                    // to true; the result arrives at the activity, which can pass it back through
                    // showAddress.
                    case R.id.exchange_view_back:
                    case R.id.exchange_view_address_full:
                        Intent intent = new Intent(activity, AddressListActivity.class);
                        intent.putExtra("back_item",true);
                        activity.startActivityForResult(intent, 1005);
                        break;
                    case R.id.exchange_text_confirm:
                        String name = nameView.getText().toString();
                        String phone = phoneView.getText().toString();
                        String address = addressView.getText().toString();
                        // Validation reads the displayed TextViews, so it passes only after an
                        // address has been shown.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
                            Toast.makeText(activity, R.string.address_tip, Toast.LENGTH_SHORT).show();
                        } else {
                            if(!NetworkUtils.isNetworkAvailable(activity)){
                                Toast.makeText(activity, R.string.network_invaild_tip, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Without a listener or request entity the dialog still dismisses, and
                            // nothing is submitted.
                            if (null != ExchangeDialog.this.listener && null != requestEntity) {
                                requestEntity.setName(name);
                                requestEntity.setPhone(phone);
                                requestEntity.setAddress(address);
                                ExchangeDialog.this.listener.onSubmit(requestEntity);
                            }
                            dismiss();
                        }
                        break;
                }
            }
        };
        closeView.setOnClickListener(listener);
        backView.setOnClickListener(listener);
        addressFullView.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
    }

    public void setRequestEntity(WriteOffRCRequestEntity requestEntity){
        this.requestEntity = requestEntity;
    }

    public void showAddress(AddressItem addressItem) {
        // The empty-address view appears only when no address has been shown before and the new
        // item is null.
        if (null == address && null == addressItem) {
            addressEmptyView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
        } else {
            if (null != addressItem) {
                nameView.setText(addressItem.getName());
                phoneView.setText(addressItem.getPhone());
                addressView.setText(addressItem.getAddress());
                addressEmptyView.setVisibility(View.GONE);
                this.address = addressItem;
                checkDeliveryAvailable();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void showRewardItem(RaiItem item) {
        if (null != item) {
            this.rewardItem = item;
            titleView.setText(item.getTitle());
            describeView.setText(activity.getResources().getString(R.string.exchange_describe, item.getDescribe()));
            // The "" + prefix turns a null image into the text "null" rather than throwing;
            // "a.jpg,b.jpg" is cut to "a.jpg".
            String imgs = "" + item.getImg();
            imgs = imgs.contains(",") ? imgs.split(",")[0] : imgs;
            // 图片加载，多张时取第一张
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.ic_banner_def);
            Glide.with(activity).load(imgs).apply(options).into(imageView);
        }
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * 检查是否可以投递
     */
    private void checkDeliveryAvailable() {
        if (null == rewardItem) {
            return;
        }
        String address = addressView.getText().toString();
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // 省份
        String provinces = "" + rewardItem.getProvince();
        String province;
        boolean match = false;
        if (!TextUtils.isEmpty(provinces)) {
            // 判断地址是否匹配
            String[] array;
            if (provinces.contains(",")) {
                array = provinces.split(",");
            } else {
                array = new String[]{provinces};
            }
            for (int i = 0; i < array.length; i++) {
                province = array[i];
                // A province matches when the address text begins with it; with provinces "X,Y"
                // and an address starting with "Y", the loop stops at "Y" with match true.
                if (address.startsWith(province)) {
                    match = true;
                    break;
                }
            }
        }
        // When province_type equals EnumProvinceSendType.IS, the listed provinces are the only
        // ones allowed; otherwise they are the excluded ones and every other address is allowed.
        if (TextUtils.equals(EnumProvinceSendType.IS.getValue(), rewardItem.getProvince_type())) {
            // 匹配才能投递
            updateConfirmButton(match);
        } else {
            // 反选 不匹配才能投递
            updateConfirmButton(!match);
        }
    }

    /**
     * The background, the enabled state and the tip change together; the tip is visible only while
     * confirm is disabled.
     */
    private void updateConfirmButton(boolean enable) {
        if (enable) {
            confirmButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_confirm_exchange_enable));
            confirmButton.setEnabled(true);
            tipView.setVisibility(View.GONE);
        } else {
            confirmButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_confirm_exchange_disable));
            confirmButton.setEnabled(false);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交
     */
    public interface OnSubmitListener{
        /**
         * Receives the entity given to setRequestEntity, with name, phone and address filled from
         * the dialog.
         */
        void onSubmit(WriteOffRCRequestEntity requestEntity);
    }
}
