package cn.com.ql.common_module.common.glideimageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Picture loading through Glide: the placeholder shows while loading and stays when loading
 * fails. Scaling follows the ImageView's scaleType.
 */
public class GlideLoader {

    /**
     * A picture from the network.
     */
    public static void loadUrl(String url, ImageView imageView, int placeholder) {
        // Glide.with(imageView) ties the request to the view's screen, so it stops when that
        // screen goes.
        Glide.with(imageView)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * An animated gif from the app's resources.
     */
    public static void loadGifImage(Context context, int resId, ImageView imageView) {
        // The load follows the lifecycle of context, not of the view.
        Glide.with(context).asGif().load(resId).into(imageView);
    }

    /**
     * A picture (or a video's first frame) from a file on the device, decoded at most
     * width x height pixels.
     */
    public static void loadLocalImage(Context context, String path, ImageView imageView, int width, int height,
                                      int placeholder) {
        // override caps the decoded size in pixels, saving memory for thumbnails; the placeholder
        // also covers a failed load.
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().override(width, height).placeholder(placeholder).error(placeholder))
                .into(imageView);
    }
}
