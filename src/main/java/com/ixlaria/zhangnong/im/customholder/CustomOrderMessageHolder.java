/*
 * Shows a custom chat message as one of three cards (product, order or after-sales), with a
 * fallback empty view, inside a Tencent IM chat list row. layoutVariableViews decodes the custom
 * element's payload bytes as UTF-8 and picks a card from either the literal payload "product" or
 * the JSON "type" field. It hands the parsed entity to bindProduct, bindOrder or bindAfterSales.
 * Each bind method, and the fallback, goes through showOnly, so exactly one of the four containers
 * ends up visible. The views looked up in initVariableViews must exist before any binding runs,
 * because every bind method writes to them.
 */
package com.ixlaria.zhangnong.im.customholder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.bean.ImMesageAfterSalesCustomEntity;
import com.ixlaria.zhangnong.entity.bean.ImMesageCustomBaseEntity;
import com.ixlaria.zhangnong.entity.bean.ImMesageOrderCustomEntity;
import com.ixlaria.zhangnong.entity.bean.ImMesageProductCustomEntity;
import com.ixlaria.zhangnong.entity.bean.ImMessageAfterSalesEntity;
import com.ixlaria.zhangnong.entity.bean.ImMessageOrderEntity;
import com.ixlaria.zhangnong.entity.bean.ImMessageProductEntity;
import com.ixlaria.zhangnong.entity.bean.IosImMesageProductCustomEntity;
import com.ixlaria.zhangnong.entity.enums.EnumOrderType;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.adapter.OrderProductAdapter;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.OrderDetailActivity;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.nio.charset.Charset;

public class CustomOrderMessageHolder extends CustomMessageHolder implements ICustomMessageViewGroup {
    /**
     * Product card views, filled by bindProduct. emptyView is the placeholder shown whenever a
     * payload cannot be turned into a card.
     */
    private View productContainer;
    private ImageView productImage;
    private TextView productPrice;
    private TextView productSpecs;
    private TextView productName;
    private TextView emptyView;

    /**
     * Order card views. orderProductAdapter is created once per holder and reused; each bindOrder
     * call only swaps its data.
     */
    private View orderContainer;
    private TextView orderNo;
    private TextView orderStatus;
    private OrderProductAdapter orderProductAdapter;

    /**
     * After-sales card views, filled by bindAfterSales.
     */
    private View afterSalesContainer;
    private TextView afterSalesTitle;
    private TextView afterSalesDesc;
    private ImageView afterSalesImage;
    private TextView afterSalesProductName;
    private TextView afterSalesSpecs;
    private TextView afterSalesPrice;
    private TextView afterSalesNum;

    CustomOrderMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.custom_order_message_layout;
    }

    @Override
    public void initVariableViews() {
        // All lookups run against rootView, so the variable layout must already be inflated into
        // it when this is called.
        productContainer = rootView.findViewById(R.id.product_container);
        productImage = rootView.findViewById(R.id.product_image);
        productPrice = rootView.findViewById(R.id.product_price);
        productSpecs = rootView.findViewById(R.id.product_specs);
        productName = rootView.findViewById(R.id.product_name);
        emptyView = rootView.findViewById(R.id.empty_view);

        orderContainer = rootView.findViewById(R.id.order_container);
        orderNo = rootView.findViewById(R.id.order_no);
        orderStatus = rootView.findViewById(R.id.order_status);
        RecyclerView orderList = rootView.findViewById(R.id.order_list);
        // Vertical scrolling is turned off so the nested product list does not scroll on its own
        // inside the scrolling chat list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(layoutManager);
        orderList.addItemDecoration(new SpaceItemDecoration(rootView.getContext(), 0.0F, 0.0F, 1.0F, 0.0F));
        // The adapter is attached here with no data; bindOrder fills it later through setData.
        orderProductAdapter = new OrderProductAdapter(rootView.getContext());
        orderList.setAdapter(orderProductAdapter);

        afterSalesContainer = rootView.findViewById(R.id.after_sales_container);
        afterSalesTitle = rootView.findViewById(R.id.after_sales_title);
        afterSalesDesc = rootView.findViewById(R.id.after_sales_desc);
        afterSalesImage = rootView.findViewById(R.id.after_sales_image);
        afterSalesProductName = rootView.findViewById(R.id.after_sales_product_name);
        afterSalesSpecs = rootView.findViewById(R.id.after_sales_specs);
        afterSalesPrice = rootView.findViewById(R.id.after_sales_price);
        afterSalesNum = rootView.findViewById(R.id.after_sales_num);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        // Only TIMCustomElem payloads are parsed. Any other element type skips every branch and
        // ends at the empty view at the bottom.
        TIMElem elem = msg.getElement();
        if (elem instanceof TIMCustomElem) {
            TIMCustomElem customElem = (TIMCustomElem) elem;
            // The payload has two shapes. It is either the bare text "product", with the product
            // JSON carried in the element's desc, or a JSON object whose "type" field selects the
            // card.
            String data = new String(customElem.getData(), Charset.forName("utf8"));
            if (!TextUtils.isEmpty(data)) {
                if (TextUtils.equals("product", data)) {
                    String desc = customElem.getDesc();
                    if (!TextUtils.isEmpty(desc)) {
                        final ImMessageProductEntity entity = GsonUtils.fromJson(desc, ImMessageProductEntity.class);
                        bindProduct(entity);
                        return;
                    }
                } else {
                    // The first parse reads only the shared "type" field. The same string is then
                    // parsed again into the class that matches that type.
                    ImMesageCustomBaseEntity baseEntity = GsonUtils.fromJson(data, ImMesageCustomBaseEntity.class);
                    if (baseEntity != null) {
                        if (TextUtils.equals("product", baseEntity.getType())) {
                            // The iOS shape has a "data" marker and a product object in "desc". If
                            // that shape does not match, the parse falls back to the shape that
                            // keeps the product in "body".
                            IosImMesageProductCustomEntity iosEntity = GsonUtils.fromJson(data, IosImMesageProductCustomEntity.class);
                            if (iosEntity == null) {
                                // retry with the "desc" field unquoted so it parses as an object
                                data = data.replace("\"desc\": \"{", "\"desc\": {");
                                data = data.replace("}\"}", "}}");
                                iosEntity = GsonUtils.fromJson(data, IosImMesageProductCustomEntity.class);
                                // Even after a successful reparse, the iOS shape is used only when
                                // its "data" equals "product". Otherwise the same rewritten string
                                // is tried as the body-based shape.
                                if (iosEntity != null && TextUtils.equals("product", iosEntity.getData())) {
                                    final ImMessageProductEntity entity = iosEntity.getDesc();
                                    bindProduct(entity);
                                    return;
                                }

                                ImMesageProductCustomEntity customEntity = GsonUtils.fromJson(data, ImMesageProductCustomEntity.class);
                                if (customEntity != null) {
                                    ImMessageProductEntity entity = customEntity.getBody();
                                    bindProduct(entity);
                                    return;
                                }

                            } else {
                                // The first parse succeeded, but a "data" value other than
                                // "product" means this is not the iOS shape. The unmodified string
                                // is then tried as the body-based shape.
                                if (TextUtils.equals("product", iosEntity.getData())) {
                                    final ImMessageProductEntity entity = iosEntity.getDesc();
                                    bindProduct(entity);
                                    return;
                                }

                                ImMesageProductCustomEntity customEntity = GsonUtils.fromJson(data, ImMesageProductCustomEntity.class);
                                if (customEntity != null) {
                                    ImMessageProductEntity entity = customEntity.getBody();
                                    bindProduct(entity);
                                    return;
                                }
                            }
                        } else if (TextUtils.equals("order", baseEntity.getType())) {
                            // Order and after-sales payloads carry their entity in "body". A null
                            // body is handled by the bind method, which shows the empty view.
                            ImMesageOrderCustomEntity customEntity = GsonUtils.fromJson(data, ImMesageOrderCustomEntity.class);
                            if (customEntity != null) {
                                ImMessageOrderEntity entity = customEntity.getBody();
                                bindOrder(entity);
                                return;
                            }
                        } else if (TextUtils.equals("afterSalesApplication", baseEntity.getType())) {
                            ImMesageAfterSalesCustomEntity customEntity = GsonUtils.fromJson(data, ImMesageAfterSalesCustomEntity.class);
                            if (customEntity != null) {
                                ImMessageAfterSalesEntity entity = customEntity.getBody();
                                bindAfterSales(entity);
                                return;
                            }
                        }
                    }
                }
            }
        }

        // Reached by every path that did not return: a non-custom element, an empty payload, a
        // blank desc, a failed parse, or an unknown type.
        showOnly(emptyView);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
        // Set after super.layoutViews, so within this call the transparent color is the last
        // background applied to the container and the card is not drawn on a bubble fill.
        contentContainer.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.transparent));
    }

    @Override
    public void addMessageContentView(View contentView) {
        // A null view is ignored, and the container keeps its current child.
        if (contentView != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(contentView);
        }
    }

    @Override
    public void addMessageItemView(View itemView) {
        ((RelativeLayout) rootView).removeAllViews();
        ((RelativeLayout) rootView).addView(bubbleView, 0);
        if (itemView != null)
            ((RelativeLayout) rootView).addView(itemView, 1);
    }

    /**
     * Rows are recycled, so all four containers are hidden first. This clears whatever the
     * previous message showed before the chosen one is made visible.
     */
    private void showOnly(View view) {
        emptyView.setVisibility(View.GONE);
        productContainer.setVisibility(View.GONE);
        orderContainer.setVisibility(View.GONE);
        afterSalesContainer.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @SuppressLint("CheckResult")
    private void bindAfterSales(final ImMessageAfterSalesEntity entity) {
        // A null entity gives the placeholder instead of a half-filled card.
        if (entity == null) {
            showOnly(emptyView);
            return;
        }
        showOnly(afterSalesContainer);

        afterSalesTitle.setText(entity.getOrder_title());
        String orderDesc = entity.getOrder_desc();
        String orderItemNo = entity.getOrder_item_no();
        // Only the first occurrence of the item number in the description is colored black.
        // Example: desc "Refund for 12345", item no "12345", indexOf gives 11, so the span covers
        // 11 to 16. EXCLUSIVE_EXCLUSIVE means the span does not grow if text is inserted at its
        // edges.
        if (!TextUtils.isEmpty(orderDesc) && !TextUtils.isEmpty(orderItemNo) && orderDesc.contains(orderItemNo)) {
            int i = orderDesc.indexOf(orderItemNo);
            SpannableStringBuilder style = new SpannableStringBuilder(orderDesc);
            style.setSpan(new ForegroundColorSpan(Color.BLACK), i, i + entity.getOrder_item_no().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            afterSalesDesc.setText(style);
        } else {
            afterSalesDesc.setText(orderDesc);
        }

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.replace_img);
        Glide.with(rootView.getContext()).load(entity.getImg()).apply(options).into(afterSalesImage);
        afterSalesProductName.setText(entity.getProduct_name());
        // Specs are hidden when empty, so a recycled row does not keep another message's specs.
        if (TextUtils.isEmpty(entity.getSpecs_name())) {
            afterSalesSpecs.setVisibility(View.GONE);
        } else {
            afterSalesSpecs.setVisibility(View.VISIBLE);
            afterSalesSpecs.setText(rootView.getContext().getResources().getString(R.string.symbol_specs, entity.getSpecs_name()));
        }
        // The price is turned into a string by concatenation before StringUtils.formatPrice
        // formats it.
        String formatPrice = StringUtils.formatPrice(entity.getPrice() + "");
        afterSalesPrice.setText(rootView.getContext().getResources().getString(R.string.symbol_rmb_, formatPrice));
        afterSalesNum.setText(rootView.getContext().getResources().getString(R.string.symbol_title_s, entity.getNum() + ""));
        afterSalesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes on only when ClickUtils.isFastClick() returns true.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(rootView.getContext(), OrderDetailActivity.class);
                // The order item id is passed as a string, with the after-sale status code, so
                // OrderDetailActivity opens this item in the after-sale state.
                intent.putExtra("order_id", entity.getOrder_item_id() + "");
                intent.putExtra("order_status", EnumOrderType.AFTER_SALE_TYPE.getCode());
                rootView.getContext().startActivity(intent);
            }
        });
    }

    private void bindOrder(final ImMessageOrderEntity entity) {
        // An order needs at least one product. A null or empty product list shows the placeholder
        // rather than an empty order card.
        if (entity == null || entity.getProds() == null || entity.getProds().isEmpty()) {
            showOnly(emptyView);
            return;
        }
        showOnly(orderContainer);

        // Each known EnumOrderType maps to a status label.
        switch (EnumOrderType.getType(entity.getOrder_status())) {
            case TO_PAY_TYPE:
                orderStatus.setText(R.string.to_be_paid);
                break;
            case TO_SEND_TYPE:
                orderStatus.setText(R.string.to_be_delivered);
                break;
            case TO_RECEIVE_TYPE:
                orderStatus.setText(R.string.to_be_received);
                break;
            case TO_COMMENT_TYPE:
                orderStatus.setText(R.string.to_be_evaluated);
                break;
            case USER_COMMENTED_TYPE:
                orderStatus.setText(R.string.already_appraised);
                break;
            case AFTER_SALE_TYPE:
                orderStatus.setText(R.string.processing_aftermarket);
                break;
            case CLOSE_TYPE:
                orderStatus.setText(R.string.cancelled);
                break;
            // Unmatched types clear the label, so a recycled row never shows the previous order's
            // status.
            default:
                orderStatus.setText("");
                break;
        }
        orderNo.setText(entity.getOrder_no());
        // The product list replaces the adapter's data for this row; the list itself does not
        // scroll.
        orderProductAdapter.setData(entity.getProds());
    }

    private void bindProduct(final ImMessageProductEntity entity) {
        if (entity == null) {
            showOnly(emptyView);
            return;
        }
        showOnly(productContainer);

        // Images are loaded with a 5-pixel corner radius through the chat UI kit's GlideEngine.
        if (!TextUtils.isEmpty(entity.getImg())) {
            GlideEngine.loadCornerImage(productImage, entity.getImg(), null, 5.0F);
        } else {
            // Clearing the Glide target cancels any load still pending for this reused ImageView.
            // Setting a null drawable then removes the earlier image, so a recycled row does not
            // show another product.
            Glide.with(rootView.getContext()).clear(productImage);
            productImage.setImageDrawable(null);
        }

        // A price is shown only when present, with a yuan sign prefix. Example: a price string
        // goes through formatPrice and is then prefixed with the sign.
        if (TextUtils.isEmpty(entity.getPrice())) {
            productPrice.setVisibility(View.GONE);
        } else {
            productPrice.setVisibility(View.VISIBLE);
            String formatPrice = StringUtils.formatPrice(entity.getPrice());
            productPrice.setText("¥".concat(formatPrice));
        }

        // Specs get a fixed text prefix and are hidden when empty.
        if (TextUtils.isEmpty(entity.getSpecsName())) {
            productSpecs.setVisibility(View.GONE);
        } else {
            productSpecs.setVisibility(View.VISIBLE);
            productSpecs.setText("规格：".concat(entity.getSpecsName()));
        }
        productName.setText(entity.getProduct_name());
        productContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                // A ShareItem is built from the product fields, and the share URL ends with the
                // product id. It travels to GoodsDetailWebViewActivity as the "share_entity"
                // extra.
                ShareItem shareItem = new ShareItem();
                shareItem.setImageUrl(entity.getImg());
                shareItem.setCanShare(true);
                shareItem.setShopId(entity.getShop_id());
                shareItem.setGoodsId(entity.getProduct_id());
                shareItem.setShareTitle(entity.getProduct_name());
                shareItem.setShareUrl("http://shop.example/h5/#/products/detail?id=" + entity.getProduct_id());
                Intent intent = new Intent(rootView.getContext(), GoodsDetailWebViewActivity.class);
                intent.putExtra("share_entity", shareItem);
                rootView.getContext().startActivity(intent);
            }
        });
    }
}
