/*
 * Lists the products of one cart group and lets the user change each product's count, spec and
 * remark. The plus and minus buttons send an encrypted update through requestUpdateCartNum and
 * change the row only after the server accepts the new count. A shared requesting flag lets only
 * one such update run at a time across all rows. Spec choices come back from the shared
 * SpecsDialog into applySpecsChange, which updates the matching row, drops the old row when
 * another row already has the chosen spec, or rewrites the row with the new spec's fields.
 * Accepted count changes and spec changes are reported through the callback so the owner can copy
 * getItems back.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumProductType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.UpdateCartNumRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.SpecsItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.StringCallback;
import com.ixlaria.zhangnong.ui.view.RemarkDialog;
import com.ixlaria.zhangnong.ui.view.SpecsDialog;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

class CartProductAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final List<CartProductItem> items = new ArrayList<>();
    private StringCallback callback;
    /**
     * This field is not final because the spec click handler rebuilds the dialog, with the same
     * listener as the constructor, if it is ever null.
     */
    private SpecsDialog specsDialog;
    private final RemarkDialog remarkDialog;
    /**
     * Guards requestUpdateCartNum. It is set to true when a request starts and cleared in onNext
     * or onFailed, so taps on any row's plus or minus button are ignored while one update is in
     * flight.
     */
    private boolean requesting = false;
    CartProductAdapter(Activity activity) {
        this.activity = activity;
        specsDialog = new SpecsDialog(activity);
        remarkDialog = new RemarkDialog(activity);
        // One dialog serves all rows. The listener gets the previously selected spec, the chosen
        // spec and the count, and applySpecsChange finds the row by product id and spec id, so no
        // row position is needed.
        specsDialog.setSpecsListener(new SpecsDialog.OnSpecsChangedListener() {
            @Override
            public void onSpecsChanged(SpecsItem old, SpecsItem item, int num) {
                applySpecsChange(old, item, num);
            }
        });
    }

    public List<CartProductItem> getItems() {
        return items;
    }

    void setCallback(StringCallback callback) {
        this.callback = callback;
    }

    /**
     * The contents are copied into this adapter's own list and the caller's list is not kept, so
     * an owner must read getItems to see removals.
     */
    public void setItems(List<CartProductItem> list) {
        if (!items.isEmpty()) {
            items.clear();
        }
        if (list != null && !list.isEmpty()) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        final CartProductItem cartItem = items.get(pos);
        if (cartItem == null) {
            return;
        }
        final CartProductHolder productHolder = (CartProductHolder) holder;
        // The image path is the spec image, or the carousel image if that is empty. When the path
        // holds several comma-separated values only the first is loaded, for example "a.jpg,b.jpg"
        // loads "a.jpg".
        String imgPath = cartItem.getSpecsImg();
        if (TextUtils.isEmpty(imgPath)) {
            imgPath = cartItem.getCarousel_img();
        }
        if (!TextUtils.isEmpty(imgPath) && imgPath.contains(",")){
            String[] imgs = imgPath.split(",");
            imgPath = imgs[0];
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.product_image_default);
        Glide.with(activity).load(imgPath).apply(options).into(productHolder.image);
        if (TextUtils.equals(cartItem.getP_type(), EnumProductType.LOCAL_PRODUCT_TYPE.getValue())) {
            productHolder.badge.setVisibility(View.VISIBLE);
            // measure(0, 0) passes unspecified specs so the badge has a width before layout. That
            // width plus the badge's right padding becomes the first-line indent of the name, so
            // the name text starts after the badge while later lines keep no indent.
            productHolder.badge.measure(0, 0);
            int padding = productHolder.badge.getMeasuredWidth()
                    + productHolder.badge.getPaddingRight();
            SpannableString spannableString = new SpannableString(cartItem.getName());
            LeadingMarginSpan.Standard standard = new LeadingMarginSpan.Standard(padding, 0);
            spannableString.setSpan(standard, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            productHolder.nameText.setText(spannableString);
        } else {
            productHolder.badge.setVisibility(View.GONE);
            productHolder.nameText.setText(cartItem.getName());
        }
        // A warning row swaps the price block for the warning view and gives the spec label its
        // alternate background.
        if (cartItem.isShowWarning()) {
            productHolder.warningView.setVisibility(View.VISIBLE);
            productHolder.priceView.setVisibility(View.GONE);
            productHolder.specsText.setBackgroundResource(R.drawable.bg_cart_product_specs2);
        } else {
            productHolder.warningView.setVisibility(View.GONE);
            productHolder.priceView.setVisibility(View.VISIBLE);
            productHolder.specsText.setBackgroundResource(R.drawable.bg_cart_product_specs);
        }
        // The price and spec labels are filled from the item only when it has a spec name;
        // otherwise both string templates get a blank value.
        if (!TextUtils.isEmpty(cartItem.getSpecsName())) {
            String price = StringUtils.formatPrice(cartItem.getSpecsPrice() + "");
            productHolder.priceText.setText(activity.getResources().getString(R.string.label_price, price));
            productHolder.specsText.setText(activity.getResources().getString(R.string.cart_product_label_specs, cartItem.getSpecsName()));
        } else {
            productHolder.priceText.setText(activity.getResources().getString(R.string.label_price, ""));
            productHolder.specsText.setText(activity.getResources().getString(R.string.cart_product_label_specs, ""));
        }
        productHolder.specsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a spec list there is nothing to pick, so the tap is ignored.
                if (cartItem.getSpecsList() == null || cartItem.getSpecsList().isEmpty()) {
                    return;
                }
                if (specsDialog == null) {
                    specsDialog = new SpecsDialog(activity);
                    specsDialog.setSpecsListener(new SpecsDialog.OnSpecsChangedListener() {
                        @Override
                        public void onSpecsChanged(SpecsItem old, SpecsItem item, int num) {
                            applySpecsChange(old, item, num);
                        }
                    });
                }
                // Marks the row's current spec as selected and clears the others. If no spec id
                // matches, the first spec is preselected, so the dialog opens with a choice
                // marked.
                boolean hasSelected = false;
                for (SpecsItem temp : cartItem.getSpecsList()) {
                    if (temp.getId() == cartItem.getSpecs_id()) {
                        temp.setSelected(true);
                        hasSelected = true;
                    } else {
                        temp.setSelected(false);
                    }
                }
                if (!hasSelected) {
                    cartItem.getSpecsList().get(0).setSelected(true);
                }
                String num = cartItem.getCart_num();
                // A null or empty count opens the dialog at 1.
                int number = Integer.parseInt(TextUtils.isEmpty(num) ? "1" : num);
                specsDialog.setSpecsList(cartItem.getSpecsList(), number);
                specsDialog.show();
            }
        });
        if (cartItem.isShowBottomLayout()) {
            productHolder.editLayout.setVisibility(View.VISIBLE);
            productHolder.numberLabel.setVisibility(View.GONE);
            productHolder.numberInput.setText(String.valueOf(cartItem.getCart_num()));
            productHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is read from the read-only input field, which the success callback
                    // keeps in step with cartItem.
                    int number = Integer.parseInt(productHolder.numberInput.getText().toString());
                    // Minus acts only above 1 and only while no update is in flight. For example,
                    // a field showing 2 sends 1, while a field showing 1 does nothing.
                    if (number > 1 && !requesting) {
                        number = number - 1;
                        // Copied to a final local so the anonymous callback can use it after the
                        // request returns.
                        final int newNumber = number;
                        UpdateCartNumRequestEntity entity = new UpdateCartNumRequestEntity();
                        entity.setNum(number);
                        entity.setCart_id(cartItem.getCart_id());
                        // User id and token are added only when AppState holds user info;
                        // otherwise the request carries neither.
                        if (AppState.getUserInfo() != null) {
                            entity.setUser_id(AppState.getUserInfo().getUser_id());
                            entity.setToken(AppState.getUserInfo().getToken());
                        }
                        requestUpdateCartNum(entity, new StringCallback() {
                            @Override
                            public void onResult(String str) {
                                // The item and field change once the server accepts the count.
                                cartItem.setCart_num(newNumber + "");
                                productHolder.numberInput.setText(String.valueOf(newNumber));
                                if (callback != null) {
                                    callback.onResult(str);
                                }
                            }
                        });
                    }
                }
            });
            productHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int number = Integer.parseInt(productHolder.numberInput.getText().toString());
                    // Plus stops at 99: a field showing 98 sends 99, while a field showing 99
                    // sends nothing.
                    if (number < 99 && !requesting) {
                        number = number + 1;
                        final int newNumber = number;
                        UpdateCartNumRequestEntity entity = new UpdateCartNumRequestEntity();
                        entity.setNum(number);
                        entity.setCart_id(cartItem.getCart_id());
                        if (AppState.getUserInfo() != null) {
                            entity.setUser_id(AppState.getUserInfo().getUser_id());
                            entity.setToken(AppState.getUserInfo().getToken());
                        }
                        requestUpdateCartNum(entity, new StringCallback() {
                            @Override
                            public void onResult(String str) {
                                // The item and field change once the server accepts the count.
                                cartItem.setCart_num(newNumber + "");
                                productHolder.numberInput.setText(String.valueOf(newNumber));
                                if (callback != null) {
                                    callback.onResult(str);
                                }
                            }
                        });
                    }
                }
            });
            productHolder.editLayout.setVisibility(View.VISIBLE);
            productHolder.numberLabel.setVisibility(View.GONE);
            productHolder.numberLabel.setText(activity.getResources().getString(R.string.cart_product_label_number, cartItem.getCart_num() + ""));
        } else {
            productHolder.editLayout.setVisibility(View.GONE);
            productHolder.numberLabel.setVisibility(View.VISIBLE);
            productHolder.numberLabel.setText(activity.getResources().getString(R.string.cart_product_label_number, cartItem.getCart_num() + ""));
        }
        // A remark tap opens the shared dialog filled with this row's remark. The callback is
        // replaced on each tap so the submitted text goes to the tapped row. The remark is only
        // stored on the item and shown in the field; no request is sent here.
        productHolder.remarkInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkDialog.setRemarkText(cartItem.getRemark());
                remarkDialog.setCallback(new RemarkDialog.RemarkCallback() {
                    @Override
                    public void onSubmit(String remark) {
                        cartItem.setRemark(remark);
                        productHolder.remarkInput.setText(remark);
                    }
                });
                remarkDialog.show();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cart_item1, parent, false);
        return new CartProductHolder(view);
    }

    class CartProductHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView badge;
        TextView nameText;
        TextView specsText;
        View priceView;
        TextView priceText;
        TextView numberLabel;
        View warningView;
        View editLayout;
        EditText numberInput;
        View minusButton;
        View plusButton;
        EditText remarkInput;
        public CartProductHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            badge = itemView.findViewById(R.id.badge);
            nameText = itemView.findViewById(R.id.txt_product_name);
            specsText = itemView.findViewById(R.id.txt_specs);
            priceView = itemView.findViewById(R.id.contentPriceLabel);
            priceText = itemView.findViewById(R.id.txt_price);
            numberLabel = itemView.findViewById(R.id.txt_number);
            warningView = itemView.findViewById(R.id.layout_warning);
            TextView warningText = itemView.findViewById(R.id.txt_warning);
            editLayout = itemView.findViewById(R.id.layout_edit);
            numberInput = itemView.findViewById(R.id.input_num);
            // The count field is disabled, so counts change only through the plus and minus
            // buttons or the spec dialog.
            numberInput.setEnabled(false);
            minusButton = itemView.findViewById(R.id.button_minus);
            plusButton = itemView.findViewById(R.id.button_plus);
            remarkInput = itemView.findViewById(R.id.input_remark);
        }
    }

    //更新商品数量
    private void requestUpdateCartNum(UpdateCartNumRequestEntity entity, final StringCallback callback) {
        // Checks run in this order: no network shows a toast, then a null entity or a request
        // already in flight returns quietly. In each of these cases the callback is not called, so
        // the row keeps its old count.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.no_network_message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (entity == null) {
            return;
        }
        if (requesting) {
            return;
        }
        // Set before the call starts. onNext clears it at once and onError goes through onFailed,
        // which also clears it, so each way the request ends frees the next tap.
        requesting = true;
        final String key = "YOUR_APP_KEY";
        final String json = entity.toJsonString();
        // The key is a SHA-256 digest of the fixed key string joined with this request's JSON, so
        // it changes with every request. It builds the body here and decrypts the reply in onNext,
        // so both steps must use this same secretKey.
        byte[] secretKey = CryptoUtils.sha256(key.concat(json));
        String body = CryptoUtils.buildRequestParams(secretKey, json);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, body);
        // The call runs on the io scheduler and results arrive on the main thread, so the toasts
        // and view updates in the observer run on the UI thread.
        RetrofitClient.getInstance().createService(ApiService.class)
                .updateCartNum(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<String>() {
                            // Shared failure path. It clears requesting, parses the reply and
                            // shows the server's message, or a default text when the message is
                            // empty. An expired-login code also notifies AppState's message
                            // listeners with the login-expired update type, and a reply that
                            // cannot be parsed shows the default error text.
                            private void onFailed(String result) {
                                Logger.w("requestUpdateCartNum onFailed:" + result);
                                requesting = false;
                                Toast toast;
                                BaseResponseEntity entity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                                if (entity != null) {
                                    if (entity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                        //登录过期
                                        if (!TextUtils.isEmpty(entity.getMsg())) {
                                            toast = Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT);
                                        } else {
                                            toast = Toast.makeText(activity, R.string.login_expired_message, Toast.LENGTH_SHORT);
                                        }
                                        toast.show();
                                        AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                    } else {
                                        if (!TextUtils.isEmpty(entity.getMsg())) {
                                            toast = Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT);
                                        } else {
                                            toast = Toast.makeText(activity, R.string.default_error_message2, Toast.LENGTH_SHORT);
                                        }
                                        toast.show();
                                    }
                                } else {
                                    Toast.makeText(activity, R.string.default_error_message2, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String s) {
                                Logger.w("requestUpdateCartNum onSuccess");
                                requesting = false;
                                // The reply is decrypted with the same per-request key before
                                // parsing. Only the success code calls back; any other code, or a
                                // reply that cannot be parsed, goes to onFailed with the decrypted
                                // text.
                                String result = CryptoUtils.decrypt(secretKey,s);
                                BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                                if (responseEntity != null) {
                                    if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                                        if (callback != null) {
                                            // Here entity is the sent request, so the callback
                                            // gets the count that was sent, for example "3", not
                                            // the server's reply.
                                            callback.onResult("" + entity.getNum());
                                        }
                                    } else {
                                        onFailed(result);
                                    }
                                } else {
                                    onFailed(result);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.e(e, "zhangnong");
                                // Errors go through onFailed so requesting is cleared and a toast
                                // is shown.
                                onFailed("");
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
    }

    //更改规格
    private void applySpecsChange(SpecsItem old, SpecsItem item, int num) {
        // Rows are matched by comparing a row's getId with the spec's product id and the row's
        // spec id with the spec's id.
        if (old == null || item == null) {
            return;
        }
        if (getItems().isEmpty()) {
            return;
        }
        // The same spec was chosen again, so only the count and the promotion and gift fields of
        // the matching row change.
        if (old.getProductId() == item.getProductId()
                && old.getId() == item.getId()) {
            for (CartProductItem it : getItems()) {
                if (it.getId() == item.getProductId()
                        && it.getSpecs_id() == item.getId()) {
                    it.setCart_num(String.valueOf(num));
                    it.setAct_id(item.getAct_id());
                    it.setRule_id(item.getRule_id());
                    it.setAct_type(item.getAct_type());
                    it.setDiscount(item.getDiscount());
                    it.setCondition(item.getCondition());
                    it.setRule_state(item.getRule_state());
                    it.setRule_prod(item.getRule_prod());
                    it.setProdName(item.getProdName());
                    it.setGiftSpecsName(item.getGiftSpecsName());
                    it.setGiftSpecsImg(item.getGiftSpecsImg());
                    it.setGiftNum(item.getGiftNum());
                    break;
                }
            }
        } else {
            // A different spec was chosen, so the loop first checks whether another row already
            // holds the new spec.
            boolean isContain = false;
            for (CartProductItem it : items) {
                if (it.getId() == item.getProductId() && it.getSpecs_id() == item.getId()) {
                    isContain = true;
                    break;
                }
            }
            Iterator<CartProductItem> it = items.iterator();
            while (it.hasNext()) {
                CartProductItem temp = it.next();
                // If another row already has the new spec, the old row is removed instead of
                // changed, so no second row with that spec is made. The count chosen in the dialog
                // is not applied to the existing row.
                if (isContain) {
                    if (temp.getId() == old.getProductId() && temp.getSpecs_id() == old.getId()) {
                        it.remove();
                        break;
                    }
                } else {
                    // Otherwise the old row takes the new spec's id, name, price, image, region
                    // and promotion fields, along with the new count.
                    if (temp.getId() == old.getProductId() && temp.getSpecs_id() == old.getId()) {
                        temp.setSpecsImg(item.getSpecsImg());
                        temp.setThumbnail(item.getSpecsImg());
                        temp.setCart_num(String.valueOf(num));
                        temp.setSpecs_id(item.getId());
                        temp.setSpecsName(item.getSpecsName());
                        temp.setSpecs_state(item.getState());
                        temp.setSpecsPrice(item.getSpecsPrice());
                        temp.setProvince_type(item.getProvince_type());
                        temp.setProvince(item.getProvince());
                        temp.setCity(item.getCity());
                        temp.setDistrict(item.getDistrict());
                        temp.setCost(item.getCost());
                        temp.setAct_id(item.getAct_id());
                        temp.setRule_id(item.getRule_id());
                        temp.setAct_type(item.getAct_type());
                        temp.setDiscount(item.getDiscount());
                        temp.setCondition(item.getCondition());
                        temp.setRule_state(item.getRule_state());
                        temp.setRule_prod(item.getRule_prod());
                        temp.setProdName(item.getProdName());
                        temp.setGiftSpecsName(item.getGiftSpecsName());
                        temp.setGiftSpecsImg(item.getGiftSpecsImg());
                        temp.setGiftNum(item.getGiftNum());
                        break;
                    }
                }
            }
        }
        // The refresh and the callback run in every branch past the early returns, even when no
        // row matched. CartGroupAdapter's callback then copies getItems back, which is how a
        // removed row reaches the group's list.
        notifyDataSetChanged();
        if (callback != null) {
            callback.onResult("");
        }
    }
}
