/*
 * Glide target that puts the loaded drawable into the ImageView it was built with, adding nothing
 * to DrawableImageViewTarget.
 */
package library.common.framework.image.glide;

import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * 把图片放进ImageView的Glide目标
 */
public class HolderGlideTarget extends DrawableImageViewTarget {

    public HolderGlideTarget(ImageView view) {
        super(view);
    }
}
