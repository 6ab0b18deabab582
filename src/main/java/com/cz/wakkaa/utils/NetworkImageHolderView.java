/*
 * One banner page. createView builds the ImageView and keeps it in the field, and updateUI loads
 * the page's image url into that same view, so createView must run first.
 */
package com.cz.wakkaa.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * 轮播图的一页：一张网络图片，整张显示在页内
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // FIT_CENTER scales the whole image to fit inside the view without cropping, so bands may
        // remain at the sides.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, String data) {
        Glide.with(context).load(data).into(imageView);
    }
}
