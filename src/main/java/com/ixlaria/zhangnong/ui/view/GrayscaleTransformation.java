/*
 * A Glide bitmap transformation that redraws each image in gray by drawing it through a
 * zero-saturation color filter onto a same-sized bitmap taken from Glide's pool. equals, hashCode
 * and the disk cache key all rest on one constant string, so Glide treats every instance as the
 * same transformation when caching.
 */
package com.ixlaria.zhangnong.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GrayscaleTransformation extends BitmapTransformation {

  @Override protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
    // The size comes from the source, not outWidth and outHeight, so this step never resizes; a
    // null source config falls back to ARGB_8888.
    Bitmap grayscaleBitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(),
        toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
    grayscaleBitmap.setDensity(toTransform.getDensity());
    Canvas grayscaleCanvas = new Canvas(grayscaleBitmap);
    ColorMatrix grayscaleCM = new ColorMatrix();
    grayscaleCM.setSaturation(0);
    Paint paint = new Paint();
    ColorMatrixColorFilter grayscaleCF = new ColorMatrixColorFilter(grayscaleCM);
    paint.setColorFilter(grayscaleCF);
    grayscaleCanvas.drawBitmap(toTransform, 0, 0, paint);
    return grayscaleBitmap;
  }

  @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // This string must change together with the one in hashCode whenever the output changes, or
    // cached results of the old output would be reused.
    messageDigest.update(("com.ixlaria.zhangnong.ui.view.GrayscaleTransformation.1").getBytes(CHARSET));
  }

  @Override public boolean equals(Object o) {
    return o instanceof GrayscaleTransformation;
  }

  @Override public int hashCode() {
    return ("com.ixlaria.zhangnong.ui.view.GrayscaleTransformation.1").hashCode();
  }

  @Override public String toString() {
    return "GrayscaleTransformation()";
  }
}
