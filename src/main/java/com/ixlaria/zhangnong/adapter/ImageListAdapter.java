/*
 * Shows a list of image URLs as rows of single images, loading each into its ImageView with Glide
 * over a placeholder and passing taps to an optional int callback. setImageUrls replaces the whole
 * list and refreshes every row, and the row count follows that list.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.net.IntCallback;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.R;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter {

	/**
	 * The adapter's own list: setImageUrls copies entries in, so later edits to the caller's list
	 * show only after another setImageUrls call.
	 */
	private List<String> imageUrls;
	private Context context;
	private IntCallback itemClickListener;

	public ImageListAdapter(Context context) {
		this.imageUrls = new ArrayList<String>();
		this.context = context;
	}

	public void setItemClickListener(IntCallback callback) {
		this.itemClickListener = callback;
	}

	public void setImageUrls(List<String> urls) {
		// A null or empty argument leaves this list empty, so getItemCount returns 0.
		if (!imageUrls.isEmpty()) imageUrls.clear();
		if (urls != null && !urls.isEmpty()) imageUrls.addAll(urls);
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return imageUrls.size();
	}

	@SuppressLint("CheckResult")
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (imageUrls.isEmpty()) return;
		String url = imageUrls.get(position);
		// A null entry returns before any image load or listener is set on the row.
		if (url == null) return;

		ImageHolder imageHolder = (ImageHolder) holder;

		// The image load and the click listener are both set only when isContextAlive returns
		// true; otherwise the row is left as it was.
		if (CacheUtils.isContextAlive(context)) {
			RequestOptions options = new RequestOptions();
			options.placeholder(R.mipmap.ic_banner_def);
			Glide.with(context).load(url).apply(options).into(imageHolder.image);

			imageHolder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null)
						itemClickListener.onResult(holder.getAdapterPosition());
				}
			});
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_image_item, parent, false);
		return new ImageHolder(itemView);
	}

	class ImageHolder extends RecyclerView.ViewHolder {

		ImageView image;

		public ImageHolder(View itemView) {
			super(itemView);
			image = itemView.findViewById(R.id.image);
		}
	}
}
