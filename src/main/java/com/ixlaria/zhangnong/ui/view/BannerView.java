/*
 * Builds a banner item in code: a full-size CardView with 10dp side margins and 10dp rounded
 * corners, wrapping a centre-cropped ImageView. The ImageView is exposed as a public field for
 * callers to fill.
 */
package com.ixlaria.zhangnong.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlaria.zhangnong.util.DensityUtil;

public class BannerView extends LinearLayout {

    public ImageView imageView;

    public BannerView(Context context) {
        super(context);
        initViews();
    }

    public BannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each constructor calls this once. Calling it again would add a second card and point
     * imageView at the new image.
     */
    public void initViews() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        CardView cardView = new CardView(getContext());
        LayoutParams cardViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cardViewParams.setMargins(DensityUtil.dpToPx(getContext(), 10.0F), 0, DensityUtil.dpToPx(getContext(), 10.0F), 0);
        cardView.setLayoutParams(cardViewParams);
        cardView.setRadius(DensityUtil.dpToPx(getContext(), 10.0F));
        imageView = new ImageView(getContext());
        // CENTER_CROP fills the rounded card and crops any overflow rather than leaving empty
        // bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cardView.addView(imageView);
        addView(cardView);
    }
}
