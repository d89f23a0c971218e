/*
 * Loads image URLs into ImageViews with Glide through one lazily created shared instance. Each
 * call passes the view's own context to Glide.with, so the request follows that context's
 * lifecycle, and into(imageView) replaces any earlier request on the same view.
 */
package net.velnelin.plbasiccommon.imageLoder.Glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide image loading, bound to the ImageView's context.
 */
public class PLImageLoaderUtil {

    private static volatile PLImageLoaderUtil instance;

    private PLImageLoaderUtil() {
    }

    public static PLImageLoaderUtil getInstance() {
        if (instance == null) {
            synchronized (PLImageLoaderUtil.class) {
                // The second null check under the lock, together with the volatile field, keeps
                // two racing threads from each creating an instance.
                if (instance == null) instance = new PLImageLoaderUtil();
            }
        }
        return instance;
    }

    public void loadImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public void loadImage(String url, int placeholder, ImageView imageView) {
        // The same resource serves as placeholder and error image, so a failed load leaves the
        // placeholder in place.
        Glide.with(imageView.getContext()).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public void loadCircleImage(String url, int placeholder, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder).circleCrop())
                .into(imageView);
    }
}
