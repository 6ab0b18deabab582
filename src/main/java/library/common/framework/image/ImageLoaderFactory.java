/*
 * Creates GlideDisplayable instances. Without a target, images go into the ImageView passed to
 * each display call; with a HolderGlideTarget, they go into that target.
 */
package library.common.framework.image;

import library.common.framework.image.glide.GlideDisplayable;
import library.common.framework.image.glide.HolderGlideTarget;

/**
 * 图片加载器的入口（Glide）
 */
public class ImageLoaderFactory {

    public static GlideDisplayable createDefault() {
        return new GlideDisplayable(null);
    }

    public static GlideDisplayable createGlideWithTarget(HolderGlideTarget target) {
        return new GlideDisplayable(target);
    }

    public static GlideDisplayable createGlideWithTarget(Class<GlideDisplayable> type, HolderGlideTarget target) {
        return new GlideDisplayable(target);
    }
}
