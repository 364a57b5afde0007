/*
 * Backs a RecyclerView list of MsgItem rows. Callers fill it with setItems or addItems, or with
 * setData and addData, which first map MessageItem objects into MsgItem. getItemViewType picks one
 * of three row layouts from each item's layout and type codes, and onBindViewHolder fills the row
 * and wires its gestures. A tap opens a screen chosen by the item's jump code, and a long press
 * shows a cover with a delete button. Delete sends an encrypted request, and removeItem drops the
 * row only after the server reports success. The items list is the shared state that binding,
 * deletion callbacks and removal all read and change.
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
import com.ixlaria.zhangnong.entity.bean.EntryReportEntity;
import com.ixlaria.zhangnong.entity.enums.EnumAdsLinkType;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumEntryType;
import com.ixlaria.zhangnong.entity.enums.EnumJumpType;
import com.ixlaria.zhangnong.entity.enums.EnumMsgType;
import com.ixlaria.zhangnong.entity.enums.EnumOrderType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.requestEntity.DelMsgRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.MessageItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.MsgItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.DateUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.ixlaria.zhangnong.ui.activity.CouponActivity;
import com.ixlaria.zhangnong.ui.activity.CouponCenterActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.OrderDetailActivity;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Used for Glide loads, Toasts and startActivity. Intents are started without extra flags, so
     * this is expected to be an Activity context.
     */
    private Context context;
    /**
     * Owned by the adapter: setItems and addItems copy element references into it rather than
     * keeping the caller's list.
     */
    private List<MsgItem> items = new ArrayList<>();

    public MessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Finds the item's current index instead of using a bound position, so removal stays correct
     * after other rows have shifted. An empty list, a null entity or an item not in the list
     * changes nothing.
     */
    public void removeItem(MsgItem entity) {
        if (items.isEmpty()) {
            return;
        }
        if (entity == null) {
            return;
        }
        int position = items.indexOf(entity);
        if (position < 0) {
            return;
        }
        items.remove(entity);
        notifyItemRemoved(position);
        // Refreshes the rows that moved up. For example, removing index 2 of 6 leaves 5 items, so
        // the range starts at 2 with a count of 5 - 2 = 3.
        notifyItemRangeChanged(position, items.size() - position);
    }

    /**
     * Appends a page of items. Null or empty input returns early and skips the full refresh.
     */
    public void addItems(List<MsgItem> itemsList) {
        if (itemsList == null || itemsList.isEmpty()) {
            return;
        }
        items.addAll(itemsList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents. Unlike addItems it always notifies, so passing null or an empty list
     * clears the rows on screen.
     */
    public void setItems(List<MsgItem> itemsList) {
        if (!items.isEmpty()) {
            items.clear();
        }
        if (itemsList != null && !itemsList.isEmpty()) {
            items.addAll(itemsList);
        }
        notifyDataSetChanged();
    }

    /** The older message screen's messages (MessageActivity), shown as plain rows. */
    public void setData(List<MessageItem> messages) {
        setItems(toMsgItems(messages));
    }

    /**
     * Paging counterpart of setData: converted rows are appended instead of replacing the list.
     */
    public void addData(List<MessageItem> messages) {
        addItems(toMsgItems(messages));
    }

    /**
     * Builds one plain row per message. The title falls back from shop name to message head, the
     * image is the shop image, and the time is formatted by DateUtils. No layout, jump or state
     * code is set here. Null input yields an empty list.
     */
    private List<MsgItem> toMsgItems(List<MessageItem> messages) {
        List<MsgItem> list = new ArrayList<>();
        if (messages != null) {
            for (MessageItem message : messages) {
                MsgItem item = new MsgItem();
                item.setMsg_id((int) message.getId());
                item.setMsg_titel(TextUtils.isEmpty(message.getShop_name()) ? message.getMessage_head() : message.getShop_name());
                item.setMsg_body(message.getMessage());
                item.setMsg_img(message.getShop_img());
                item.setMsg_time(DateUtils.formatDateTime(message.getCreate_time()));
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns 2 (plain layout) unless msg_layout is a digit string equal to 1. In that case
     * logistics messages get 11 and every other type gets 12. For example, layout "1" with the
     * logistics type gives 11, "3" gives 2, and "abc" gives 2 without reaching parseInt.
     */
    @Override
    public int getItemViewType(int position) {
        MsgItem item = items.get(position);
        if (TextUtils.isEmpty(item.getMsg_layout())) {
            return 2;
        }
        // Checking digits first lets a non-numeric code fall back to 2 instead of throwing
        // NumberFormatException in parseInt.
        if (!StringUtils.isDigits(item.getMsg_layout())) {
            return 2;
        }
        int type = Integer.parseInt(item.getMsg_layout());
        if (type != 1) {
            return 2;
        }
        if (TextUtils.equals(item.getMsg_type(), EnumMsgType.LOGISTICS_TYPE.getValue())) {
            return 11;
        }
        return 12;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final MsgItem item = items.get(position);
        if (item == null) {
            return;
        }

        // The cast holds because onCreateViewHolder returns a MessageViewHolder for every view
        // type.
        final MessageViewHolder viewHolder = (MessageViewHolder) holder;

        // msg_img may hold a comma-separated list, and only the first entry is shown; for example,
        // "a.png,b.png" loads "a.png".
        String imageUrl = item.getMsg_img();
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains(",")) {
            imageUrl = imageUrl.split(",")[0];
        }

        // imageView is null-checked because a layout without iv_msg_icon leaves that field null.
        if (!TextUtils.isEmpty(imageUrl) && viewHolder.imageView != null) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.default_img);
            Glide.with(context).load(imageUrl).apply(options).into(viewHolder.imageView);
        } else if (viewHolder.imageView != null) {
            // Clearing cancels any load still pending from the previous item bound to this
            // recycled holder. Without it, that item's image could land on a row that has none.
            Glide.with(context).clear(viewHolder.imageView);
        }
        
        // Each text field is shown or hidden on every bind, because recycled holders keep whatever
        // state the previous item left.
        if (!TextUtils.isEmpty(item.getMsg_time())) {
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.timeText.setText(item.getMsg_time());
        } else {
            viewHolder.timeText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getMsg_titel())) {
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText(item.getMsg_titel());
        } else {
            viewHolder.titleText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getMsg_body())) {
            viewHolder.bodyText.setVisibility(View.VISIBLE);
            viewHolder.bodyText.setText(item.getMsg_body());
        } else {
            viewHolder.bodyText.setVisibility(View.GONE);
        }

        // Cover visibility is restored from the item, so a cover opened by a long press survives
        // scrolling and rebinding.
        if (item.isShowCover()) {
            viewHolder.coverView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.coverView.setVisibility(View.GONE);
        }

        // A tap on a visible cover only dismisses it. Otherwise a screen opens only when the jump
        // code is a nonzero digit string and isFastClick allows the click.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewHolder.coverView.getVisibility() == View.VISIBLE) {
                    item.setShowCover(false);
                    viewHolder.coverView.setVisibility(View.GONE);
                    return;
                }
                if (TextUtils.isEmpty(item.getMsg_jump())) {
                    return;
                }
                if (!StringUtils.isDigits(item.getMsg_jump())) {
                    return;
                }
                // Proceeds only when ClickUtils.isFastClick returns true; the delete button uses
                // the same gate.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                int type = Integer.parseInt(item.getMsg_jump());
                if (type == 0) {
                    return;
                }
                // Codes that map to a type without a case below fall to default and open nothing.
                EnumJumpType jumpType = EnumJumpType.getType(type);
                Intent intent;
                switch (jumpType) {
                    case COUPON_TYPE:
                        intent = new Intent(context, CouponActivity.class);
                        break;

                    case COUPON_CENTER_TYPE:
                        intent = new Intent(context, CouponCenterActivity.class);
                        break;

                    case GOODS_DETAIL_TYPE:
                        // An entry report is queued only for a logged-in user and only while
                        // AppState reports none has been sent yet. It records the message entry
                        // type and the product id taken from msg_href.
                        if (AppState.getUserInfo() != null && !AppState.isEntryReportSent()) {
                            AppState.addEntryReport(new EntryReportEntity(EnumEntryType.MESSAGE.getCode(), item.getMsg_href()));
                        }
                        // msg_href is used as the product id in the query of the detail page URL.
                        String shareUrl = "http://shop.example/h5/#/products/detail?id=" + item.getMsg_href();
                        ShareItem data = new ShareItem();
                        data.setShareUrl(shareUrl);
                        data.setCanShare(false);
                        data.setLinkType(EnumAdsLinkType.PRODUCT_TYPE.getCode());
                        intent = new Intent(context, GoodsDetailWebViewActivity.class);
                        intent.putExtra("share_entity", data);
                        break;

                    // Here msg_href is the order id, and the status passed is OTHER_TYPE's code.
                    case ORDER_DETAIL_TYPE:
                        intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("order_id", item.getMsg_href());
                        intent.putExtra("order_status", EnumOrderType.OTHER_TYPE.getCode());
                        break;

                    // This case starts its own intent and returns, so the shared startActivity
                    // below is skipped. The open_web_tag extra marks the web view as the sign-in
                    // page.
                    case BEAN_TYPE:
                        String signInUrl = "http://shop.example/h5/#/me/signIn";
                        ShareItem signInData = new ShareItem();
                        signInData.setShareUrl(signInUrl);
                        signInData.setCanShare(false);
                        Intent signInIntent = new Intent(context, GoodsDetailWebViewActivity.class);
                        signInIntent.putExtra("share_entity", signInData);
                        signInIntent.putExtra("open_web_tag", EnumWebType.SIGN_IN_TYPE.getCode());
                        context.startActivity(signInIntent);
                        return;

                    default:
                        return;
                }
                // Reached only by the three cases that assign intent.
                context.startActivity(intent);
            }
        });
        
        // Returning true consumes the long press, so the click listener does not also fire for the
        // same gesture.
        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                item.setShowCover(true);
                viewHolder.coverView.setVisibility(View.VISIBLE);
                return true;
            }
        });

        viewHolder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setShowCover(false);
                viewHolder.coverView.setVisibility(View.GONE);
            }
        });

        // Hides the cover before the request starts. The row stays until the server confirms, when
        // removeItem drops it.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                item.setShowCover(false);
                viewHolder.coverView.setVisibility(View.GONE);
                deleteMessage(item);
            }
        });

        // State "2" disables the row and shows the state icon, so the row ignores taps and long
        // presses. Any other value, including null, keeps the row enabled.
        if (TextUtils.equals(item.getMsg_state(), "1")) {
            viewHolder.stateIcon.setVisibility(View.GONE);
            viewHolder.rootView.setEnabled(true);
        } else if (TextUtils.equals(item.getMsg_state(), "2")) {
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
            viewHolder.rootView.setEnabled(false);
        } else {
            viewHolder.rootView.setEnabled(true);
            viewHolder.stateIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Requires a logged-in user and a network connection; otherwise it shows a Toast and stops. It
     * builds JSON from the message id, token and user id, and hashes a fixed prefix plus that JSON
     * with CryptoUtils.sha256 to get the key. It then encrypts the body with that key.
     */
    private void deleteMessage(MsgItem item) {
        if (item == null) return;

        if (AppState.getUserInfo() == null) {
            Toast.makeText(context, R.string.login_expired_please_login, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        DelMsgRequestEntity delMsgRequestEntity = new DelMsgRequestEntity();
        delMsgRequestEntity.setMsg_id(item.getMsg_id());
        delMsgRequestEntity.setToken(AppState.getUserInfo().getToken());
        delMsgRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        String requestParamsJson = delMsgRequestEntity.toJsonString();

        // The key depends on the request JSON, so each request gets its own key. The observer
        // captures it to decrypt the reply in onNext.
        byte[] key = CryptoUtils.sha256("REQUEST_KEY_PLACEHOLDER".concat(requestParamsJson));

        final String encryptBody = CryptoUtils.buildRequestParams(key, requestParamsJson);
        MediaType textType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(textType, encryptBody);

        // Runs the call on the io scheduler and delivers results on the main thread, where the
        // Toasts and removeItem run.
        RetrofitClient.getInstance().createService(ApiService.class)
                .deleteMessage(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // Success requires that the decrypted text parses and carries the success
                        // code. Anything else goes to onFailed with the decrypted text.
                        String decryptedResStr = CryptoUtils.decrypt(key, s);
                        BaseResponseEntity resEntity = GsonUtils.fromJson(decryptedResStr, BaseResponseEntity.class);
                        if (resEntity == null) {
                            onFailed(decryptedResStr);
                            return;
                        }
                        if (resEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(decryptedResStr);
                            return;
                        }

                        // removeItem looks the item up again. If the list was replaced in the
                        // meantime and no longer holds this item, nothing changes.
                        removeItem(item);
                        Logger.w("requestDelMsg onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // No response body exists on this path, so onFailed receives empty text.
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Parses the text again. An expired-login code shows the server message or the
                    // login prompt, then notifies AppState listeners with
                    // LOGIN_EXPIRED_UPDATE_DATA. Any other code shows the server message or the
                    // generic retry text, and text that does not parse shows the generic text.
                    private void onFailed(String resStr) {
                        BaseResponseEntity resEntity = GsonUtils.fromJson(resStr, BaseResponseEntity.class);
                        if (resEntity != null) {
                            if (resEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                Toast toast = (TextUtils.isEmpty(resEntity.getMsg())) ?
                                        Toast.makeText(context, R.string.login_expired_please_login, Toast.LENGTH_SHORT) :
                                        Toast.makeText(context, resEntity.getMsg(), Toast.LENGTH_SHORT);
                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                Toast toast = (TextUtils.isEmpty(resEntity.getMsg())) ?
                                        Toast.makeText(context, R.string.request_failed_please_try, Toast.LENGTH_SHORT) :
                                        Toast.makeText(context, resEntity.getMsg(), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(context, R.string.request_failed_please_try, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        Logger.w("requestDelMsg onFailed:" + resStr);
                    }

                });

    }

    /**
     * Inflates by the codes from getItemViewType: 11 for logistics, 12 for order, and anything
     * else for the plain layout. Every branch wraps the view in MessageViewHolder, which the cast
     * in onBindViewHolder relies on.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 11) {
            //物流消息布局
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_logistics_msg, parent, false);
        } else if (viewType == 12) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_order_msg, parent, false);
        } else {
            //普通消息布局
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_message, parent, false);
        }
        return new MessageViewHolder(view);
    }


    /**
     * Looks up views once per inflated row, and an id missing from a layout leaves its field null.
     * onBindViewHolder null-checks only imageView, so the other ids must exist in all three
     * layouts.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        View rootView;
        View coverView;
        View deleteView;
        ImageView imageView;
        TextView titleText;
        TextView bodyText;
        ImageView stateIcon;

        public MessageViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_msg_time);
            rootView = itemView.findViewById(R.id.layout_root);
            coverView = itemView.findViewById(R.id.layout_cover);
            deleteView = itemView.findViewById(R.id.btn_del);
            titleText = itemView.findViewById(R.id.tv_msg_title);
            imageView = itemView.findViewById(R.id.iv_msg_icon);
            bodyText = itemView.findViewById(R.id.tv_msg_content);
            stateIcon = itemView.findViewById(R.id.iv_msg_state);
        }

    }

}
