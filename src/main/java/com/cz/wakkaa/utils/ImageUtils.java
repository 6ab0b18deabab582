/*
 * Wraps the shared image loader so callers can show network, Drawable and local images in an
 * ImageView with one static call. Each call builds a fresh loader from ImageLoaderFactory, in most
 * cases bound to a HolderGlideTarget that wraps the same view, then passes context, view, source
 * and options; no state is kept between calls. Overloads that take placehldr and errorHolder
 * forward those resource ids, and the others call the loader's overloads without them.
 */
package com.cz.wakkaa.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import library.common.framework.image.ImageLoaderFactory;
import library.common.framework.image.glide.GlideDisplayable;
import library.common.framework.image.glide.GlideOptions;
import library.common.framework.image.glide.HolderGlideTarget;

public class ImageUtils {


    /**
     * 清除内存
     *
     * @param context
     */
    public static void clearMemory(Context context) {
        // Empties Glide's in-memory cache; Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

    /**
     * 显示圆角图片
     *
     * @param context
     * @param url
     * @param radius
     * @param iv
     */
    public static void displayRoundedCorners(Context context, String url, int radius, ImageView iv, int placehldr, int errorHolder) {
        // The view is used twice: wrapped as the load target and passed as the view to display in.
        ImageLoaderFactory.createGlideWithTarget(new HolderGlideTarget(iv))
                .displayRoundedCorners(context, iv, url, radius, placehldr, errorHolder);
    }

    /**
     * 显示圆角图片
     *
     * @param context
     * @param url
     * @param radius
     * @param iv
     */
    public static void displayRoundedCorners(Context context, Drawable url, int radius, ImageView iv, int placehldr, int errorHolder) {
        // Follows the same rounded-corner path, but the source is a Drawable already in memory
        // instead of a URL string.
        ImageLoaderFactory.createGlideWithTarget(new HolderGlideTarget(iv))
                .displayRoundedCorners(context, iv, url, radius, placehldr, errorHolder);
    }

    /**
     * 显示圆角图片
     *
     * @param context
     * @param url
     * @param radius
     * @param iv
     */
    public static void displayRoundedCorners(Context context, String url, int radius, ImageView iv) {
        ImageLoaderFactory.createGlideWithTarget(new HolderGlideTarget(iv))
                .displayRoundedCorners(context, iv, url, radius);
    }

    /**
     * 加载普通网络图片
     *
     * @param context
     * @param graphUrl
     * @param imageView
     */
    public static void display(Context context, String graphUrl, ImageView imageView, int placehldr, int errorHolder) {
        ImageLoaderFactory.createGlideWithTarget(new HolderGlideTarget(imageView))
                .display(context, imageView, graphUrl, placehldr, errorHolder);
    }

    /**
     * 加载普通网络图片
     *
     * @param context
     * @param graphUrl
     * @param imageView
     */
    public static void display(Context context, String graphUrl, ImageView imageView) {
        ImageLoaderFactory.createGlideWithTarget(new HolderGlideTarget(imageView))
                .display(context, imageView, graphUrl);
    }

    /**
     * 加载圆形网络图片
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void displayCircleHead(Context context, String url, ImageView iv, int placehldr, int errorHolder) {
        // Circle loading names GlideDisplayable explicitly and sets the placeholder and error
        // images through circle options, not through the display call.
        ImageLoaderFactory.createGlideWithTarget(GlideDisplayable.class, new HolderGlideTarget(iv))
                .withOptions(GlideOptions.withCircleOptions(placehldr, errorHolder))
                .displayCircle(context, iv, url);
    }


    /**
     * 加载本地图片
     *
     * @param context
     * @param file
     * @param imageView
     */
    public static void displayLocal(Context context, File file, ImageView imageView) {
        // The File and Integer overloads use the factory's default loader with no
        // HolderGlideTarget; the Integer is passed on as the image source.
        ImageLoaderFactory.createDefault().displayLocal(context, imageView, file);
    }

    /**
     * 加载本地图片
     *
     * @param context
     * @param file
     * @param imageView
     */
    public static void displayLocal(Context context, Integer file, ImageView imageView) {
        ImageLoaderFactory.createDefault().displayLocal(context, imageView, file);
    }

    /**
     * 加载本地图片
     *
     * @param context
     * @param file
     * @param imageView
     */
    public static void displayLocal(Context context, File file, ImageView imageView, int placehldr, int errorHolder) {
        // Unlike the plain File overload, this one binds a HolderGlideTarget and supplies the
        // placeholder and error images through GlideOptions.
        ImageLoaderFactory.createGlideWithTarget(GlideDisplayable.class, new HolderGlideTarget(imageView))
                .withOptions(GlideOptions.withOptions(placehldr, errorHolder))
                .displayLocal(context, imageView, file);
    }
}
