/*
 * Shows the empty-cart screen as a RecyclerView whose rows come from CartEmptyItem entries, each
 * row's view type being the item's own type code: 201 is a login prompt, 202 and 203 are a header
 * and a title, and 204 is a recommended product card. Product rows share one "cover" flag per
 * product, kept on the HomeRecommendItem itself. A long press raises it on one card, and tapping
 * the card, the cover or its add button lowers it again. hideCover, hasCover and getCoverPosition
 * let the screen query or clear it from outside. Taps on a card open the goods detail page, and
 * the add button hands the card's image view to an OnAddCartListener.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.ixlaria.zhangnong.entity.bean.EntryReportEntity;
import com.ixlaria.zhangnong.entity.enums.EnumActivityType;
import com.ixlaria.zhangnong.entity.enums.EnumEntryType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartEmptyItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.HomeRecommendItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.HomeRecommendTagItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.view.FlowLayout;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.DensityUtil;
import com.ixlaria.zhangnong.util.LoginManager;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class CartEmptyAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating tags, resources, Glide loads, the login flow and starting the detail
     * page, so it must be an Activity rather than any Context.
     */
    private Activity activity;
    /**
     * Rows in display order. Positions passed to the RecyclerView index straight into this list.
     */
    private List<CartEmptyItem> items = new ArrayList<>();
    private OnAddCartListener listener;

    public CartEmptyAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a filled, outlined, rounded shape for a tag. Stroke width and corner radius are given
     * in dp and turned into pixels through DensityUtil, so the tag call's 0.3 and 5 mean 0.3 dp
     * and 5 dp on any screen density.
     */
    private GradientDrawable createRoundedBackground(int backgroundColor, int strokeColor, float strokeWidth, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setStroke(DensityUtil.dp2px(activity, strokeWidth), strokeColor);
        drawable.setCornerRadius(DensityUtil.dp2px(activity, cornerRadius));
        return drawable;
    }

    /**
     * Lowers the first raised cover among product rows (type 204) and redraws only that position.
     * It stops after one, relying on the long-press handler keeping at most one cover up.
     */
    public void hideCover() {
        if (items.isEmpty()) return;
        for (CartEmptyItem item : items) {
            if (item.getItemType() != 204) continue;
            if (item.getItem() == null) continue;
            if (item.getItem().isShowCover()) {
                int index = items.indexOf(item);
                item.getItem().setShowCover(false);
                notifyItemChanged(index);
                break;
            }
        }
    }

    public void setOnAddCartListener(OnAddCartListener listener) {
        this.listener = listener;
    }

    /**
     * Adds rows after the current ones; a null or empty list changes nothing and sends no
     * notification.
     */
    public void appendItems(List<CartEmptyItem> items) {
        if (items == null || items.isEmpty()) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces every row. A null or empty argument leaves the list empty, and the full refresh is
     * still sent.
     */
    public void setItems(List<CartEmptyItem> items) {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Checks only product rows (type 204) that carry a product; other row types never count as
     * covered.
     */
    public boolean hasCover() {
        if (items.isEmpty()) return false;
        for (CartEmptyItem item : items) {
            if (item.getItemType() == 204) {
                if (item.getItem() == null) continue;
                if (item.getItem().isShowCover()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives the index of the first covered product row, or 0 when none is covered. Because 0 is
     * also a real position, hasCover is what tells the two cases apart.
     */
    public int getCoverPosition() {
        if (items.isEmpty()) return 0;
        for (int i = 0; i < items.size(); i++) {
            CartEmptyItem cartEmptyItem = items.get(i);
            if (cartEmptyItem.getItemType() == 204) {
                if (cartEmptyItem.getItem() == null) continue;
                if (cartEmptyItem.getItem().isShowCover()) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type code is the view type, so onCreateViewHolder and onBindViewHolder
        // switch on the same numbers the data carries.
        return items.get(position).getItemType();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Only 201 and 204 rows have data bound here; rows of any other type show their layout
        // exactly as inflated.
        switch (holder.getItemViewType()) {
            case 201:
                LoginPromptHolder loginPromptHolder = (LoginPromptHolder) holder;
                UserInfoItem userInfoItem = AppState.getUserInfo();
                // No stored user info selects the please-click-to-login text, otherwise the
                // not-logged-in tip is shown.
                loginPromptHolder.promptText.setText(userInfoItem == null ? R.string.please_click_to_login : R.string.not_login_tip);
                break;
            case 204:
                final CartEmptyItem item = items.get(position);
                // Returning early leaves a recycled holder showing whatever it was last bound to.
                if (item == null) return;

                final HomeRecommendItem product = item.getItem();
                if (product == null) return;

                final ProductHolder productHolder = (ProductHolder) holder;
                final ViewGroup.LayoutParams layoutParams = productHolder.thumbnail.getLayoutParams();
                // Forces a square thumbnail of half the screen width, e.g. a 1080 px wide screen
                // gives 540 × 540. The LayoutParams object is changed in place.
                layoutParams.height = layoutParams.width = DensityUtil.getScreenWidth(activity) / 2;

                // Falls back to the specs image when there is no thumbnail. If the string lists
                // several URLs separated by commas, only the first is used, so "a.jpg,b.jpg" loads
                // "a.jpg".
                String thumbnail = product.getThumbnail();
                if (TextUtils.isEmpty(thumbnail)) {
                    thumbnail = product.getSpecsImg();
                }
                if (!TextUtils.isEmpty(thumbnail)) {
                    if (thumbnail.contains(",")) {
                        thumbnail = thumbnail.split(",")[0];
                    }
                }
                // Glide is only started while CacheUtils reports the activity alive, so a bind
                // after the activity is gone skips the image.
                if (CacheUtils.isContextAlive(activity)) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.default_product_image);
                    Glide.with(activity).load(thumbnail).apply(options).into(productHolder.thumbnail);
                }
                // A final copy for the listeners below. The same URL goes into the share entity
                // and into the cart image's tag.
                final String imageUrl = thumbnail;
                productHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ClickUtils throttles repeated taps; a rejected tap does nothing at all.
                        if (!ClickUtils.isClickAllowed()) return;
                        // An entry report of type CART with the product id is queued only for a
                        // logged-in user while AppState says the report is not yet sent.
                        if (AppState.getUserInfo() != null && !AppState.isEntryReportSent()) {
                            AppState.addEntryReport(new EntryReportEntity(EnumEntryType.CART.getCode(), String.valueOf(product.getId())));
                        }
                        Logger.w("上报类型：CART");
                        // The detail page receives everything through this ShareItem, passed as
                        // the "share_entity" extra: image, shop and goods ids, title, type name
                        // and a share URL built from the product id.
                        ShareItem entity = new ShareItem();
                        entity.setImageUrl(imageUrl);
                        entity.setCanShare(true);
                        entity.setShopId(String.valueOf(product.getShop_id()));
                        entity.setGoodsId(String.valueOf(product.getId()));
                        entity.setShareTitle(product.getName());
                        entity.setShareContent(product.getType_name());
                        entity.setShareUrl("http://market.example/h5/#/products/detail?id=" + product.getId());
                        Intent intent = new Intent(activity, GoodsDetailWebViewActivity.class);
                        intent.putExtra("share_entity", entity);
                        activity.startActivity(intent);
                        // Opening a product also lowers any raised cover, so it is gone when the
                        // user returns.
                        hideCover();
                    }
                });
                productHolder.nameText.setText(product.getName());

                // The specs price goes through StringUtils.formatPrice and is then placed into the
                // expression_rmb format string.
                String price = String.valueOf(product.getSpecsPrice());
                price = StringUtils.formatPrice(price);

                productHolder.priceText.setText(activity.getResources().getString(R.string.expression_rmb, price));
                productHolder.introText.setText(product.getIntroduction());

                List<HomeRecommendTagItem> targetTags;
                List<HomeRecommendTagItem> actTagItems = product.getTags();
                targetTags = new ArrayList<>();
                // Visibility is reset and old tag views are removed first because the holder may
                // be recycled from a card that had tags or had the layout hidden.
                productHolder.tagLayout.setVisibility(View.VISIBLE);
                productHolder.tagLayout.removeAllViews();
                // An activity tag is added only when rule_state is "1" and act_type holds only
                // digits, which keeps parseInt from throwing. It is used only if EnumActivityType
                // returns a non-empty name for that number; it then goes first, in the fixed
                // colour #fc3c47, ahead of the product's own tags.
                if (TextUtils.equals("1", product.getRule_state()) && !TextUtils.isEmpty(product.getAct_type()) && StringUtils.isDigits(product.getAct_type())) {
                    int type = Integer.parseInt(product.getAct_type());
                    String actName = EnumActivityType.getName(type);
                    if (!TextUtils.isEmpty(actName)) {
                        HomeRecommendTagItem actTag = new HomeRecommendTagItem();
                        actTag.setColorCode("#fc3c47");
                        actTag.setTag_name(actName);
                        targetTags.add(0, actTag);
                    }
                }
                if (actTagItems != null && !actTagItems.isEmpty()) {
                    targetTags.addAll(actTagItems);
                }
                // With neither an activity tag nor product tags, the tag area is hidden. If every
                // tag has an empty name, the area stays visible but empty.
                if (targetTags.isEmpty()) {
                    productHolder.tagLayout.setVisibility(View.GONE);
                } else {
                    for (HomeRecommendTagItem tagName : targetTags) {
                        if (TextUtils.isEmpty(tagName.getTag_name())) continue;
                        final TextView tagTextView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_text_log, productHolder.tagLayout, false);
                        tagTextView.setText(tagName.getTag_name());
                        // The mourning theme gives the fixed red tag style. Otherwise each tag uses its
                        // own color as text and a thin outline on white. If there is no color
                        // code, the inflated default style stays.
                        if (AppState.isMourningMode()) {
                            tagTextView.setBackground(activity.getResources().getDrawable(R.drawable.product_red_tag_shape));
                            tagTextView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                        } else {
                            String colorCode = tagName.getColorCode();
                            if (!TextUtils.isEmpty(colorCode)) {
                                int white = Color.parseColor("#ffffff");
                                // Color.parseColor throws on a malformed code; such a tag keeps
                                // the inflated default style.
                                try {
                                    int color = Color.parseColor(colorCode);
                                    tagTextView.setTextColor(color);
                                    GradientDrawable drawable = createRoundedBackground(white, color, 0.3f, 5);
                                    tagTextView.setBackground(drawable);
                                } catch (IllegalArgumentException e) {
                                    // Keep the default style.
                                }
                            }
                        }
                        productHolder.tagLayout.addView(tagTextView);
                    }
                }
                // is_ems equal to 1 shows the is_ems text; any other value hides the view and
                // still sets the not_ems text on it.
                if (product.getIs_ems() == 1) {
                    productHolder.emsText.setVisibility(View.VISIBLE);
                    productHolder.emsText.setText(activity.getResources().getString(R.string.is_ems));
                } else {
                    productHolder.emsText.setVisibility(View.GONE);
                    productHolder.emsText.setText(activity.getResources().getString(R.string.not_ems));
                }
                // Shown as "province-city", e.g. province "A" and city "B" give "A-B".
                productHolder.locationText.setText(product.getProduction_province().concat("-").concat(product.getProduction_city()));
                // The recent-sales text is filled from virtual_num.
                productHolder.salesText.setText(activity.getResources().getString(R.string.expression_recent_sales, product.getVirtual_num() + ""));

                // Always set both ways, since a recycled holder may still show another product's
                // cover.
                if (product.isShowCover()) {
                    productHolder.coverView.setVisibility(View.VISIBLE);
                } else {
                    productHolder.coverView.setVisibility(View.GONE);
                }
                // A long press lowers every other raised cover, raises this one and redraws the
                // whole list, which keeps at most one cover visible. Returning true consumes the
                // press.
                productHolder.root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        for (CartEmptyItem item : items) {
                            if (item.getItemType() == 204) {
                                if (item.getItem() == null) continue;
                                if (!item.getItem().isShowCover()) continue;
                                item.getItem().setShowCover(false);
                            }
                        }
                        product.setShowCover(true);
                        notifyDataSetChanged();
                        return true;
                    }
                });
                productHolder.coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the flag and hides the view directly, without notifying the
                        // adapter.
                        product.setShowCover(false);
                        productHolder.coverView.setVisibility(View.GONE);
                    }
                });
                productHolder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in this order: login first (starting the one-key login flow),
                        // then network, then tap throttling. Any failed check leaves the cover as
                        // it was.
                        if (AppState.getUserInfo() == null) {
                            LoginManager.getInstance().preLoginOneKey(activity, true, EnumWebType.HOME_TYPE.getCode());
                            return;
                        }
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            Toast.makeText(activity, R.string.tip_network_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!ClickUtils.isClickAllowed()) return;
                        product.setShowCover(false);
                        productHolder.coverView.setVisibility(View.GONE);
                        if (listener != null) {
                            // The image URL is put on the cart image view as its tag, so the
                            // listener can read it from the view it receives.
                            productHolder.cartImage.setTag(imageUrl);
                            listener.onAddCart(productHolder.cartImage, product);
                        }
                    }
                });
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // 201, 202 and 203 each get their own layout; 204 and any other type code get the product
        // card layout.
        if (viewType == 201) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_login_prompt, parent, false);
            viewHolder = new LoginPromptHolder(rootView);
        } else if (viewType == 202) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_header, parent, false);
            viewHolder = new HeaderHolder(rootView);
        } else if (viewType == 203) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_title, parent, false);
            viewHolder = new TitleHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_empty_product, parent, false);
            viewHolder = new ProductHolder(rootView);
        }
        return viewHolder;
    }

    class LoginPromptHolder extends RecyclerView.ViewHolder {
        View root;
        TextView promptText;

        LoginPromptHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            promptText = itemView.findViewById(R.id.btn_go_login);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        View root;
        TextView headerTitle;

        HeaderHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            headerTitle = itemView.findViewById(R.id.title);
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        View root;

        TitleHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
        }
    }

    class ProductHolder extends RecyclerView.ViewHolder {
        View root;
        TextView cartImage;
        View coverView;
        ImageView thumbnail;
        TextView nameText;
        TextView introText;
        TextView salesText;
        View addButton;
        TextView locationText;
        TextView priceText;
        TextView emsText;
        FlowLayout tagLayout;

        public ProductHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            coverView = itemView.findViewById(R.id.view_cover);
            addButton = itemView.findViewById(R.id.btn_add);
            cartImage = itemView.findViewById(R.id.iv_cart_image);
            thumbnail = itemView.findViewById(R.id.iv_product_thumbNail);
            nameText = itemView.findViewById(R.id.title);
            introText = itemView.findViewById(R.id.tv_product_intro);
            tagLayout = itemView.findViewById(R.id.layout_tags);
            emsText = itemView.findViewById(R.id.tv_ems);
            priceText = itemView.findViewById(R.id.tv_product_price);
            locationText = itemView.findViewById(R.id.tv_city_name);
            salesText = itemView.findViewById(R.id.tv_sale_count);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // The 201, 202 and 203 rows take the full width when the list uses a
        // StaggeredGridLayoutManager, while product cards fill one column each. With other layout
        // managers nothing changes.
        if (getItemViewType(position) == 201 || getItemViewType(position) == 202 || getItemViewType(position) == 203) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
                layoutParams.setFullSpan(true);
            }
        }
    }

    /**
     * Called from a product card's add button after login, network and throttle checks pass. The
     * view is the card's cart image, tagged with the image URL.
     */
    public interface OnAddCartListener {
        void onAddCart(View view, HomeRecommendItem recommendItem);
    }
}
