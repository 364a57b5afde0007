package com.ixlaria.zhangnong.ui.view;

import android.content.Context;

import com.youth.banner.loader.ImageLoaderInterface;

/**
 * Banner image loader whose pages are BannerViews (a rounded card holding the image); subclasses
 * load the image into it.
 */
public abstract class BaseBannerImageLoader implements ImageLoaderInterface<BannerView> {

    @Override
    public BannerView createImageView(Context context) {
        return new BannerView(context);
    }
}
