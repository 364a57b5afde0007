/*
 * Lists the shops the logged-in user follows, with image, name and type; each row opens the shop's
 * detail screen or unfollows the shop. Unfollowing builds a JSON request from the shop id and the
 * user's id and token. It encrypts that JSON with a key hashed from the request key and the JSON,
 * posts it on an IO thread, and decrypts the reply with the same key on the main thread. On
 * success the row is removed locally, the server's message is shown and AppState listeners get the
 * followed-shop update. Failures show a message and may announce an expired login.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AddShopCollectionRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.FocusShopItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.activity.ShopDetailActivity;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FocusShopAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FocusShopItem> items = new ArrayList<>();

    public FocusShopAdapter(Context context) {
        this.context = context;
    }

    /**
     * After a network-failure toast it returns without sending anything; a null item or missing
     * user info also returns silently.
     */
    private void cancelShopCollection(FocusShopItem item) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (item == null) {
            return;
        }
        UserInfoItem loginInfoItem = AppState.getUserInfo();
        if (loginInfoItem == null) {
            return;
        }
        AddShopCollectionRequestEntity requestEntity = new AddShopCollectionRequestEntity();
        // The id is sent as a string, so shop id 57 becomes "57".
        requestEntity.setShop_id("" + item.getId());
        requestEntity.setUser_id(loginInfoItem.getUser_id());
        requestEntity.setToken(loginInfoItem.getToken());
        String jsonString = requestEntity.toJsonString();
        String requestKey = "YOUR_APP_SECRET";
        // the key is derived from the secret prefixed to the request body
        byte[] secretKey = CryptoUtils.sha256(requestKey.concat(jsonString));
        // The request body is built from this key and the JSON. The same key is captured by the
        // observer below and used to decrypt the reply.
        String secretString = CryptoUtils.buildRequestParams(secretKey, jsonString);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), secretString);
        // subscribeOn runs the call on the IO scheduler, and observeOn delivers results on the
        // main thread, where the toasts and list updates in the handlers run.
        RetrofitClient.getInstance().createService(ApiService.class)
                .cancelShopCollection(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The reply is decrypted before parsing, and the decrypted text is what
                        // handleFailure receives.
                        String result = CryptoUtils.decrypt(secretKey, s);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        // An unparsable reply and a non-success code both go to handleFailure,
                        // which parses the text again to pick the message.
                        if (responseEntity == null) {
                            handleFailure(result);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(result);
                            return;
                        }
                        // The row is dropped from the local list, so the screen updates without
                        // reloading the followed shops.
                        removeItem(item);
                        if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                            Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Passes the followed-shop update type to AppState's message listeners.
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_FOCUS_SHOP_DATA.getValue());
                        Logger.w("requestCancelShopCollection onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // A transport error has no reply body, so the handler receives an empty
                        // string instead of response text.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Chooses the toast. An expired-login code shows the server message, or a
                    // default expiry text, and passes the login-expired update type to AppState
                    // listeners. Any other code shows the server message or a not-found text. A
                    // result that does not parse shows the not-found text.
                    private void handleFailure(String result) {
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                Toast toast;
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(context, R.string.login_info_expired, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                Toast toast;
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(context, R.string.not_fount_data, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(context, R.string.not_fount_data, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        Logger.w("requestCancelShopCollection onFailed:" + result);
                    }
                });
    }

    /**
     * Does nothing for a null item or an empty list. Otherwise it removes the first element equal
     * to the item and redraws every row.
     */
    public void removeItem(FocusShopItem item) {
        if (items.isEmpty()) {
            return;
        }
        if (item == null) {
            return;
        }
        items.remove(item);
        notifyDataSetChanged();
    }

    public void setItems(List<FocusShopItem> items) {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as setItems.
     */
    public void setData(List<FocusShopItem> items) {
        setItems(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards items.get against an empty list; a null entry returns early, leaving the recycled
        // row's old content.
        if (items.isEmpty()) {
            return;
        }
        final FocusShopItem item = items.get(position);
        if (item == null) {
            return;
        }
        FocusShopViewHolder focusShopViewHolder = (FocusShopViewHolder) holder;
        // The image is requested only when CacheUtils.isContextAlive returns true; otherwise the
        // view keeps its previous picture.
        if (CacheUtils.isContextAlive(context)) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.default_head_photo);
            Glide.with(context).load(item.getImg()).apply(options).into(focusShopViewHolder.image);
        }
        focusShopViewHolder.name.setText(item.getName());
        focusShopViewHolder.typeName.setText(item.getType_name());
        // Both listeners are set again on every bind and capture the final item, so a recycled row
        // acts on the shop it now shows.
        focusShopViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelShopCollection(item);
            }
        });
        focusShopViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShopDetailActivity.class);
                // The shop id is passed as a string extra under the key shop_id.
                intent.putExtra("shop_id", "" + item.getId());
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_focus_shop_layout, parent, false);
        return new FocusShopViewHolder(view);
    }

    class FocusShopViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView image;
        TextView name;
        TextView typeName;
        TextView cancelButton;
        FocusShopViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item);
            image = itemView.findViewById(R.id.shop_image);
            name = itemView.findViewById(R.id.shop_name);
            typeName = itemView.findViewById(R.id.type_name);
            cancelButton = itemView.findViewById(R.id.cancel_button);
        }
    }
}
