/*
 * Builds Glide requests for a URL, file or other source, optionally cropped to a circle or given
 * rounded corners. Each request gets the stored RequestOptions applied. The result goes either to
 * the fixed HolderGlideTarget or to the ImageView passed in each call. The overloads that take
 * placeholder and error ids replace the stored options before loading, so those options stay in
 * effect for later calls on the same instance.
 */
package library.common.framework.image.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用Glide显示网络、本地图片，圆形或圆角
 */
public class GlideDisplayable {
    /**
     * When this is non-null, every display call ignores its ImageView argument and loads into this
     * target.
     */
    private final HolderGlideTarget target;
    private RequestOptions options = new RequestOptions();

    public GlideDisplayable(HolderGlideTarget target) {
        this.target = target;
    }

    /**
     * Replaces the options for later requests until a placeholder overload overwrites them again.
     */
    public GlideDisplayable withOptions(RequestOptions options) {
        this.options = options;
        return this;
    }

    private void into(RequestBuilder<Drawable> builder, ImageView iv) {
        if (target != null) {
            builder.apply(options).into(target);
        } else {
            builder.apply(options).into(iv);
        }
    }

    public void display(Context context, ImageView iv, String url) {
        into(Glide.with(context).load(url), iv);
    }

    public void display(Context context, ImageView iv, String url, int placeholder, int error) {
        options = GlideOptions.withOptions(placeholder, error);
        display(context, iv, url);
    }

    public void displayCircle(Context context, ImageView iv, String url) {
        into(Glide.with(context).load(url).transform(new CircleCrop()), iv);
    }

    public void displayCircle(Context context, ImageView iv, String url, int placeholder, int error) {
        options = GlideOptions.withOptions(placeholder, error);
        displayCircle(context, iv, url);
    }

    public void displayRoundedCorners(Context context, ImageView iv, Object source, int radius) {
        // The radius is clamped to at least 1 pixel, so 0 or -5 becomes 1, which RoundedCorners
        // accepts.
        into(Glide.with(context).load(source).transform(new RoundedCorners(Math.max(radius, 1))), iv);
    }

    public void displayRoundedCorners(Context context, ImageView iv, Object source, int radius, int placeholder, int error) {
        options = GlideOptions.withOptions(placeholder, error);
        displayRoundedCorners(context, iv, source, radius);
    }

    public void displayLocal(Context context, ImageView iv, Object file) {
        into(Glide.with(context).load(file), iv);
    }
}
