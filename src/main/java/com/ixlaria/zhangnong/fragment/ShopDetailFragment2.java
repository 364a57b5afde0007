/*
 * Shows a shop's heading, address and creation date from a BestShopItem handed in through setShop,
 * and offers buttons that open the shop's introduction or its coupon screen. When initData runs
 * with a shop, it fills the text views and sends an encrypted coupon request for page 1; a
 * successful reply is kept in couponResponse. The coupon button reads that field, so it only
 * navigates once the request has succeeded with a non-empty list, and shows a no-coupon hint until
 * then. setShop has to be called before initData, otherwise the labels get empty values and no
 * request is sent.
 */
package com.ixlaria.zhangnong.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.ShopCouponRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ShopCouponResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.BestShopItem;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.activity.ShopCouponActivity;
import com.ixlaria.zhangnong.ui.activity.ShopIntroduceActivity;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.DateUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ShopDetailFragment2 extends BaseLazyInputFragment{
    
    private TextView titleView;
    private TextView addressView;
    private TextView timeView;
    private View introduceButton;
    private View couponButton;
    
    /**
     * Set from outside; every later use checks it for null.
     */
    private BestShopItem shop;
    /**
     * Stays null until a successful coupon reply arrives, and a failed request leaves the earlier
     * value in place.
     */
    private ShopCouponResponseEntity couponResponse;
    
    public void setShop(BestShopItem shop) {
        this.shop = shop;
    }
    
    /**
     * Posts the coupon query and stores the decrypted result. Failures are only logged, so the
     * user only meets them through the coupon button's hint.
     */
    private void requestShopCoupon(ShopCouponRequestEntity requestEntity) {
        if(requestEntity == null) {
            return;
        }
        
        // The key is built from this request JSON, so the same keyBytes has to decrypt the reply.
        String input = requestEntity.toJsonString();
        //由密钥前缀和请求内容生成密钥，并加密请求体
        final byte[] keyBytes = CryptoUtils.getKeyBytes("REQUEST_SECRET_PLACEHOLDER".concat(input));
        final String queryParam = CryptoUtils.encrypt(keyBytes, input);
        
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, queryParam);
        // Runs the call off the main thread, delivers results on it, and ends the stream when the
        // fragment is destroyed.
        RetrofitClient.getInstance().createService(ApiService.class)
                .getShopCards(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        
                    }
                    
                    @Override
                    public void onNext(String response) {
                        Logger.w("requestShopCard onSuccess");
                        
                        String resultDecrypt = CryptoUtils.decrypt(keyBytes, response);
                        ShopCouponResponseEntity result = GsonUtils.fromJson(resultDecrypt, ShopCouponResponseEntity.class);
                        // A reply that cannot be parsed and one with a non-success code take the
                        // same path.
                        if(result == null || result.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            showFailure(resultDecrypt);
                            return;
                        }
                        
                        couponResponse = result;
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        showFailure("");
                    }
                    
                    @Override
                    public void onComplete() {
                        
                    }
                    
                    // Only logs; nothing changes on screen.
                    private void showFailure(String result) {
                        Logger.w("requestShopCard onFailed:" + result);
                    }
                });
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_detail2;
    }
    
    @Override
    protected void initData() {
        if(shop != null) {
            titleView.setText(activity.getResources().getString(R.string.shop_title2, shop.getType_name()));
            // The three region parts are joined with single spaces; a null part becomes the text
            // null in the label.
            String location = shop.getShop_province() + " " + shop.getShop_city() + " " + shop.getShop_district();
            addressView.setText(activity.getResources().getString(R.string.address_tip, location));
            // DateUtils formats the shop's create_time for the time label.
            timeView.setText(activity.getResources().getString(R.string.shop_time2, DateUtils.formatDate(shop.getCreate_time())));
            
            ShopCouponRequestEntity requestEntity = new ShopCouponRequestEntity();
            // The id is sent as a string, and only the first page of coupons is asked for.
            requestEntity.setShop_id("" + shop.getId());
            requestEntity.setPageNum("1");
            // Without a stored user the request goes out with no user id set.
            if(AppState.getUserInfo() != null) {
                requestEntity.setUserId(AppState.getUserInfo().getUser_id());
            }
            requestShopCoupon(requestEntity);
        } else {
            // With no shop each template gets an empty argument, so the labels still show their
            // fixed text.
            titleView.setText(activity.getResources().getString(R.string.shop_title2, ""));
            addressView.setText(activity.getResources().getString(R.string.address_tip, ""));
            timeView.setText(activity.getResources().getString(R.string.shop_time2, ""));
        }
    }
    
    @Override
    protected void initView() {
        titleView = rootView.findViewById(R.id.shop_title);
        addressView = rootView.findViewById(R.id.address);
        timeView = rootView.findViewById(R.id.time);
        introduceButton = rootView.findViewById(R.id.btn_shop_introduce);
        couponButton = rootView.findViewById(R.id.btn_shop_coupon);
    }
    
    @Override
    protected void initListener() {
        introduceButton.setOnClickListener(clickListener);
        couponButton.setOnClickListener(clickListener);
    }
    
    /**
     * Both buttons share this listener and branch on the view id; each does nothing while shop is
     * null.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent aimIntent;
            
            int id = v.getId();
            if (id == R.id.btn_shop_coupon) {
                if(shop == null) {
                    return;
                }
                if(couponResponse == null) {
                    Toast.makeText(activity, R.string.shop_no_card_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A reply with a null or empty list gets the same hint as no reply; the coupon
                // screen receives only the shop id, not the fetched list.
                if(couponResponse.getList() == null || couponResponse.getList().isEmpty()) {
                    Toast.makeText(activity, R.string.shop_no_card_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                aimIntent = new Intent(activity, ShopCouponActivity.class);
                aimIntent.putExtra("shop_id", "" + shop.getId());
                activity.startActivity(aimIntent);
            } else if (id == R.id.btn_shop_introduce) {
                if(shop == null) {
                    return;
                }
                aimIntent = new Intent(activity, ShopIntroduceActivity.class);
                // The shop note is passed unchanged to the introduction screen.
                aimIntent.putExtra("shop_introduce", shop.getNote());
                activity.startActivity(aimIntent);
            }
        }
    };
}
