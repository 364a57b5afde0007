/*
 * Shows a user's saved addresses in a RecyclerView and handles the actions on each row. Edit opens
 * EditAddressActivity with the row's AddressItem. Delete sends an encrypted request to the server,
 * removes the row on success and broadcasts an address update through AppState. In select mode,
 * tapping a row hands its item back to the hosting activity and closes it. setShowDelete and
 * setSelectMode do not call any notify method, so they only affect rows bound after the call.
 */
package com.ixlaria.zhangnong.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AddressDefaultRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AddressItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.activity.EditAddressActivity;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AddressAdapter extends RecyclerView.Adapter {
    public AddressAdapter(Activity activity){
        this.activity = activity;
    }


    /**
     * Needs to be an Activity, not just a Context, because select mode calls setResult and finish
     * on it; it also serves as the Context for toasts and intents.
     */
    private Activity activity;
    private List<AddressItem> items = new ArrayList<>();

    /**
     * 是否显示删除按钮，默认显示
     */
    private boolean showDelete = true;

    /**
     * 选择模式响应列表点击
     */
    private boolean selectMode;

    /**
     * Copies the entries into the adapter's own list rather than keeping the caller's reference; a
     * null or empty argument just empties the adapter.
     */
    public void setItems(List<AddressItem> list){
        if(!items.isEmpty())items.clear();
        if(list != null && !list.isEmpty())items.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * List.remove matches by AddressItem.equals and drops only the first match; a null item or an
     * empty list changes nothing and skips the refresh.
     */
    public void removeItem(AddressItem item){
        if(items.isEmpty() || item == null)return;
            items.remove(item);
            notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(items.isEmpty())return;
        final AddressItem address = items.get(position);
        if(address == null)return;
        AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
        addressViewHolder.nameText.setText(address.getName());
        addressViewHolder.phoneText.setText(address.getPhone());
        addressViewHolder.addressText.setText(address.getAddress());
        // Only state 1 shows the label; both branches set visibility so a recycled row cannot keep
        // the previous row's label.
        if(address.getState() == 1){
            addressViewHolder.stateText.setVisibility(View.VISIBLE);
        }else {
            addressViewHolder.stateText.setVisibility(View.GONE);
        }
        // The delete listener is attached only when the button is visible; a hidden button is
        // GONE, so any listener left over from recycling cannot be tapped.
        if (showDelete){
            addressViewHolder.deleteButton.setVisibility(View.VISIBLE);
            addressViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddress(address);
                }
            });
        }else {
            addressViewHolder.deleteButton.setVisibility(View.GONE);
        }
        addressViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditAddressActivity.class);
                intent.putExtra("address_item", address);
                activity.startActivity(intent);
            }
        });
        // Attached on every bind but inert unless selectMode is on; in select mode the chosen item
        // goes back to the caller under "address_item" with result code 1005 and the activity
        // finishes.
        addressViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!selectMode)return;
                Intent intent = new Intent();
                intent.putExtra("address_item", address);
                activity.setResult(1005, intent);
                activity.finish();
            }
        });
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_address, parent, false);
        AddressViewHolder holder = new AddressViewHolder(view);
        return holder;
    }


    class AddressViewHolder extends RecyclerView.ViewHolder{
        View container;
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        TextView stateText;
        TextView deleteButton;
        TextView editButton;

        public AddressViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            nameText = itemView.findViewById(R.id.tv_name);
            phoneText = itemView.findViewById(R.id.tv_phone);
            addressText = itemView.findViewById(R.id.tv_address);
            stateText = itemView.findViewById(R.id.tv_state);
            deleteButton = itemView.findViewById(R.id.tv_delete);
            editButton = itemView.findViewById(R.id.tv_edit);
        }
    }

    /**
     * Nothing is sent without a logged-in user; the request carries that user's id and token plus
     * the address id turned into a string.
     */
    private void deleteAddress(final AddressItem item){
        if(AppState.getUserInfo() == null){
            Toast.makeText(activity, R.string.toast_user_login_error, Toast.LENGTH_SHORT).show();
            return;
        }
        AddressDefaultRequestEntity requestEntity = new AddressDefaultRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setId(item.getId() + "");
        final String json = requestEntity.toJsonString();
        // The key is the SHA-256 of a fixed prefix joined to this request's JSON, so it changes
        // with every request; it is held final because onNext needs the same key to decrypt the
        // reply.
        final byte[] key = CryptoUtils.sha256("YOUR_APP_SECRET".concat(json));
        String requestParams = CryptoUtils.buildRequestParams(key, json);
        RequestBody formBody = RequestBody.create(MediaType
                .parse("application/json; charset=utf-8"), requestParams);
        // The request runs on the io scheduler and results arrive on the main thread, which the
        // toasts and notifyDataSetChanged inside removeItem require.
        RetrofitClient
                .getInstance()
                .createService(ApiService.class)
                .deleteAddress(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String base64Response) {
                        Logger.w("requestAddressDelete onSuccess");
                        // A reply that fails to parse, or whose code differs from SUCCEED_TYPE,
                        // goes to showFailure with the decrypted text so the server's message can
                        // still be shown.
                        String response = CryptoUtils.decrypt(key, base64Response);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(response, BaseResponseEntity.class);
                        if(responseEntity == null){
                            showFailure(response);
                            return;
                        }
                        if(responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()){
                            showFailure(response);
                            return;
                        }
                        // Only a confirmed success removes the row locally and broadcasts
                        // UPDATE_ADDRESS_DATA so other listeners can reload addresses.
                        removeItem(item);
                        if(!TextUtils.isEmpty(responseEntity.getMsg())){
                            Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ADDRESS_DATA.getValue());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors reuse the reply-failure path, passing an empty body
                        // instead of a server reply.
                        Logger.e(e, "zhangnong");
                        showFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // An expired-session code shows the server message, or the login error if the
                    // message is empty, then broadcasts LOGIN_EXPIRED_UPDATE_DATA and returns
                    // early; any other parsed reply shows its message or the service error, and an
                    // unparsable reply shows the service error.
                    private void showFailure(String response){
                        Logger.w("requestAddressDelete onFailed:" + response);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(response, BaseResponseEntity.class);
                        Toast toast;
                        if(responseEntity != null){
                            if(responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()){
                                if(!TextUtils.isEmpty(responseEntity.getMsg())){
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                }else {
                                    toast = Toast.makeText(activity, R.string.toast_user_login_error, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                return;
                            }else if(!TextUtils.isEmpty(responseEntity.getMsg())){
                                toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                            }else{
                                toast = Toast.makeText(activity, R.string.toast_service_return_error, Toast.LENGTH_SHORT);
                            }
                        }else {
                            toast = Toast.makeText(activity, R.string.toast_service_return_error, Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }
                });
    }
}
