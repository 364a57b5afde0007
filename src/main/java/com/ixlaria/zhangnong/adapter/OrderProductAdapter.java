/*
 * Shows one order as a single card: one product uses the order_item layout with image, tag, specs,
 * price and count, and more than one uses order_more_item with a nested horizontal
 * ImageListAdapter of each product's first image, a summed quantity and the total price. Data
 * comes from the package-private constructor or from setData, which builds an OrderProductItem
 * from detail rows. Every tap path checks ClickUtils.isClickable and AppState.getUserInfo, then
 * opens OrderDetailActivity with "order_id" and "order_status". For status TO_PAY or CLOSE,
 * order_id is the order's id; for any other status it is a product's id.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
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
import com.ixlaria.zhangnong.entity.enums.EnumOrderType;
import com.ixlaria.zhangnong.entity.enums.EnumProductType;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderDetailProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderProductItem;
import com.ixlaria.zhangnong.net.IntCallback;
import com.ixlaria.zhangnong.ui.activity.OrderDetailActivity;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品列表
 */
public class OrderProductAdapter extends RecyclerView.Adapter {

	private Context context;
	/**
	 * The order on show; while null, getItemCount returns 0 and onBindViewHolder returns at once.
	 */
	private OrderProductItem orderProduct;

	OrderProductAdapter(Context context, OrderProductItem orderProduct) {
		this.context = context;
		this.orderProduct = orderProduct;
	}

	public OrderProductAdapter(Context context) {
		this.context = context;
	}

	/** Shows the products of a chat order message as one order card. */
	public void setData(List<OrderDetailProductItem> prods) {
		// prods must not be null. The built item holds only products and the total price; no order
		// id or status is set here.
		List<OrderItem> items = new ArrayList<>();
		double total = 0;
		for (OrderDetailProductItem prod : prods) {
			OrderItem item = new OrderItem();
			item.setId(prod.getId());
			item.setImg(prod.getCarousel_img());
			item.setNum(prod.getNum());
			item.setP_type(prod.getP_type());
			item.setProduct_name(prod.getProduct_name());
			item.setSpecsName(prod.getSpecs_name());
			item.setSpecsType(prod.getSpecsType());
			items.add(item);
			// The total is the sum of price times quantity, e.g. 2 × 12.5 plus 1 × 30 gives 55.0.
			total += prod.getThen_price() * prod.getNum();
		}
		// Replaces any order held before, including one passed to the constructor.
		orderProduct = new OrderProductItem();
		orderProduct.setProducts(items);
		orderProduct.setTotalPrice(total);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A single row (none before data or with no products): the whole order is shown as one
		// card, either the single-product or the multi-product layout.
		return orderProduct == null || orderProduct.getProducts().isEmpty() ? 0 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The position is ignored because there is only one row: 1 product gives type 0 (single
		// layout), and 3 products give type 1 (multi layout).
		if (orderProduct.getProducts().size() > 1) return 1;
		return 0;
	}

	@SuppressLint("CheckResult")
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (orderProduct == null) return;
		if (holder.getItemViewType() == 1) {
			MultiProductHolder multiProductHolder = (MultiProductHolder) holder;

			// A new image adapter is made on each bind and takes the place of the one already on
			// the nested list.
			ImageListAdapter productAdapter = new ImageListAdapter(context);
			List<String> urlList = new ArrayList<>();
			int count = 0;
			for (OrderItem orderItem : orderProduct.getProducts()) {
				// Counts units, not products: products with quantities 3 and 1 show "4".
				count += orderItem.getNum();

				String img = orderItem.getImg();
				// The img field may hold several URLs separated by commas; only the first is kept,
				// e.g. "a.jpg,b.jpg" gives "a.jpg".
				if (img.contains(",")) img = img.split(",")[0];
				urlList.add(img);
			}
			productAdapter.setImageUrls(urlList);
			productAdapter.setItemClickListener(new IntCallback() {
				@Override
				public void onResult(int t) {
					// The index comes from the nested adapter's position and is checked against
					// the product list before it is used.
					if (orderProduct.getProducts().size() <= t) return;
					if (!ClickUtils.isClickable()) return;
					if (AppState.getUserInfo() == null) {
						Toast.makeText(context, R.string.login_expired_text, Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(context, OrderDetailActivity.class);
					// For status TO_PAY or CLOSE the whole order's id is sent; otherwise the id of
					// the product that was tapped, as a string.
					intent.putExtra("order_id", (orderProduct.getOrder_status() == EnumOrderType.TO_PAY_TYPE.getCode() || orderProduct.getOrder_status() == EnumOrderType.CLOSE_TYPE.getCode()) ? orderProduct.getOrder_id() : orderProduct.getProducts().get(t).getId() + "");
					intent.putExtra("order_status", orderProduct.getOrder_status());
					context.startActivity(intent);
				}
			});
			multiProductHolder.productList.setAdapter(productAdapter);

			// A tap on the card outside the image strip uses the first product's id when the
			// status needs a product id.
			multiProductHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ClickUtils.isClickable()) return;

					if (AppState.getUserInfo() == null) {
						Toast.makeText(context, R.string.login_expired_text, Toast.LENGTH_SHORT).show();
						return;
					}

					Intent intent = new Intent(context, OrderDetailActivity.class);
					intent.putExtra("order_id", (orderProduct.getOrder_status() == EnumOrderType.TO_PAY_TYPE.getCode() || orderProduct.getOrder_status() == EnumOrderType.CLOSE_TYPE.getCode()) ? orderProduct.getOrder_id() : orderProduct.getProducts().get(0).getId() + "");
					intent.putExtra("order_status", orderProduct.getOrder_status());
					context.startActivity(intent);
				}
			});

			// The double is turned into text before formatting, e.g. 55.0 becomes "55.0" for
			// StringUtils.formatPrice.
			String totalPrice = StringUtils.formatPrice(String.valueOf(orderProduct.getTotalPrice()));
			multiProductHolder.totalPriceText.setText(totalPrice);
			multiProductHolder.quantityText.setText(context.getResources().getString(R.string.format_piece_text, String.valueOf(count)));
		} else {
			// This branch is reached only with exactly one product, since getItemCount returns 0
			// for an empty list.
			OrderItem orderItem = orderProduct.getProducts().get(0);
			if (orderItem == null) return;
			SingleProductHolder singleProductHolder = (SingleProductHolder) holder;

			String img = orderItem.getImg();
			if (img.contains(",")) img = img.split(",")[0];
			if (CacheUtils.isContextAlive(context)) {
				RequestOptions options = new RequestOptions();
				options.placeholder(R.mipmap.ic_banner_def);
				Glide.with(context).load(img).apply(options).into(singleProductHolder.productImage);
			}

			// A local product keeps whatever drawable tagImage already has; specs type "2" and "3"
			// set their own icons; any other product hides the tag and shows the plain name.
			if (TextUtils.equals(orderItem.getP_type(), EnumProductType.LOCAL_PRODUCT_TYPE.getValue())) {
				singleProductHolder.tagImage.setVisibility(View.VISIBLE);
				// measure(0, 0) passes an UNSPECIFIED spec, so the tag reports its natural width
				// before layout has run.
				singleProductHolder.tagImage.measure(0, 0);
				int width = singleProductHolder.tagImage.getMeasuredWidth() + singleProductHolder.tagImage.getPaddingRight();

				SpannableString spannableString = new SpannableString(orderItem.getProduct_name());
				// Only the first line is indented, by the tag width plus its right padding, so the
				// name starts beside the tag and wrapped lines go back to the left edge.
				LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(width, 0);
				spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				singleProductHolder.productNameText.setText(spannableString);
			} else if (TextUtils.equals(orderItem.getSpecsType(), "2")) {
				singleProductHolder.tagImage.setVisibility(View.VISIBLE);
				singleProductHolder.tagImage.setImageResource(R.mipmap.ic_convert);
				singleProductHolder.tagImage.measure(0, 0);
				int width = singleProductHolder.tagImage.getMeasuredWidth() + singleProductHolder.tagImage.getPaddingRight();

				SpannableString spannableString = new SpannableString(orderItem.getProduct_name());
				LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(width, 0);
				spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				singleProductHolder.productNameText.setText(spannableString);
			} else if (TextUtils.equals(orderItem.getSpecsType(), "3")) {
				singleProductHolder.tagImage.setVisibility(View.VISIBLE);
				singleProductHolder.tagImage.setImageResource(R.mipmap.ic_gift);
				singleProductHolder.tagImage.measure(0, 0);
				int width = singleProductHolder.tagImage.getMeasuredWidth() + singleProductHolder.tagImage.getPaddingRight();

				SpannableString spannableString = new SpannableString(orderItem.getProduct_name());
				LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(width, 0);
				spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				singleProductHolder.productNameText.setText(spannableString);
			} else {
				// The tag must be hidden here because holders are reused, and a row that showed a
				// tag before would still show it.
				singleProductHolder.tagImage.setVisibility(View.GONE);
				singleProductHolder.productNameText.setText(orderItem.getProduct_name());
			}
			singleProductHolder.specsNameText.setText(context.getResources().getString(R.string.format_specs_text, orderItem.getSpecsName() + ""));
			String totalPrice = StringUtils.formatPrice(String.valueOf(orderProduct.getTotalPrice()));
			// The order's total price is shown here, not a unit price: one product with quantity 2
			// at 12.5 shows 25.0.
			singleProductHolder.priceText.setText(totalPrice);
			singleProductHolder.countText.setText(context.getResources().getString(R.string.format_piece_text, orderItem.getNum() + ""));

			singleProductHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ClickUtils.isClickable()) return;
					if (AppState.getUserInfo() == null) {
						Toast.makeText(context, R.string.login_expired_text, Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(context, OrderDetailActivity.class);
					// Uses the product captured at bind time, not a position read at tap time.
					intent.putExtra("order_id", (orderProduct.getOrder_status() == EnumOrderType.TO_PAY_TYPE.getCode() || orderProduct.getOrder_status() == EnumOrderType.CLOSE_TYPE.getCode()) ? orderProduct.getOrder_id() : orderItem.getId() + "");
					intent.putExtra("order_status", orderProduct.getOrder_status());
					context.startActivity(intent);
				}
			});
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The view type from getItemViewType picks the layout: 1 inflates the multi-product card,
		// and any other value inflates the single-product card.
		if (viewType == 1) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_more_item, parent, false);
			return new MultiProductHolder(itemView);
		} else {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, parent, false);
			return new SingleProductHolder(itemView);
		}
	}

	class SingleProductHolder extends RecyclerView.ViewHolder {
		View container;
		ImageView productImage;
		ImageView tagImage;
		TextView productNameText;
		TextView specsNameText;
		TextView priceText;
		TextView countText;

		SingleProductHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.container);
			productImage = itemView.findViewById(R.id.product_image);
			tagImage = itemView.findViewById(R.id.tag_image);
			productNameText = itemView.findViewById(R.id.product_name_text);
			specsNameText = itemView.findViewById(R.id.specification_name_text);
			priceText = itemView.findViewById(R.id.price_text);
			countText = itemView.findViewById(R.id.count_text);
		}
	}

	class MultiProductHolder extends RecyclerView.ViewHolder {
		View container;
		RecyclerView productList;
		TextView totalPriceText;
		TextView quantityText;

		MultiProductHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.container);
			productList = itemView.findViewById(R.id.product_list);
			// Nested scrolling is turned off so the horizontal image strip does not take part in
			// the parent's nested scrolling.
			productList.setNestedScrollingEnabled(false);
			itemView.findViewById(R.id.footer_container);
			totalPriceText = itemView.findViewById(R.id.price_text);
			quantityText = itemView.findViewById(R.id.count_text);

			// The layout manager and decoration are set once per holder here and not on each bind,
			// so the decorations do not build up when rows are rebound.
			LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
			layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
			productList.setLayoutManager(layoutManager1);
			productList.addItemDecoration(new SpaceItemDecoration(context, 0f, 10f, 0f, 0f));
		}
	}

}
