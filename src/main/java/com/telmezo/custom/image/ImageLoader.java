package com.telmezo.custom.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Loads the app's images through Glide.
 */
@Singleton
public class ImageLoader {

    @Inject
    public ImageLoader() {
    }

    /**
     * Loads the url as a Bitmap into the target, at the target's size.
     */
    public void loadThumbnailBitmap(Context context, String url, Target<Bitmap> target) {
        Glide.with(context).load(url).asBitmap().into(target);
    }

    public void clear(Target<?> target) {
        Glide.clear(target);
    }
}
