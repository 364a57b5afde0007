/*
 * Builds a full-width, cancelable dialog with a transparent background that holds a tips image in
 * a non-zoomable PhotoView and a close control. The constructor inflates the layout and wires the
 * close button. show(AppTipsItem) then loads the item's image URL into the view with Glide.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.AppTipsItem;
import com.github.chrisbanes.photoview.PhotoView;

public class AppTipsDialog extends Dialog {

    private Activity activity;
    private PhotoView photoView;

    @SuppressLint("InflateParams")
    public AppTipsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setCancelable(true);
        // The title feature has to be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_app_tips, null);
        setContentView(contentView);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View btnClose = contentView.findViewById(R.id.tv_close);
        photoView = (PhotoView) contentView.findViewById(R.id.photo_view);
        // With zoom turned off, the PhotoView acts as a plain image view.
        photoView.setZoomable(false);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_close) {
                    dismiss();
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public void show(AppTipsItem appTipsItem) {
        // A null item returns without loading anything, and this method does not call the
        // inherited show().
        if (appTipsItem == null) {
            return;
        }

        String urlStr = appTipsItem.getTips_img();
        // Only the first entry of a comma-separated list is loaded: "a.png,b.png" gives "a.png". A
        // value without a comma is used whole, and an empty or null value is passed to Glide as it
        // is.
        String imageUrl = (TextUtils.isEmpty(urlStr) || !urlStr.contains(",")) ? urlStr : urlStr.split(",")[0];
        RequestOptions requestOptions = new RequestOptions();
        Glide.with(activity).load(imageUrl).apply(requestOptions).into(photoView);
    }
}
