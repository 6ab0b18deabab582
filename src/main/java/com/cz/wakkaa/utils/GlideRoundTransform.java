/*
 * Glide transformation that center-crops to the target size, then rounds the corners with a radius
 * converted from dp to px once, at construction. equals, hashCode and updateDiskCacheKey depend
 * only on that px radius. So Glide's memory and disk caches treat two instances with the same
 * radius as the same transformation and reuse their results.
 */
package com.cz.wakkaa.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：先居中裁剪到目标大小，再切 dp 大小的圆角（transform() 会替换掉前面的
 * centerCrop，所以裁剪在这里做）
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.cz.wakkaa.utils.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        // For example, 8 dp at density 3 gives a 24 px radius.
        radius = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is ID followed by the px radius, such as ID + "24". Changing ID or this format
        // makes earlier disk cache entries unreachable.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
