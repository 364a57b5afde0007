// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit, not served), over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class GlideEngine {

    /** Loads the url into the view, cropped to fill it, with corners of radius pixels. */
    public static void loadCornerImage(ImageView imageView, String url, RequestListener listener, float radius) {
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners((int) radius));
        Glide.with(imageView).load(url).apply(options).listener(listener).into(imageView);
    }
}
