/*
 * Feeds a RecyclerView with product cards followed by one footer row that shows a loading
 * animation, an end-of-list notice, or nothing. setItems and appendItems keep that footer (item
 * type 3) as the last element of the list. getItemViewType maps each row to the single-column,
 * grid or footer type depending on gridMode, and onCreateViewHolder and onBindViewHolder build and
 * fill the matching holder. Each item's showCover flag is shared by the long-click, mask, detail
 * and buy handlers and controls a buy-now overlay; a long press clears the flag on every other
 * card first. The buy button passes the card to the registered OnGoodsClickListener, and a tap on
 * the card body opens GoodsDetailWebViewActivity.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import com.ixlaria.zhangnong.entity.enums.EnumActivityType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.responseEntity.item.HomeRecommendTagItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.RecommendItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.view.FlowLayout;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.DensityUtil;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.ixlaria.zhangnong.util.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：商品推荐适配器
 */
public class RecommendAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Goods rows plus, whenever the list is non-empty, one trailing footer item of type 3.
     * appendItems and setLoadState both assume the footer is the last element.
     */
    private List<RecommendItem> items = new ArrayList<>();
    private Activity activity;
    // 1：加载中，2：已到底部，3：隐藏底部
    private int loadState = 1;
    private boolean gridMode = true;    // 是否为网格模式（如果为false则为单行模式）
    /**
     * Null until setOnItemClickListener is called; while null, the buy button only hides the
     * overlay.
     */
    private OnGoodsClickListener listener;

    /**
     * Receives the buy-now text view, tagged with the card's image URL, together with the tapped
     * item.
     */
    public interface OnGoodsClickListener {
        void onGoodsClick(View view, RecommendItem item);
    }

    /**
     * The activity is used for Glide, resources, tag inflation, intents and the login flow, so it
     * has to outlive the adapter's use.
     */
    public RecommendAdapter2(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears the first card that has the overlay and rebinds only that row. Stopping after one
     * match works because a long press leaves at most one card flagged.
     */
    public void hideCover(){
        if (items.isEmpty())return;
        for (RecommendItem item : items) {
            if (item.isShowCover()) {
                int index = items.indexOf(item);
                item.setShowCover(false);
                notifyItemChanged(index);
                break;
            }
        }
    }

    /**
     * The footer sits at the last index, so only that row is rebound. Example: 10 goods plus the
     * footer gives lastIndex 10 and notifyItemRangeChanged(10, 1). A lastIndex of 0 or -1 (only
     * the footer, or nothing at all) falls back to a full refresh.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        int lastIndex = items.size() - 1;
        if (lastIndex > 0)
            notifyItemRangeChanged(items.size() - 1, 1);
        else
            notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list is ignored. If the adapter is still empty, the items are added followed
     * by the footer row.
     */
    public void appendItems(List<RecommendItem> appendItems){
        if (appendItems == null || appendItems.isEmpty()) return;
        if (items.isEmpty()){
            items.addAll(appendItems);
            RecommendItem footerItem = new RecommendItem();
            footerItem.setItemType(3);
            items.add(footerItem);
            notifyDataSetChanged();
        }else {
            // 插入到底部加载项之前
            int insertPosition = items.size() - 1;
            // Example: with 10 goods plus the footer, insertPosition is 10. Appending 5 items puts
            // them at rows 10 to 14 and moves the footer to 15, and notifyItemRangeInserted(10, 5)
            // animates only the new rows.
            items.addAll(insertPosition, appendItems);
            notifyItemRangeInserted(insertPosition, appendItems.size());
        }
    }

    public void setGridMode(boolean gridMode){
        // A full refresh is needed because every goods row changes view type (1 or 2), so every
        // holder has to be recreated with the other layout.
        this.gridMode = gridMode;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list. The footer is added only when newItems has entries, so a null or
     * empty list leaves the adapter with no rows and no footer.
     */
    public void setItems(List<RecommendItem> newItems) {
        if (!items.isEmpty())
            items.clear();
        if (newItems != null && !newItems.isEmpty()){
            items.addAll(newItems);
            RecommendItem item = new RecommendItem();
            item.setItemType(3);
            items.add(item);
        }
        notifyDataSetChanged();
    }

    public boolean hasCover() {
        if (items.isEmpty())
            return false;
        for (RecommendItem item : items) {
            if (item.isShowCover())
                return true;
        }
        return false;
    }

    /**
     * Returns 0 both when no card is flagged and when row 0 is flagged, so callers need hasCover
     * to tell these cases apart.
     */
    public int getCoverPosition(){
        if (items.isEmpty())
            return 0;
        for (int i = 0; i < items.size(); i++) {
            RecommendItem item = items.get(i);
            if (item != null && item.isShowCover()){
                return i;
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
        // The footer is type 3 in both modes; goods rows are 2 in grid mode and 1 in single-column
        // mode. onViewAttachedToWindow also calls this method to find the footer.
        if (gridMode){
            if (items.get(position).getItemType() == 3){
                return 3;
            }else {
                return 2;
            }
        }else {
            if (items.get(position).getItemType() == 3){
                return 3;
            }else {
                return 1;
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type is used, so the cast below matches whatever
        // onCreateViewHolder built.
        int itemType = holder.getItemViewType();
        if (itemType == 3) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // A loadState outside 1 to 3 leaves the footer as it was last bound.
            switch (loadState) {
                case 1:
                    loadingViewHolder.loadingView.setVisibility(View.VISIBLE);
                    loadingViewHolder.endView.setVisibility(View.GONE);
                    loadingViewHolder.setAnimating(true);
                    break;
                case 2:
                    loadingViewHolder.loadingView.setVisibility(View.GONE);
                    loadingViewHolder.endView.setVisibility(View.VISIBLE);
                    loadingViewHolder.setAnimating(false);
                    break;
                case 3:
                    loadingViewHolder.loadingView.setVisibility(View.GONE);
                    loadingViewHolder.endView.setVisibility(View.GONE);
                    loadingViewHolder.setAnimating(false);
                    break;
            }
        } else {
            final RecommendItem recommendItem = items.get(position);
            // A null item returns before any view is touched.
            if (recommendItem == null) return;
            final GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            ViewGroup.LayoutParams layoutParams = goodsViewHolder.thumbnailView.getLayoutParams();
            // The thumbnail is forced square at half the screen width, in both grid and
            // single-column mode.
            layoutParams.width = DensityUtil.getScreenWidth(activity) / 2;
            layoutParams.height = layoutParams.width;
            String thumbnailUrl = recommendItem.getThumbnail();
            // Falls back to the carousel image when there is no thumbnail. Example: "a.jpg,b.jpg"
            // keeps only "a.jpg".
            if (TextUtils.isEmpty(thumbnailUrl))
                thumbnailUrl = recommendItem.getCarousel_img();
            if (!TextUtils.isEmpty(thumbnailUrl) && thumbnailUrl.contains(",")){
                thumbnailUrl = thumbnailUrl.split(",")[0];
            }
            // 商品缩略图
            if (CacheUtils.isContextAlive(activity)) {
                // Glide runs only when CacheUtils.isContextAlive accepts the activity; otherwise
                // the image view keeps whatever it showed before.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.icon_default_rect);
                Glide.with(activity)
                        .load(thumbnailUrl)
                        .apply(options)
                        .into(goodsViewHolder.thumbnailView);
            }
            // 商品名称
            goodsViewHolder.nameView.setText(recommendItem.getName());
            // 商品简介
            goodsViewHolder.introView.setVisibility(View.GONE);
            // The introduction text is still set, but the view is hidden just above.
            goodsViewHolder.introView.setText(recommendItem.getIntroduction());
            List<HomeRecommendTagItem> tagItems = recommendItem.getTag_list();
            // Collects the promotion tag (when there is one) ahead of the server tags. The
            // container is cleared first because holders are recycled and would otherwise keep the
            // previous card's tags.
            List<HomeRecommendTagItem> finalItems = new ArrayList<>();
            goodsViewHolder.tagContainer.setVisibility(View.VISIBLE);
            goodsViewHolder.tagContainer.removeAllViews();
            // The digit check keeps parseInt away from non-numeric act_type values. The tag is
            // added only when EnumActivityType returns a non-empty name for that number.
            if (TextUtils.equals("1", recommendItem.getRule_state())
                    && !TextUtils.isEmpty(recommendItem.getAct_type())
                    && StringUtils.isDigits(recommendItem.getAct_type())){
                String activityName = EnumActivityType.getName(Integer.parseInt(recommendItem.getAct_type()));
                if (!TextUtils.isEmpty(activityName)){
                    HomeRecommendTagItem tagItem = new HomeRecommendTagItem();
                    tagItem.setColorCode("#fc3c47");
                    tagItem.setTag_name(activityName);
                    finalItems.add(0, tagItem);
                }
            }
            if (tagItems != null && !tagItems.isEmpty()){
                finalItems.addAll(tagItems);
            }
            // The container is hidden only when the list is empty. If every tag has a blank name,
            // it stays visible but empty.
            if (finalItems.isEmpty()){
                goodsViewHolder.tagContainer.setVisibility(View.GONE);
            }else {
                for (HomeRecommendTagItem tagItem : finalItems) {
                    if (TextUtils.isEmpty(tagItem.getTag_name()))
                        continue;
                    // Each tag is inflated with attachToRoot false and then added explicitly by
                    // addView below.
                    TextView tagView = (TextView) LayoutInflater.from(activity)
                            .inflate(R.layout.item_recommend_tag_text_view, goodsViewHolder.tagContainer, false);
                    tagView.setText(tagItem.getTag_name());
                    String colorCode = tagItem.getColorCode();
                    if (!TextUtils.isEmpty(colorCode)){
                        // Tags get a white fill, with their own colour used for the text and a 0.3
                        // dip stroke, and 5 dip rounded corners.
                        int bgColor = Color.parseColor("#ffffff");
                        // Color.parseColor throws IllegalArgumentException on a malformed colour
                        // string; such a tag keeps the default style.
                        try {
                            int tagColor = Color.parseColor(colorCode);
                            tagView.setTextColor(tagColor);
                            tagView.setBackground(createTagDrawable(bgColor, tagColor, 0.3f, 5));
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                    goodsViewHolder.tagContainer.addView(tagView);
                }
            }
            // 是否包邮
            if (recommendItem.getIs_ems() == 1){
                // Only is_ems == 1 shows the label. Any other value hides it, and the text is
                // still set for the hidden view.
                goodsViewHolder.emsView.setVisibility(View.VISIBLE);
                goodsViewHolder.emsView.setText(activity.getResources().getString(R.string.goods_ems_yes));
            }else {
                goodsViewHolder.emsView.setVisibility(View.GONE);
                goodsViewHolder.emsView.setText(activity.getResources().getString(R.string.goods_ems_no));
            }
            // 商品价格
            goodsViewHolder.priceView.setText(activity.getResources().getString(R.string.format_price, recommendItem.getPrice() + ""));
            // 商品产地
            goodsViewHolder.originView.setText(recommendItem.getProduction_province()
                    .concat("-")
                    .concat(recommendItem.getProduction_city()));
            // 销量
            goodsViewHolder.salesView.setText(activity.getResources().getString(R.string.format_sold, recommendItem.getVirtual_num() + ""));
            // 展示的图片地址
            final String finalThumbnailUrl = thumbnailUrl;
            // 跳转到商品详情页
            goodsViewHolder.detailArea.setOnClickListener(new View.OnClickListener() {
                // Returns early when ClickUtils.canClick refuses the tap. Otherwise it builds a
                // ShareItem with the same first image URL the card shows and the item's id, shop
                // id, name and type name. It then opens the detail page with the item as the
                // "share_entity" extra.
                @Override
                public void onClick(View view) {
                    if (!ClickUtils.canClick())
                        return;
                    // 跳转到商品详情页面
                    ShareItem item = new ShareItem();
                    item.setImageUrl(finalThumbnailUrl);
                    item.setCanShare(true);
                    item.setShopId(String.valueOf(recommendItem.getShop_id()));
                    item.setGoodsId(String.valueOf(recommendItem.getId()));
                    item.setShareTitle(recommendItem.getName());
                    item.setShareContent(recommendItem.getType_name());
                    item.setShareUrl("http://shop.example/h5/#/products/detail?id=" + recommendItem.getId());
                    Intent intent = new Intent(activity, GoodsDetailWebViewActivity.class);
                    intent.putExtra("share_entity", item);
                    activity.startActivity(intent);
                    // Clears whichever card currently has the overlay, which may be a different
                    // card from the one tapped.
                    hideCover();
                }
            });
            // 显示buy now按钮遮罩层
            if (recommendItem.isShowCover()){
                goodsViewHolder.coverMask.setVisibility(View.VISIBLE);
            }else {
                goodsViewHolder.coverMask.setVisibility(View.GONE);
            }
            // 长按显示buy按钮
            goodsViewHolder.detailArea.setOnLongClickListener(new View.OnLongClickListener() {
                // Clears the flag on every item, sets it on this card, and refreshes everything so
                // the old overlay disappears. Returning true consumes the press, so the click
                // listener on the same view does not also fire.
                @Override
                public boolean onLongClick(View view) {
                    for (RecommendItem item : items) {
                        if (item.isShowCover()){
                            item.setShowCover(false);
                        }
                    }
                    recommendItem.setShowCover(true);
                    notifyDataSetChanged();
                    return true;
                }
            });
            // 点击遮罩层隐藏buy now按钮
            goodsViewHolder.coverMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Updates the flag and this view directly without notifying the adapter, which
                    // is enough because only this row changes.
                    recommendItem.setShowCover(false);
                    goodsViewHolder.coverMask.setVisibility(View.GONE);
                }
            });
            // 加入购物车
            goodsViewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                // The checks run in order: login, then network, then ClickUtils.canClick. Each
                // failure returns and leaves the overlay showing.
                @Override
                public void onClick(View view) {
                    if (AppState.getUserInfo() == null) {
                        // 判断是否登录
                        LoginManager.getInstance().goLogin(activity, true, EnumWebType.HOME_TYPE.getCode());
                        return;
                    }
                    if (!NetworkUtils.isConnected(activity)) {
                        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!ClickUtils.canClick())
                        return;
                    recommendItem.setShowCover(false);
                    goodsViewHolder.coverMask.setVisibility(View.GONE);
                    if (listener != null) {
                        // The image URL is stored as the view's tag, so the listener can read it
                        // from the view it receives.
                        goodsViewHolder.buyIcon.setTag(finalThumbnailUrl);
                        RecommendAdapter2.this.listener.onGoodsClick(goodsViewHolder.buyIcon, recommendItem);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Grid rows (type 2) use item_recommend_goods_3, and single-column rows use
        // item_recommend_goods_2. Both are bound through GoodsViewHolder, so each layout needs
        // every id that holder looks up.
        if (viewType == 3) {
            View loadingView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(loadingView);
        }else if (viewType == 2){
            View goodsView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recommend_goods_3, parent, false);
            return new GoodsViewHolder(goodsView);
        }else {
            View goodsView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recommend_goods_2, parent, false);
            return new GoodsViewHolder(goodsView);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In a staggered grid the footer is made full-span so it stretches across all columns.
        // Other layout managers' params are left as they are.
        int position = holder.getLayoutPosition();
        int itemType = getItemViewType(position);
        if (itemType == 3) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    /**
     * Looks up the card's views once per holder, so binding only sets their content. The casts
     * fail if a layout uses a different widget type for any of these ids.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {

        View detailArea;       // 商品详情点击区域
        View coverMask;        // 遮罩层
        View buyButton;        // buy now按钮
        TextView buyIcon;      // buy now文字
        ImageView thumbnailView;    // 缩略图
        TextView nameView;          // 名称
        TextView introView;         // 简介
        FlowLayout tagContainer;    // 商品标签
        TextView emsView;           // 是否包邮
        TextView priceView;         // 价钱
        TextView originView;        // 产地
        TextView salesView;         // 销量

        public GoodsViewHolder(View itemView) {
            super(itemView);
            detailArea = itemView.findViewById(R.id.item_recommend_goods_click_area);
            coverMask = itemView.findViewById(R.id.item_recommend_goods_mask_view);
            buyButton = itemView.findViewById(R.id.item_recommend_goods_buy_button);
            buyIcon = (TextView) itemView.findViewById(R.id.item_recommend_goods_buy_icon);
            thumbnailView = (ImageView) itemView.findViewById(R.id.item_recommend_goods_thumbnail_view);
            nameView = (TextView) itemView.findViewById(R.id.item_recommend_goods_name_view);
            introView = (TextView) itemView.findViewById(R.id.item_recommend_goods_intro_view);
            tagContainer = (FlowLayout) itemView.findViewById(R.id.item_recommend_goods_tag_container);
            emsView = (TextView) itemView.findViewById(R.id.item_recommend_goods_ems_view);
            priceView = (TextView) itemView.findViewById(R.id.item_recommend_goods_price_view);
            originView = (TextView) itemView.findViewById(R.id.item_recommend_goods_origin_view);
            salesView = (TextView) itemView.findViewById(R.id.item_recommend_goods_sales_view);
        }
    }

    /**
     * Holds the footer's two states and a looping frame animation. The animation starts when the
     * holder is created, and setAnimating keeps it in step with loadState at bind time.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        View loadingView;
        View endView;
        AnimationDrawable loadingAnimation;

        LoadingViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.footer_loading_package);
            ImageView loadIcon = (ImageView) itemView.findViewById(R.id.footer_iv);
            endView = itemView.findViewById(R.id.footer_the_bottom);
            // The footer icon's background must be an AnimationDrawable or this cast throws.
            // setOneShot(false) makes it loop until stopped.
            loadingAnimation = (AnimationDrawable) loadIcon.getBackground();
            loadingAnimation.setOneShot(false);
            if (!loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }
        }

        void setAnimating(boolean animate) {
            if (animate) {
                if (!loadingAnimation.isRunning())
                    loadingAnimation.start();
            } else {
                // Stopping is unconditional; calling stop on an animation that is not running has
                // no effect.
                loadingAnimation.stop();
            }
        }
    }

    /**
     * 创建上面有标签tag的Drawable
     * @param color         背景颜色
     * @param strokeColor   stroke颜色
     * @param strokeWidth   stroke宽度（单位：dip）
     * @param cornor        圆角度数（单位：dip）
     */
    private GradientDrawable createTagDrawable(int color, int strokeColor, float strokeWidth, float cornor){
        // Both dip values go through DensityUtil.dip2px before reaching GradientDrawable, whose
        // stroke width and corner radius are in pixels.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        int paddingPixel = DensityUtil.dip2px(activity, strokeWidth);
        gradientDrawable.setStroke(paddingPixel, strokeColor);
        int cornerPixel = DensityUtil.dip2px(activity, cornor);
        gradientDrawable.setCornerRadius(cornerPixel);
        return gradientDrawable;
    }

}
