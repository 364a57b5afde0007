/*
 * Shows a paged list of orders in a RecyclerView, one card per order plus a trailing footer row
 * that shows loading, end of list or nothing. Callers fill the list with setProducts, grow it with
 * appendProducts and drive the footer with setLoadState. On each bind, the order's status picks a
 * status text and a row of action buttons built in code. The buttons open other screens, or go
 * through a ToastDialog to confirm-receipt, delete-order and buy-again network calls. Those calls
 * pass their JSON body and a SHA-256 hash of a fixed prefix plus that body to CryptoUtils, decrypt
 * the reply with the same hash bytes, and report results through AppState listeners.
 */
package com.ixlaria.zhangnong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.bean.BuyAgainItemEntity;
import com.ixlaria.zhangnong.entity.bean.ImMessageAfterSalesEntity;
import com.ixlaria.zhangnong.entity.bean.SoldOutItemEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumOrderType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.BuyAgainRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.ConfirmReceiptRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.DeleteOrderRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;
import com.ixlaria.zhangnong.ui.activity.AfterSaleServiceActivity;
import com.ixlaria.zhangnong.ui.activity.CartActivity;
import com.ixlaria.zhangnong.ui.activity.EvaluateActivity;
import com.ixlaria.zhangnong.ui.activity.LogisticsInfoActivity;
import com.ixlaria.zhangnong.ui.activity.OrderPayDetailActivity;
import com.ixlaria.zhangnong.ui.view.SoldOutToastDialog;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.ui.view.ToastDialog;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.DensityUtil;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Keeps the order rows and the footer row in one list. The footer is an OrderProductItem whose
 * item type is 1, and every other row is treated as an order.
 */
public class OrderListAdapter extends RecyclerView.Adapter{

    /**
     * Footer state read when the footer is bound: 1 shows the loading animation, 2 shows the end
     * tip and 3 hides both. Any other value leaves the footer views as they were.
     */
    private int loadState = 1;

    /**
     * Set while a buy-again request is in flight so further taps are ignored. It is cleared on
     * success and in the failure handler.
     */
    private boolean requesting = false;

    /**
     * Backing list for all rows. When it is not empty, its last element is the footer item
     * appended by setProducts. getProducts returns this same list, so changes made through it skip
     * the adapter's notify calls.
     */
    private List<OrderProductItem> products = new ArrayList<>();

    /**
     * Used for resources, toasts, the button views built in code and the startActivity calls made
     * from every listener below.
     */
    Context context;

    public OrderListAdapter(Context context){
        this.context = context;
    }

    public List<OrderProductItem> getProducts() {
        return products;
    }

    /**
     * Stores the footer state, then rebinds every row, because notifyDataSetChanged does not
     * target the footer alone.
     */
    public void setLoadState(int state) {
        loadState = state;
        notifyDataSetChanged();
    }

    public void setLoadMoreState(int state) {
        setLoadState(state);
    }

    /**
     * Null or empty input changes nothing. New items go before the footer, so the list must
     * already hold the footer added by setProducts.
     */
    public void appendProducts(List<OrderProductItem> items) {
        if (items==null || items.isEmpty()) {
            return;
        }
        // 插入到末尾的加载状态项之前
        products.addAll(products.size()-1, items);
        // The start index is where the first new item landed. Example: 4 orders plus the footer
        // (size 5) and 3 new items go in at index 4, the size becomes 8, and the insert is
        // reported at 8 - 3 - 1 = 4 for 3 rows.
        notifyItemRangeInserted(products.size() - items.size() - 1, items.size());
    }

    /**
     * Replaces all rows. A footer item is added only when the new list has entries, so a null or
     * empty list leaves zero rows and no footer.
     */
    public void setProducts(List<OrderProductItem> products) {
        if (!this.products.isEmpty()) {
            this.products.clear();
        }
        if (products!=null && !products.isEmpty()) {
            this.products.addAll(products);
            // 末尾追加加载状态项
            OrderProductItem loadItem = new OrderProductItem();
            // Item type 1 is the value that getItemViewType and onBindViewHolder use to treat this
            // row as the footer.
            loadItem.setItemType(1);
            this.products.add(loadItem);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count includes the footer row whenever the list is not empty.
        return this.products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the footer row and 0 for order rows; onCreateViewHolder inflates a layout
        // by the same values.
        if (this.products.get(position).getItemType() == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        OrderViewHolder holder;
        LoadingViewHolder loadViewHolder;
        OrderProductItem item = products.get(position);
        if (item==null) {
            return;
        }
        if (item.getItemType() == 1) {
            loadViewHolder = (LoadingViewHolder) viewHolder;
            switch (loadState) {
                case 1:
                    loadViewHolder.loadingView.setVisibility(View.VISIBLE);
                    loadViewHolder.endView.setVisibility(View.GONE);
                    loadViewHolder.setLoading(true);
                    break;
                case 2:
                    loadViewHolder.loadingView.setVisibility(View.GONE);
                    loadViewHolder.endView.setVisibility(View.VISIBLE);
                    loadViewHolder.setLoading(false);
                    break;
                case 3:
                    loadViewHolder.loadingView.setVisibility(View.GONE);
                    loadViewHolder.endView.setVisibility(View.GONE);
                    loadViewHolder.setLoading(false);
                    break;
                default:
                    break;
            }
        } else {
            holder = (OrderViewHolder) viewHolder;
            // Colour and visibility are reset on every bind because a recycled holder may still
            // carry the green colour set by the after-sale branch or the hidden state set by the
            // default branch.
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_FF5D4E));
            holder.statusText.setVisibility(View.VISIBLE);
            final int margin = DensityUtil.dpToPx(context, 10f);
            final int padding = DensityUtil.dpToPx(context, 5f);
            // Holders are reused, so buttons added for a previous order must be cleared before
            // this order's buttons are built.
            holder.actionContainer.removeAllViews();
            holder.actionContainer.setVisibility(View.VISIBLE);
            // Starts true and stays true only while every product has status -1. An order with a
            // null or empty product list also stays deletable.
            boolean deletable = true;
            // Each status builds its own set of buttons. The product-based checks below look only
            // at the first product's specsType. Only the comment-pending and commented branches
            // read the first product without checking for an empty products list.
            switch (EnumOrderType.getType(item.getOrder_status())) {
                case TO_PAY_TYPE:
                    // 全部商品已下架时订单失效，只能删除
                    List<OrderItem> orderItems = item.getProducts();
                    if (orderItems!=null && !orderItems.isEmpty()) {
                        // Example: statuses -1 and -1 keep deletable true, so the order shows as
                        // invalid with only a delete button. Statuses -1 and any other value set
                        // it to false, which gives a cancel button and a pay button.
                        for (OrderItem orderItem:orderItems) {
                            if (orderItem.getStatus() != -1) {
                                deletable = false;
                                break;
                            }
                        }
                    }
                    if (deletable) {
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.color_FF5D4E));
                        holder.statusText.setText(context.getResources().getString(R.string.order_invalid));
                    } else {
                        holder.statusText.setText(context.getResources().getString(R.string.order_wait_pay));
                    }
                    TextView cancelView = new TextView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(margin, 0, margin, 0);
                    cancelView.setLayoutParams(lp);
                    cancelView.setBackgroundResource(R.drawable.shape_stroke_gray_black_6);
                    cancelView.setPadding(margin, padding, margin, padding);
                    if (deletable) {
                        cancelView.setText(R.string.btn_delete_text);
                    } else {
                        cancelView.setText(R.string.btn_cancel_order);
                    }
                    cancelView.setTextSize(14f);
                    cancelView.setTextColor(context.getResources().getColor(R.color.color_222222));
                    // The flag chooses only the dialog message; both cases end in the same delete
                    // request.
                    cancelView.setOnClickListener(new DeleteOrderClickListener(this, deletable, item));
                    holder.actionContainer.addView(cancelView);
                    if (!deletable) {
                        TextView payView = new TextView(context);
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        payView.setLayoutParams(lp);
                        payView.setBackgroundResource(R.drawable.shape_gradient_green_18);
                        payView.setPadding(margin, padding, margin, padding);
                        payView.setText(R.string.text_go_pay);
                        payView.setTextSize(14f);
                        payView.setTextColor(context.getResources().getColor(R.color.white));
                        payView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Login is checked again at tap time, since it may have changed
                                // after the row was bound.
                                UserInfoItem userInfoItem = AppState.getUserInfo();
                                if (userInfoItem == null) {
                                    Toast.makeText(context, R.string.login_please, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                StringBuilder sb = new StringBuilder();
                                // Joins the product ids with commas; for example, ids 12 and 15
                                // give "12,15". The pay screen receives that string as
                                // product_list.
                                for (int i=0; i<item.getProducts().size(); i+=1) {
                                    sb.append(item.getProducts().get(i).getId());
                                    if (i<item.getProducts().size()-1) {
                                        sb.append(",");
                                    }
                                }
                                String productIds = sb.toString();
                                Intent intent = new Intent(context, OrderPayDetailActivity.class);
                                intent.putExtra("product_list", productIds);
                                context.startActivity(intent);
                            }
                        });
                        holder.actionContainer.addView(payView);
                    }
                    break;
                case TO_SEND_TYPE:
                    holder.statusText.setText(context.getResources().getString(R.string.order_wait_send));
                    // Orders with no products, or whose first product has specsType "2" or "3",
                    // get only the status text and no buttons.
                    if (item.getProducts()==null || item.getProducts().isEmpty() ||
                            TextUtils.equals(item.getProducts().get(0).getSpecsType(), "2") ||
                            TextUtils.equals(item.getProducts().get(0).getSpecsType(), "3")) {
                        break;
                    }
                    TextView contactCustomerView = new TextView(context);
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, margin, 0);
                    contactCustomerView.setLayoutParams(lp);
                    contactCustomerView.setPadding(margin, padding, margin, padding);
                    contactCustomerView.setText(R.string.text_contact_customer);
                    contactCustomerView.setTextSize(14f);
                    contactCustomerView.setBackgroundResource(R.drawable.shape_stroke_gray_black_6);
                    contactCustomerView.setTextColor(context.getResources().getColor(R.color.color_222222));
                    contactCustomerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (AppState.getUserInfo() == null) {
                                Toast.makeText(context, R.string.login_please, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Builds an after-sales message from the first product only and passes
                            // it to the after-sales screen as a JSON string.
                            if (item.getProducts() == null || item.getProducts().isEmpty()) {
                                return;
                            }
                            OrderItem orderItem = item.getProducts().get(0);
                            if (orderItem == null) {
                                return;
                            }
                            ImMessageAfterSalesEntity afterSales = new ImMessageAfterSalesEntity();
                            // The (int) casts narrow the id values to the int type that these
                            // setters take.
                            afterSales.setOrder_item_id((int) orderItem.getId());
                            afterSales.setOrder_title(context.getResources().getString(R.string.application_after_sales));
                            afterSales.setOrder_desc(context.getResources().getString(R.string.refund_desc, orderItem.getOrder_item_no()));
                            afterSales.setOrder_item_no(orderItem.getOrder_item_no());
                            afterSales.setNum(orderItem.getNum());
                            afterSales.setProduct_id((int) orderItem.getProduct_id());
                            afterSales.setProduct_name(orderItem.getProduct_name());
                            afterSales.setSpecsId(orderItem.getSpecsId());
                            afterSales.setSpecs_name(orderItem.getSpecsName());
                            afterSales.setImg(orderItem.getImg());
                            afterSales.setPrice(orderItem.getThen_price());
                            Intent intent = new Intent(context, AfterSaleServiceActivity.class);
                            intent.putExtra("after_sales_message", afterSales.toJsonString());
                            context.startActivity(intent);
                        }
                    });
                    holder.actionContainer.addView(contactCustomerView);
                    // Adds a green buy-again button with no right margin. addBuyAgainButton itself
                    // still skips specsType "2" and orders awaiting payment.
                    addBuyAgainButton(item, holder.actionContainer, false, true);
                    break;
                case TO_RECEIVE_TYPE:
                    holder.statusText.setText(context.getResources().getString(R.string.order_wait_receipt));
                    TextView orderTrackView = new TextView(context);
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(margin, 0, margin, 0);
                    orderTrackView.setLayoutParams(lp);
                    orderTrackView.setBackgroundResource(R.drawable.shape_stroke_gray_black_6);
                    orderTrackView.setPadding(margin, padding, margin, padding);
                    orderTrackView.setText(R.string.btn_check_order);
                    orderTrackView.setTextSize(14f);
                    orderTrackView.setTextColor(context.getResources().getColor(R.color.color_222222));
                    orderTrackView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (AppState.getUserInfo() == null) {
                                Toast.makeText(context, R.string.login_please, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (item.getProducts() == null || item.getProducts().isEmpty()) {
                                return;
                            }
                            // The value passed as order_id is the first product's id.
                            String orderId = "" + item.getProducts().get(0).getId();
                            Intent intent = new Intent(context, LogisticsInfoActivity.class);
                            intent.putExtra("order_id", orderId);
                            context.startActivity(intent);
                        }
                    });
                    holder.actionContainer.addView(orderTrackView);
                    // Here buy again uses the gray style with a right margin, so it sits between
                    // the track button and the confirm button. specsType "3" skips it.
                    if (item.getProducts() != null && !item.getProducts().isEmpty() &&
                            !TextUtils.equals(item.getProducts().get(0).getSpecsType(), "3")) {
                        addBuyAgainButton(item, holder.actionContainer, true, false);
                    }
                    TextView confirmReceiptView = new TextView(context);
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    confirmReceiptView.setLayoutParams(lp);
                    confirmReceiptView.setBackgroundResource(R.drawable.shape_gradient_green_18);
                    confirmReceiptView.setPadding(margin, padding, margin, padding);
                    confirmReceiptView.setText(R.string.text_confirm_receipt);
                    confirmReceiptView.setTextSize(14f);
                    confirmReceiptView.setTextColor(context.getResources().getColor(R.color.white));
                    // Confirm receipt shows a dialog first; requestConfirmReceipt runs only from
                    // that dialog's callback.
                    confirmReceiptView.setOnClickListener(new ConfirmReceiptClickListener(this, item));
                    holder.actionContainer.addView(confirmReceiptView);
                    break;
                case CLOSE_TYPE:
                    holder.statusText.setText(context.getResources().getString(R.string.order_status_close));
                    // Null when the order has no products. In that case the delete button gets no
                    // margins and no buy-again button is added.
                    OrderItem orderItem1 = (item.getProducts() == null || item.getProducts().isEmpty()) ? null : item.getProducts().get(0);
                    TextView delView = new TextView(context);
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (orderItem1 != null && !TextUtils.equals(orderItem1.getSpecsType(), "3")) {
                        lp.setMargins(margin, 0, margin, 0);
                    }
                    delView.setLayoutParams(lp);
                    delView.setBackgroundResource(R.drawable.shape_stroke_gray_black_6);
                    delView.setPadding(margin, padding, margin, padding);
                    delView.setText(R.string.btn_delete_text);
                    delView.setTextSize(14f);
                    delView.setTextColor(context.getResources().getColor(R.color.color_222222));
                    // Uses DeleteOrderListener, which always shows the delete message, unlike the
                    // button in the pending-payment branch.
                    delView.setOnClickListener(new DeleteOrderListener(this, item));
                    holder.actionContainer.addView(delView);
                    if (orderItem1 != null && !TextUtils.equals(orderItem1.getSpecsType(), "3")) {
                        addBuyAgainButton(item, holder.actionContainer,  false, true);
                    }
                    break;
                case TO_COMMENT_TYPE:
                    holder.statusText.setText(context.getResources().getString(R.string.check_evaluate));
                    if (item.getProducts() != null && !item.getProducts().isEmpty() &&
                            !TextUtils.equals(item.getProducts().get(0).getSpecsType(), "3")) {
                        // Added before the comment button, so buy again comes first in the
                        // container.
                        addBuyAgainButton(item, holder.actionContainer, true, false);
                    }
                    TextView commentView = new TextView(context);
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    commentView.setLayoutParams(lp);
                    commentView.setBackgroundResource(R.drawable.shape_gradient_green_18);
                    commentView.setPadding(margin, padding, margin, padding);
                    commentView.setText(R.string.order_check_evaluate);
                    commentView.setTextSize(14f);
                    commentView.setTextColor(context.getResources().getColor(R.color.white));
                    commentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (AppState.getUserInfo() == null) {
                                Toast.makeText(context, R.string.login_please, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (item.getProducts() == null || item.getProducts().isEmpty()) {
                                return;
                            }
                            String orderId = "" + item.getProducts().get(0).getId();
                            Intent intent = new Intent(context, EvaluateActivity.class);
                            intent.putExtra("order_id", orderId);
                            context.startActivity(intent);
                        }
                    });
                    holder.actionContainer.addView(commentView);
                    break;
                case AFTER_SALE_TYPE:
                    // Without after-sale data, the text is just the waiting text in green.
                    if (item.getAfterSale() == null) {
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.color_26C865));
                        holder.statusText.setText(R.string.text_wait_processed);
                        break;
                    }
                    String status = context.getResources().getString(R.string.text_after_sales);
                    String description;
                    // Example: type 2 with state 1 shows the refund text followed by the waiting
                    // text in green. Any other type with state 2 shows the after-sales text
                    // followed by the processed text in red.
                    if (item.getAfterSale().getType() == 2) {
                        status = context.getResources().getString(R.string.text_apply_refund);
                    }
                    if (item.getAfterSale().getState() == 2) {
                        description = context.getResources().getString(R.string.text_already_process);
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.color_FF5D4E));
                    } else {
                        description = context.getResources().getString(R.string.text_wait_processed);
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.color_26C865));
                    }
                    holder.statusText.setText(status.concat(description));
                    break;
                case USER_COMMENTED_TYPE:
                    holder.statusText.setText(context.getResources().getString(R.string.order_evaluated));
                    if (item.getProducts() == null || item.getProducts().isEmpty() ||
                            TextUtils.equals(item.getProducts().get(0).getSpecsType(), "3")) {
                        break;
                    }
                    addBuyAgainButton(item, holder.actionContainer, false, true);
                    break;
                default:
                    // Unknown statuses hide the status text and leave the action container empty
                    // but visible.
                    holder.statusText.setVisibility(View.GONE);
                    break;
            }
            holder.shopNameText.setText(item.getShop_name());
            holder.shopNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {}
            });
            // A new product adapter, holding this order item, is created on every bind.
            OrderProductAdapter orderProductsAdapter = new OrderProductAdapter(context, item);
            holder.productList.setAdapter(orderProductsAdapter);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        // viewType 1 inflates the footer layout; every other value inflates the order card.
        if (viewType == 1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_list, viewGroup, false);
        return new OrderViewHolder(view);
    }

    /**
     * Card views for one order. The product list gets its vertical LinearLayoutManager and
     * SpaceItemDecoration once, when the holder is created, so binds only swap its adapter and
     * never stack decorations.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder{

        TextView shopNameText;
        TextView statusText;
        RecyclerView productList;
        LinearLayout actionContainer;

        public OrderViewHolder(View view) {
            super(view);
            view.findViewById(R.id.out_container);
            shopNameText = (TextView) view.findViewById(R.id.tv_order_shop_name);
            statusText = (TextView) view.findViewById(R.id.tv_order_status);
            productList = (RecyclerView) view.findViewById(R.id.orders_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(OrderListAdapter.this.context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            productList.setLayoutManager(layoutManager);
            productList.addItemDecoration(new SpaceItemDecoration(OrderListAdapter.this.context, 0.0f, 0.0f, 1.0f, 0.0f));
            actionContainer = (LinearLayout) view.findViewById(R.id.ll_action_container);
        }
    }

    /**
     * Footer views. The loading image's background must be an AnimationDrawable, or the cast in
     * the constructor throws ClassCastException.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder{

        AnimationDrawable loadingAnimation;
        View loadingView;
        View endView;

        LoadingViewHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.ll_loading);
            ImageView loadingImage = (ImageView) view.findViewById(R.id.loadingView);
            endView = view.findViewById(R.id.last_tip);
            loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
            // Makes the frames loop and starts them at once, so a new footer animates even before
            // its first bind.
            loadingAnimation.setOneShot(false);
            if (!loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }
        }

        /**
         * true starts the animation only if it is not already running; false stops it.
         */
        void setLoading(boolean isStart) {
            if (isStart) {
                // 开始
                if (!loadingAnimation.isRunning()) {
                    loadingAnimation.start();
                }
            } else {
                // 解除加载
                loadingAnimation.stop();
            }
        }

    }

    /**
     * Keeps the adapter and the order captured at bind time. A tap while logged out shows the
     * login prompt instead of the dialog.
     */
    class ConfirmReceiptClickListener implements View.OnClickListener {

        OrderListAdapter adapter;
        OrderProductItem order;

        ConfirmReceiptClickListener(OrderListAdapter adapter, OrderProductItem order) {
            this.adapter = adapter;
            this.order = order;
        }

        @Override
        public void onClick(View view) {
            if (AppState.getUserInfo() == null) {
                Toast.makeText(adapter.context, R.string.login_please, Toast.LENGTH_SHORT).show();
                return;
            }
            ToastDialog toastDialog = new ToastDialog(adapter.context);
            toastDialog.setMessage(adapter.context.getResources().getString(R.string.confirm_receipt_desc));
            toastDialog.setConfirmCallback(new ConfirmReceiptCallback(this));
            toastDialog.show();
        }
    }

    /**
     * The receipt request is sent from onCancel; onConfirm does nothing.
     */
    class ConfirmReceiptCallback implements ConfirmCancelCallback {

        ConfirmReceiptClickListener clickListener;

        ConfirmReceiptCallback(ConfirmReceiptClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void onConfirm() {
        }

        @Override
        public void onCancel() {
            clickListener.adapter.requestConfirmReceipt(clickListener.order);
        }
    }

    /**
     * Checks login, network and that the order has products, then posts a confirm-receipt request
     * for the first product's id. On success it records the changed order, tells AppState
     * listeners to refresh order data and opens the evaluate screen; any other outcome ends in
     * handleFailure's toast.
     */
    private void requestConfirmReceipt(OrderProductItem product) {
        UserInfoItem userInfoItem = AppState.getUserInfo();
        if (userInfoItem==null) {
            Toast.makeText(context, R.string.login_please, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_utils_no, Toast.LENGTH_SHORT).show();
            return;
        }
        if (product==null || product.getProducts()==null || product.getProducts().isEmpty()) {
            return;
        }
        final ConfirmReceiptRequestEntity entity = new ConfirmReceiptRequestEntity();
        entity.setOrder_id("" + product.getProducts().get(0).getId());
        if (AppState.getUserInfo() != null) {
            entity.setUser_id(AppState.getUserInfo().getUser_id());
            entity.setToken(AppState.getUserInfo().getToken());
        }
        String requestJson = entity.toJsonString();
        // 由应用密钥和请求内容生成本次请求的密钥
        byte[] sha256Bytes = CryptoUtils.sha256("APP_KEY_PLACEHOLDER".concat(requestJson));
        // The hash bytes go into the request body and are kept for decrypting the reply, so each
        // reply is read with the bytes of its own request.
        String byteToBase64 = CryptoUtils.buildRequestParams(sha256Bytes, requestJson);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), byteToBase64);
        // The call runs on the IO scheduler and its callbacks on the Android main thread, which
        // the toasts and startActivity calls below need.
        RetrofitClient.getInstance().createService(ApiService.class)
                .confirmReceipt(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(String s) {
                        Logger.w("requestConfirmReceipt onSuccess");
                        // A null parse result, or any code other than success, is handled as a
                        // failure and passed the decrypted body.
                        String responseJson = CryptoUtils.decrypt(sha256Bytes, s);
                        BaseResponseEntity baseEntity = GsonUtils.fromJson(responseJson, BaseResponseEntity.class);
                        if (baseEntity == null) {
                            handleFailure(responseJson);
                            return;
                        }
                        if (baseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(responseJson);
                            return;
                        }
                        // The stored id is the order's own order id, while the request and the
                        // evaluate screen use the first product's id.
                        AppState.setLastChangedOrderId(product.getOrder_id());
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ORDER_DATA.getValue());
                        Intent intent = new Intent(context, EvaluateActivity.class);
                        intent.putExtra("order_id", ""+entity.getOrder_id());
                        context.startActivity(intent);
                    }
                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // Transport errors go through the same failure handler with an empty body
                        // instead of a reply.
                        handleFailure("");
                    }
                    @Override
                    public void onComplete() {}

                    // Logs the body, then parses it again to choose the toast text.
                    private void handleFailure(String json) {
                        Logger.w("requestConfirmReceipt onFailed:" + json);
                        Toast toast;
                        BaseResponseEntity baseEntity = GsonUtils.fromJson(json, BaseResponseEntity.class);
                        if (baseEntity != null) {
                            // An expired code shows the server message, or the login prompt if
                            // there is none. It also sends the login-expired event so the rest of the app
                            // can react to the expired login. Other codes show the server message
                            // or a generic failure text.
                            if (baseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(baseEntity.getMsg())) {
                                    toast = Toast.makeText(context, baseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(context, R.string.login_please, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (!TextUtils.isEmpty(baseEntity.getMsg())) {
                                    toast = Toast.makeText(context, baseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(context, R.string.cancel_failed, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            }
                        } else {
                            toast = Toast.makeText(context, R.string.cancel_failed, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * Appends a buy-again button unless the order has no products, its first product's specsType
     * is "2" or the order is awaiting payment. hasRightMargin adds a right margin, and
     * isBackground picks the green filled style instead of the gray outline.
     */
    private void addBuyAgainButton(OrderProductItem orderItem, LinearLayout container, boolean hasRightMargin, boolean isBackground) {
        if (orderItem.getProducts()==null || orderItem.getProducts().isEmpty()) {
            return;
        }
        if (TextUtils.equals(orderItem.getProducts().get(0).getSpecsType(), "2")) {
            return;
        }
        if (EnumOrderType.getType(orderItem.getOrder_status()) == EnumOrderType.TO_PAY_TYPE) {
            return;
        }
        final int margin = DensityUtil.dpToPx(context, 10f);
        final int padding = DensityUtil.dpToPx(context, 5f);
        TextView buyAgainView = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (hasRightMargin) {
            lp.setMargins(0, 0, margin, 0);
        }
        buyAgainView.setLayoutParams(lp);
        if (isBackground) {
            buyAgainView.setBackgroundResource(R.drawable.shape_gradient_green_18);
            buyAgainView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            buyAgainView.setBackgroundResource(R.drawable.shape_stroke_gray_black_6);
            buyAgainView.setTextColor(context.getResources().getColor(R.color.color_222222));
        }
        buyAgainView.setText(R.string.im_buy_again);
        buyAgainView.setPadding(margin, padding, margin, padding);
        buyAgainView.setTextSize(14f);
        buyAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppState.getUserInfo() == null) {
                    Toast.makeText(context, R.string.login_please, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Login is checked again at tap time before buyAgain builds the request.
                buyAgain(orderItem);
            }
        });
        container.addView(buyAgainView);
    }

    /**
     * Splits the order's products into sold-out ones (status -1) and the rest. Sold-out products
     * are listed in a dialog by image and name. The rest become request items carrying number,
     * product id and specs id.
     */
    private void buyAgain(final OrderProductItem orderItem) {
        List<BuyAgainItemEntity> buyAgainProducts = new ArrayList<>();
        List<SoldOutItemEntity> soldOutProducts = new ArrayList<>();
        if (orderItem.getProducts()==null || orderItem.getProducts().isEmpty()) {
            return;
        }
        for (OrderItem item:orderItem.getProducts()) {
            if (item.getStatus() == -1) {
                SoldOutItemEntity soldOutEntity = new SoldOutItemEntity();
                soldOutEntity.setImg(item.getImg());
                soldOutEntity.setProduct_name(item.getProduct_name());
                soldOutProducts.add(soldOutEntity);
            } else {
                BuyAgainItemEntity buyAgainEntity = new BuyAgainItemEntity();
                buyAgainEntity.setNum(item.getNum());
                buyAgainEntity.setProduct_id(item.getProduct_id());
                buyAgainEntity.setSpecsId(item.getSpecsId());
                buyAgainProducts.add(buyAgainEntity);
            }
        }
        if (!soldOutProducts.isEmpty()) {
            SoldOutToastDialog soldOutToastDialog = new SoldOutToastDialog(context, soldOutProducts);
            // When every product is sold out, the dialog is told to hide its cancel control.
            if (soldOutProducts.size() == orderItem.getProducts().size()) {
                soldOutToastDialog.setCancelHidden(true);
            }
            soldOutToastDialog.setConfirmCallback(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {}

                @Override
                public void onCancel() {
                    BuyAgainRequestEntity entity = new BuyAgainRequestEntity();
                    if (AppState.getUserInfo() != null) {
                        entity.setToken(AppState.getUserInfo().getToken());
                        entity.setUser_id(AppState.getUserInfo().getUser_id());
                    }
                    entity.setProds(buyAgainProducts);
                    requestBuyAgain(entity);
                }
            });
            soldOutToastDialog.show();
        } else {
            // With nothing sold out, the request goes out directly, without a dialog.
            BuyAgainRequestEntity entity = new BuyAgainRequestEntity();
            if (AppState.getUserInfo() != null) {
                entity.setToken(AppState.getUserInfo().getToken());
                entity.setUser_id(AppState.getUserInfo().getUser_id());
            }
            entity.setProds(buyAgainProducts);
            requestBuyAgain(entity);
        }
    }

    /**
     * Click handler for the closed-order delete button; it always shows the delete message before
     * the request.
     */
    class DeleteOrderListener implements View.OnClickListener {
        OrderListAdapter adapter;
        OrderProductItem order;
        DeleteOrderListener(OrderListAdapter adapter, OrderProductItem order) {
            this.adapter = adapter;
            this.order = order;
        }
        @Override
        public void onClick(View v) {
            if (AppState.getUserInfo() == null) {
                Toast.makeText(adapter.context, R.string.login_please, Toast.LENGTH_SHORT).show();
                return;
            }
            ToastDialog toastDialog = new ToastDialog(adapter.context);
            toastDialog.setMessage(adapter.context.getResources().getString(R.string.order_delete_description));
            toastDialog.setConfirmCallback(new DeleteOrderListenerCallback(this));
            toastDialog.show();
        }
    }

    /**
     * Sends the delete request from onCancel; onConfirm does nothing.
     */
    class DeleteOrderListenerCallback implements ConfirmCancelCallback{
        DeleteOrderListener clickListener;
        DeleteOrderListenerCallback(DeleteOrderListener listener) {
            clickListener = listener;
        }
        @Override
        public void onConfirm() {}
        @Override
        public void onCancel() {
            clickListener.adapter.requestDeleteOrder(clickListener.order);
        }
    }


    /**
     * Click handler for the pending-payment button. allAvailable receives the deletable flag: true
     * shows the delete message and false the cancel-order message. Both lead to the same delete
     * request.
     */
    class DeleteOrderClickListener implements View.OnClickListener {

        OrderListAdapter adapter;
        OrderProductItem order;
        boolean allAvailable;

        DeleteOrderClickListener(OrderListAdapter adapter, boolean allAvailable, OrderProductItem order) {
            this.adapter = adapter;
            this.allAvailable = allAvailable;
            this.order = order;
        }

        @Override
        public void onClick(View view) {
            if (AppState.getUserInfo() == null) {
                Toast.makeText(adapter.context, R.string.login_please, Toast.LENGTH_SHORT).show();
                return;
            }
            ToastDialog toastDialog = new ToastDialog(adapter.context);
            if (allAvailable) {
                toastDialog.setMessage(adapter.context.getResources().getString(R.string.order_delete_description));
            } else {
                toastDialog.setMessage(adapter.context.getResources().getString(R.string.cancel_order_description));
            }
            toastDialog.setConfirmCallback(new DeleteOrderCallback(this));
            toastDialog.show();
        }
    }

    class DeleteOrderCallback implements ConfirmCancelCallback {

        DeleteOrderClickListener clickListener;

        DeleteOrderCallback(DeleteOrderClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void onConfirm() {
        }

        @Override
        public void onCancel() {
            clickListener.adapter.requestDeleteOrder(clickListener.order);
        }

    }

    /**
     * Needs an order with a product list, a network connection and a login. It sends every product
     * id, joined with commas, as the id field. On success it stores that id string as the last
     * changed order and tells listeners to refresh order data. It does not remove the row from
     * this adapter.
     */
    private void requestDeleteOrder(final OrderProductItem order) {
        if (order == null || order.getProducts() == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_utils_no, Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppState.getUserInfo() == null) {
            Toast.makeText(context, R.string.login_please, Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Example: products with ids 7, 8 and 9 give "7,8,9".
        for (int i=0; i<order.getProducts().size(); i+=1) {
            OrderItem item = order.getProducts().get(i);
            sb.append(item.getId());
            if (i<order.getProducts().size()-1) {
                sb.append(",");
            }
        }
        String orderIds_ = sb.toString();
        final DeleteOrderRequestEntity entity = new DeleteOrderRequestEntity();
        entity.setId(orderIds_);
        entity.setToken(AppState.getUserInfo().getToken());
        entity.setUser_id(AppState.getUserInfo().getUser_id());
        String requestJson = entity.toJsonString();
        byte[] sha256Bytes = CryptoUtils.sha256("APP_KEY_PLACEHOLDER".concat(requestJson));
        String byteToBase64 = CryptoUtils.buildRequestParams(sha256Bytes, requestJson);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), byteToBase64);
        RetrofitClient.getInstance().createService(ApiService.class)
                .deleteOrder(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(String s) {
                        String responseJson = CryptoUtils.decrypt(sha256Bytes, s);
                        BaseResponseEntity baseEntity = GsonUtils.fromJson(responseJson, BaseResponseEntity.class);
                        if (baseEntity == null) {
                            handleFailure(responseJson);
                            return;
                        }
                        if (baseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(responseJson);
                            return;
                        }
                        // The stored value is the comma-joined id string, not a single order id.
                        AppState.setLastChangedOrderId(entity.getId());
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ORDER_DATA.getValue());
                        Logger.w("requestDeleteOrder onSuccess");
                    }
                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }
                    @Override
                    public void onComplete() {}

                    // Same toast logic as the other failure handlers, except that the fallback
                    // text is the delete-failed message; the body is logged at the end.
                    private void handleFailure(String json) {
                        Toast toast;
                        BaseResponseEntity baseEntity = GsonUtils.fromJson(json, BaseResponseEntity.class);
                        if (baseEntity != null) {
                            // An expired code also sends the login-expired event, as in
                            // requestConfirmReceipt.
                            if (baseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(baseEntity.getMsg())) {
                                    toast = Toast.makeText(context, baseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(context, R.string.login_please, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (!TextUtils.isEmpty(baseEntity.getMsg())) {
                                    toast = Toast.makeText(context, baseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(context, R.string.delete_failed, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            }
                        } else {
                            toast = Toast.makeText(context, R.string.delete_failed, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        Logger.w("requestDeleteOrder onFailed:" + json);
                    }
                });
    }

    /**
     * Checks network, login and a non-null entity, then drops the call if another buy-again
     * request is in flight. On success the items are added to the cart, listeners are told to
     * refresh cart data and the cart screen opens.
     */
    private void requestBuyAgain(BuyAgainRequestEntity entity) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_utils_no, Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppState.getUserInfo() == null) {
            Toast.makeText(context, R.string.login_please, Toast.LENGTH_SHORT).show();
            return;
        }
        if (entity == null) {
            return;
        }
        // 防止重复提交
        if (requesting) {
            return;
        }
        // Set before the request, so a second tap is dropped until success or failure clears the
        // flag.
        requesting = true;
        String requestJson = entity.toJsonString();
        final byte[] sha256Bytes = CryptoUtils.sha256("APP_KEY_PLACEHOLDER".concat(requestJson));
        String byteToBase64 = CryptoUtils.buildRequestParams(sha256Bytes, requestJson);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), byteToBase64);
        RetrofitClient.getInstance().createService(ApiService.class)
                .buyAgain(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(String s) {
                        String responseJson = CryptoUtils.decrypt(sha256Bytes, s);
                        BaseResponseEntity baseEntity = GsonUtils.fromJson(responseJson, BaseResponseEntity.class);
                        if (baseEntity==null) {
                            handleFailure(responseJson);
                            return;
                        }
                        if (baseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(responseJson);
                            return;
                        }
                        // Cleared here only after the code check passes; each failure path clears
                        // it in handleFailure instead.
                        requesting = false;
                        List<BuyAgainItemEntity> products = entity.getProds();
                        // Reverses the entity's own list in place, so items reach
                        // AppState.addCartItem in the reverse of the order's product order.
                        Collections.reverse(products);
                        for (BuyAgainItemEntity item:products) {
                            CartProductItem productItem = new CartProductItem();
                            productItem.setId(item.getProduct_id());
                            productItem.setSpecs_id(item.getSpecsId());
                            productItem.setSpecsId(item.getSpecsId());
                            productItem.setSelect(true);
                            // Each item is marked selected and stamped with the current time.
                            productItem.setLastUpdateTime(System.currentTimeMillis());
                            AppState.addCartItem(productItem);
                        }
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());
                        Intent intent = new Intent(context, CartActivity.class);
                        context.startActivity(intent);
                        Logger.w("requestBuyAgain onSuccess");
                    }
                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }
                    @Override
                    public void onComplete() {}

                    // Clears the in-flight flag first so a later tap can retry. The fallback text
                    // here is the network-failure message.
                    private void handleFailure(String json) {
                        requesting = false;
                        Toast toast;
                        BaseResponseEntity baseEntity = GsonUtils.fromJson(json, BaseResponseEntity.class);
                        if (baseEntity != null) {
                            if (baseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(baseEntity.getMsg())) {
                                    toast = Toast.makeText(context, baseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(context, R.string.login_please, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (!TextUtils.isEmpty(baseEntity.getMsg())) {
                                    toast = Toast.makeText(context, baseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(context, R.string.network_fail, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            }
                        } else {
                            toast = Toast.makeText(context, R.string.network_fail, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        Logger.w("requestBuyAgain onFailed:" + json);
                    }
                });
    }
}
