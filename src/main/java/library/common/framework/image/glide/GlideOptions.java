/*
 * Builds RequestOptions from placeholder and error drawable resource ids; the circle variant adds
 * a circle crop to the same options.
 */
package library.common.framework.image.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide的占位图和出错图选项
 */
public class GlideOptions {

    public static RequestOptions withOptions(int placeholder, int error) {
        return new RequestOptions().placeholder(placeholder).error(error);
    }

    public static RequestOptions withCircleOptions(int placeholder, int error) {
        return withOptions(placeholder, error).circleCrop();
    }
}
