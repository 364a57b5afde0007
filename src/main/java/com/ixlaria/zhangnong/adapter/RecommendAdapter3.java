/*
 * Shows recommended products in a RecyclerView as a two-column grid or a list, with a loading
 * footer after the products. setItems replaces the data and appends a footer entry of item type 3,
 * appendItems slots new products in ahead of it, and setMode picks which footer state
 * onBindViewHolder draws. Each product card loads its first cover image with Glide, builds tag
 * chips and handles four gestures: a long press shows one item's cover layer, taps dismiss it or
 * open the detail page, and the cart button hands the card to OnItemActionListener. Each item's
 * showCover flag is the state shared by those gestures and by hideCover, hasCover and
 * findCoverPosition.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.bean.EntryReportEntity;
import com.ixlaria.zhangnong.entity.enums.EnumActivityType;
import com.ixlaria.zhangnong.entity.enums.EnumEntryType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.responseEntity.item.HomeRecommendItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.HomeRecommendTagItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.view.FlowLayout;
import com.ixlaria.zhangnong.ui.view.GrayscaleTransformation;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.DensityUtil;
import com.ixlaria.zhangnong.util.LoginManager;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

// 商品推荐列表适配器
public class RecommendAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 数据列表
    private List<HomeRecommendItem> items = new ArrayList<>();
    /**
     * Footer state read by onBindViewHolder: 1 shows the loading container with its animation
     * running, 2 shows the stop view and halts the animation, 3 hides both; any other value leaves
     * the footer as it was.
     */
    private int mode = 1;
    private OnItemActionListener listener;
    private Activity activity;
    /**
     * Chooses view type 2 (grid card) over 1 (list card) for product rows, and makes
     * onBindViewHolder size the thumbnail as a square.
     */
    private boolean gridLayout = true;

    public RecommendAdapter3(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a chip background filled with the first color and stroked with the second. A border
     * or radius that is not positive falls back to 0.3 or 5; both are taken as dp and converted to
     * pixels for the activity's display.
     */
    private GradientDrawable createRoundedBackground(int whiteColor, int textColor, float borderWidth, float cornerRadius) {
        if (borderWidth <= 0) {
            borderWidth = 0.3f;
        }
        if (cornerRadius <= 0) {
            cornerRadius = 5f;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(whiteColor);
        drawable.setStroke(DensityUtil.dp2px(activity, borderWidth), textColor);
        drawable.setCornerRadius(DensityUtil.dp2px(activity, cornerRadius));
        return drawable;
    }

    /**
     * Clears only the first item found with its cover shown and rebinds just that position; with
     * no cover shown nothing happens. The long-press handler leaves at most one cover shown, so
     * the first found is the only one.
     */
    public void hideCover() {
        if (items.isEmpty()) {
            return;
        }
        for (HomeRecommendItem item : items) {
            if (item.isShowCover()) {
                int position = items.indexOf(item);
                item.setShowCover(false);
                notifyItemChanged(position);
                break;
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        // With two or more entries only the last position, the footer, is rebound; for example 11
        // entries rebind position 10. With zero or one entry the whole list is refreshed.
        if (items.size() - 1 > 0) {
            notifyItemRangeChanged(items.size() - 1, 1);
        } else {
            notifyDataSetChanged();
        }
    }

    // 设置监听器
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    // 追加数据
    public void appendItems(List<HomeRecommendItem> moreItems) {
        // Needs the footer as the last entry, as setItems adds it, because new items go in at size
        // minus one; on an empty list that index is -1 and addAll throws. Example: 10 products
        // plus the footer is 11 entries; appending 4 gives 15, so the insert is reported at start
        // 15 - 1 - 4 = 10 with count 4.
        if (moreItems != null && !moreItems.isEmpty()) {
            // 正常数据+加载更多View
            items.addAll(items.size() - 1, moreItems);
            notifyItemRangeInserted(items.size() - 1 - moreItems.size(), moreItems.size());
        }
    }

    // 设置布局
    public void setGridLayout(boolean gridLayout) {
        this.gridLayout = gridLayout;
        notifyDataSetChanged();
    }

    // 设置数据
    public void setItems(List<HomeRecommendItem> items) {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        // Null or empty input leaves the list empty with no footer, so getItemCount returns 0 and
        // appendItems must wait until data arrives.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            // 添加一项默认最后一项，用来显示加载更多View
            HomeRecommendItem item = new HomeRecommendItem();
            item.setItemType(3);
            this.items.add(item);
        }
        notifyDataSetChanged();
    }

    public boolean hasCover() {
        if (items.isEmpty()) {
            return false;
        }
        for (HomeRecommendItem item : items) {
            if (item.isShowCover()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first item whose cover is shown, skipping null entries. It returns
     * 0 as well when the list is empty or no cover is shown, so pair it with hasCover to tell that
     * apart from a cover at position 0.
     */
    public int findCoverPosition() {
        if (items.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            HomeRecommendItem item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.isShowCover()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 根据item类型绑定不同的布局
    @Override
    public int getItemViewType(int position) {
        // Any entry of item type 3 gets view type 3 in both modes; other entries map to 2 in grid
        // mode and 1 in list mode, and onCreateViewHolder inflates one layout per value.
        if (gridLayout) {
            // 加载更多项
            if (items.get(position).getItemType() == 3) {
                return 3;
            }
            return 2;
        }
        // 加载更多项
        else if (items.get(position).getItemType() == 3) {
            return 3;
        }
        return 1;
    }

    // 绑定数据
    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 上拉加载更多
        if (holder.getItemViewType() == 3) {
            // The cast holds because onCreateViewHolder creates a LoadingViewHolder for view type
            // 3.
            LoadingViewHolder _holder = (LoadingViewHolder) holder;
            switch (mode) {
                case 1: {
                    _holder.primaryView.setVisibility(View.VISIBLE);
                    _holder.secondaryView.setVisibility(View.GONE);
                    _holder.setLoading(true);
                    break;
                }
                case 2: {
                    _holder.primaryView.setVisibility(View.GONE);
                    _holder.secondaryView.setVisibility(View.VISIBLE);
                    _holder.setLoading(false);
                    break;
                }
                case 3: {
                    _holder.primaryView.setVisibility(View.GONE);
                    _holder.secondaryView.setVisibility(View.GONE);
                    _holder.setLoading(false);
                    break;
                }
                default: {
                }
            }
        } else {
            final HomeRecommendItem recommend = items.get(position);
            // 防止空数据
            if (recommend == null) {
                return;
            }
            // 获得商品缩略图
            String coverUrl = recommend.getThumbnail();
            // 缩略图为空时使用规格图片
            if (TextUtils.isEmpty(coverUrl)) {
                coverUrl = recommend.getSpecsImg();
            }
            // 多张图片时取第一张
            if (!TextUtils.isEmpty(coverUrl)) {
                // A comma-separated value is taken as several images and only the first is shown;
                // for example "a.jpg,b.jpg" gives "a.jpg".
                if (coverUrl.contains(",")) {
                    coverUrl = coverUrl.split(",")[0];
                }
            }
            final RecommendViewHolder vh = (RecommendViewHolder) holder;
            if (gridLayout) {
                // 设置边长为一半长度
                ViewGroup.LayoutParams params = vh.thumbnail.getLayoutParams();
                // Width and height are both half the screen width in pixels, such as 540 by 540 on
                // a 1080-pixel screen; list cards keep the layout's own size.
                int w = DensityUtil.getScreenWidth(activity);
                params.width = w / 2;
                params.height = w / 2;
            }
            // 如果Activity正在运行
            if (CacheUtils.isContextAlive(activity)) {
                // The placeholder shows until loading ends and corners are rounded by 10 pixels;
                // in mourning mode the second transform call replaces the first with grayscale
                // followed by the same rounding.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.img_banner_default);
                options.transform(new RoundedCorners(10));
                if (AppState.isMourningMode()) {
                    options.transform(new MultiTransformation<>(new GrayscaleTransformation(), new RoundedCorners(10)));
                }
                Glide.with(activity).load(coverUrl).apply(options).into(vh.thumbnail);
            }
            // 是否显示取消cover层
            if (recommend.isShowCover()) {
                vh.coverView.setVisibility(View.VISIBLE);
            } else {
                vh.coverView.setVisibility(View.GONE);
            }
            final String imageUrl = coverUrl;
            // 设置item点击监听
            vh.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the cover is visible only dismisses it; otherwise the tap must
                    // pass the ClickUtils debounce before any reporting or navigation.
                    if (vh.coverView.getVisibility() == View.VISIBLE) {
                        recommend.setShowCover(false);
                        vh.coverView.setVisibility(View.GONE);
                    } else {
                        if (!ClickUtils.isValidClick()) {
                            return;
                        }
                        if (AppState.getUserInfo() != null) {
                            // For a signed-in user an entry report with the HOME_RECOMMEND code
                            // and the product id is queued, unless AppState says the report was
                            // already sent.
                            if (!AppState.isEntryReportSent()) {
                                AppState.addEntryReport(new EntryReportEntity(EnumEntryType.HOME_RECOMMEND.getCode(), String.valueOf(recommend.getId())));
                            }
                        }
                        Logger.w("上报类型：HOME_RECOMMEND");
                        // The ShareItem carries the cover URL, name, type name and ids to
                        // GoodsDetailWebViewActivity in the share_entity extra; the share URL ends
                        // with the product id as its id value.
                        ShareItem share = new ShareItem();
                        // 商品图片
                        share.setImageUrl(imageUrl);
                        // 是否可分享
                        share.setCanShare(true);
                        share.setShopId(String.valueOf(recommend.getShop_id()));
                        share.setGoodsId(String.valueOf(recommend.getId()));
                        share.setShareTitle(recommend.getName());
                        share.setShareContent(recommend.getType_name());
                        share.setShareUrl("http://shop.example/h5/#/products/detail?id=" + recommend.getId());
                        // 跳转商品详情
                        Intent intent = new Intent(activity, GoodsDetailWebViewActivity.class);
                        intent.putExtra("share_entity", share);
                        activity.startActivity(intent);
                        // 隐藏全部取消cover层
                        hideCover();
                    }
                }
            });
            // 设置item长按监听
            vh.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 设置其他item不显示cover层，只有当前item显示
                    for (HomeRecommendItem item : items) {
                        if (item.isShowCover()) {
                            item.setShowCover(false);
                        }
                    }
                    // The whole list is refreshed because the cover just cleared may sit on any
                    // visible card; returning true consumes the press so the click listener does
                    // not also fire.
                    recommend.setShowCover(true);
                    notifyDataSetChanged();
                    return true;
                }
            });
            // 取消cover层
            vh.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the flag and hides this view directly without notifying the adapter, so
                    // no rebind happens.
                    recommend.setShowCover(false);
                    vh.coverView.setVisibility(View.GONE);
                }
            });
            // 加入购物车
            vh.cartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 未登录，先登录
                    if (AppState.getUserInfo() == null) {
                        // Not signed in: the one-key login flow starts instead and nothing is
                        // added; the network and debounce checks run only once a user exists.
                        LoginManager.getInstance().preLoginOneKey(activity,
                                true, EnumWebType.HOME_TYPE.getCode());
                        return;
                    }
                    // 无法连接网络
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        Toast.makeText(activity, R.string.msg_network_not_active_when_add_cart,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!ClickUtils.isValidClick()) {
                        return;
                    }
                    // Adding to the cart also dismisses this card's cover layer.
                    recommend.setShowCover(false);
                    vh.coverView.setVisibility(View.GONE);
                    if (listener != null) {
                        // 加入购物车后使用
                        vh.cartLabel.setTag(imageUrl);
                        // The label's tag holds the cover URL, so the listener can read the image
                        // from the view it receives.
                        listener.onAddToCart(vh.cartLabel, recommend);
                    }
                }
            });
            // 显示商品名字
            vh.titleView.setText(recommend.getName());
            // The price is formatted from the string form of getSpecsPrice and placed into the
            // item price string resource.
            String _price = StringUtils.formatPrice(String.valueOf(recommend.getSpecsPrice()));
            // 设置文字
            vh.priceView.setText(activity.getResources().getString(R.string.msg_recommend_item_price,
                    _price));
            if (AppState.isMourningMode()) {
                vh.priceView.setTextColor(activity.getResources().getColor(R.color.color_primary));
            } else {
                vh.priceView.setTextColor(activity.getResources().getColor(R.color.color_price));
            }
            // 简介
            vh.introView.setText(recommend.getIntroduction());
            List<HomeRecommendTagItem> tagsList = recommend.getTags();
            List<HomeRecommendTagItem> data = new ArrayList<>();
            vh.tagsLayout.setVisibility(View.VISIBLE);
            // Recycled holders still carry the last item's chips, so the row is cleared and made
            // visible before this item's tags are added.
            vh.tagsLayout.removeAllViews();
            // When rule_state is "1" and act_type is all digits, the activity-type name from
            // EnumActivityType becomes a chip colored #fc3c47 placed ahead of the item's own tags;
            // a type with no name adds nothing.
            if (TextUtils.equals("1", recommend.getRule_state())) {
                if (!TextUtils.isEmpty(recommend.getAct_type()) && StringUtils.isDigits(recommend.getAct_type())) {
                    String type_name = EnumActivityType.getName(Integer.parseInt(recommend.getAct_type()));
                    if (!TextUtils.isEmpty(type_name)) {
                        HomeRecommendTagItem tag = new HomeRecommendTagItem();
                        tag.setColorCode("#fc3c47");
                        tag.setTag_name(type_name);
                        data.add(0, tag);
                    }
                }
            }
            if (tagsList != null && !tagsList.isEmpty()) {
                data.addAll(tagsList);
            }
            // The row is hidden only when the combined list is empty; chips with empty names are
            // skipped below yet still leave the row visible.
            if (data.isEmpty()) {
                vh.tagsLayout.setVisibility(View.GONE);
            } else {
                for (HomeRecommendTagItem item : data) {
                    if (TextUtils.isEmpty(item.getTag_name())) {
                        continue;
                    }
                    TextView itemView = (TextView) LayoutInflater
                            .from(activity).inflate(R.layout.layout_recommend_product_item_tag, vh.tagsLayout, false);
                    itemView.setText(item.getTag_name());
                    // Mourning mode gives every chip the fixed retail label background and the
                    // primary color, ignoring each tag's color code.
                    if (AppState.isMourningMode()) {
                        itemView.setBackground(activity.getResources().getDrawable(R.drawable.shape_goods_label_retail));
                        itemView.setTextColor(activity.getResources().getColor(R.color.color_primary));
                    } else {
                        String color = item.getColorCode();
                        // 设置文字颜色
                        if (!TextUtils.isEmpty(color)) {
                            int whiteColor = Color.parseColor("#ffffff");
                            // Color.parseColor throws on a string it cannot parse. A tag with no
                            // or a malformed color code keeps the default styling from its layout.
                            try {
                                int textColor = Color.parseColor(color);
                                itemView.setTextColor(textColor);
                                itemView.setBackground(createRoundedBackground(whiteColor, textColor, 0.3f, 5f));
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                    }
                    vh.tagsLayout.addView(itemView);
                }
            }
            // 设置邮费模板文字
            if (recommend.getIs_ems() == 1) {
                vh.emsBadge.setVisibility(View.VISIBLE);
                vh.emsBadge.setText(activity.getResources().getString(R.string.msg_recommend_item_ems));
                if (AppState.isMourningMode()) {
                    vh.emsBadge.setBackground(activity.getResources().getDrawable(R.drawable.shape_goods_label_ems));
                    vh.emsBadge.setTextColor(activity.getResources().getColor(R.color.color_primary));
                } else {
                    vh.emsBadge.setBackground(activity.getResources().getDrawable(R.drawable.shape_goods_label_gray));
                    vh.emsBadge.setTextColor(activity.getResources().getColor(R.color.color_price));
                }
            } else {
                vh.emsBadge.setVisibility(View.GONE);
                vh.emsBadge.setText(activity.getResources().getString(R.string.msg_recommend_item_free_ems));
            }
            // 设置地址文字
            Drawable drawable;
            if (AppState.isMourningMode()) {
                drawable = activity.getResources().getDrawable(R.mipmap.ic_location);
            } else {
                drawable = activity.getResources().getDrawable(R.mipmap.ic_location_gray);
            }
            // Puts the location icon on the left at its intrinsic size, with 5 pixels between icon
            // and text.
            vh.locationView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            vh.locationView.setCompoundDrawablePadding(5);
            // 显示产地
            vh.locationView.setText(recommend.getProduction_province().concat("-").concat(recommend.getProduction_city()));
            // 库存量设置
            vh.virtualNumView.setText(activity.getResources().getString(R.string.msg_goods_detail_dialog_virtual_inventory,
                    recommend.getVirtual_num() + ""));
            if (AppState.isMourningMode()) {
                vh.virtualNumView.setTextColor(activity.getResources().getColor(R.color.color_primary));
            } else {
                vh.virtualNumView.setTextColor(activity.getResources().getColor(R.color.color_normal));
            }
        }
    }

    // 创建ViewHolder
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 进度条item类型
        if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommend_product_more, parent, false);
            return new LoadingViewHolder(view);
        }
        // 网格列表
        else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommend_product_grid_item, parent, false);
            return new RecommendViewHolder(view);
        }
        // 图文列表
        else {
            // Any other view type, including 1, gets the list card; both card layouts share
            // RecommendViewHolder, so each must contain every id its constructor looks up.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommend_product_item, parent, false);
            return new RecommendViewHolder(view);
        }
    }

    // 加载更多项在瀑布流中占满整行
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The type is looked up by layout position; the footer is made full width only under
        // StaggeredGridLayoutManager, and other layout managers leave it as it is.
        if (getItemViewType(holder.getLayoutPosition()) == 3) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    // 商品item接口
    public interface OnItemActionListener {
        /**
         * Receives the cart label view, whose tag holds the cover image URL, along with the
         * product being added.
         */
        public void onAddToCart(View view, HomeRecommendItem item);
    }

    // 进度条ViewHolder
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        View primaryView;
        View secondaryView;
        AnimationDrawable loadingAnimation;

        LoadingViewHolder(View itemView) {
            super(itemView);
            primaryView = itemView.findViewById(R.id.loading_container);
            ImageView loading = itemView.findViewById(R.id.loading_progress);
            secondaryView = itemView.findViewById(R.id.loading_stop_view);
            // The progress image's background must be an AnimationDrawable; it is set to loop and
            // started when the holder is created, before onBindViewHolder applies the mode.
            loadingAnimation = (AnimationDrawable) loading.getBackground();
            loadingAnimation.setOneShot(false);
            if (!loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }
        }

        /**
         * Starts the loop only when it is not already running; any false argument stops it.
         */
        void setLoading(boolean loading) {
            if (loading) {
                if (!loadingAnimation.isRunning()) {
                    loadingAnimation.start();
                }
            } else {
                loadingAnimation.stop();
            }
        }
    }

    // 推荐商品ViewHolder
    class RecommendViewHolder extends RecyclerView.ViewHolder {
        // 容器布局
        View cardView;
        // 取消cover层
        View coverView;
        // 加入购物车按钮
        View cartButton;
        // 加入购物车的文字
        TextView cartLabel;
        // 缩略图
        ImageView thumbnail;
        // 标题
        TextView titleView;
        // 简介
        TextView introView;
        // 标签
        FlowLayout tagsLayout;
        // 邮费
        TextView emsBadge;
        // 价格
        TextView priceView;
        // 地区
        TextView locationView;
        // 库存量
        TextView virtualNumView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            coverView = itemView.findViewById(R.id.cover);
            cartButton = itemView.findViewById(R.id.button_add_to_cart);
            cartLabel = itemView.findViewById(R.id.label_add_to_cart);
            thumbnail = itemView.findViewById(R.id.ingredient_thumbnail);
            titleView = itemView.findViewById(R.id.tv_item_title);
            introView = itemView.findViewById(R.id.tv_item_abstract);
            tagsLayout = itemView.findViewById(R.id.ll_item_tag_container);
            emsBadge = itemView.findViewById(R.id.tv_item_ems);
            priceView = itemView.findViewById(R.id.tv_item_goods_id);
            locationView = itemView.findViewById(R.id.tv_item_address);
            virtualNumView = itemView.findViewById(R.id.tv_virtual_num);
        }
    }
}
