/*
 * Loads a square notification large icon through the image loader and reposts the notification
 * once the bitmap arrives or fails. load starts a fetch only when the url changes and records the
 * builder to post. The Glide callbacks set the icon and call notify only while a load is pending,
 * so cancel, which clears the pending flag and the builder, stops a late result from reposting.
 * The last bitmap, or the default one, stays available through getLastImage.
 */
package com.telmezo.custom.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.prod.app_45388.R;
import com.telmezo.data.util.ObjectUtil;

public class SystemNotificationImageLoader extends SimpleTarget<Bitmap> {

    private final Context _context;
    private final ImageLoader _imageLoader;
    private final NotificationManagerCompat _manager;
    private final int _notificationId;
    private final Bitmap _defaultImage;

    private Bitmap _lastImage;
    private String _lastImageUrl;
    private NotificationCompat.Builder _builder;
    private boolean _loading;

    public SystemNotificationImageLoader(Context context, ImageLoader imageLoader, NotificationManagerCompat manager, int notificationId, Bitmap defaultImage) {
        // Both target dimensions come from the same dimension resource, so the requested bitmap is
        // square.
        super(
            context.getResources().getDimensionPixelSize(R.dimen.notification_image_size),
            context.getResources().getDimensionPixelSize(R.dimen.notification_image_size)
        );

        _context = context;
        _imageLoader = imageLoader;
        _manager = manager;
        _notificationId = notificationId;
        _defaultImage = defaultImage;
        _lastImage = _defaultImage;
        _lastImageUrl = null;
        _loading = false;
    }

    public void load(String url, NotificationCompat.Builder builder) {
        // Same url: a pending fetch keeps running but will post the newest builder, and a finished
        // one is not fetched again.
        if (ObjectUtil.safeEquals(_lastImageUrl, url)) {
            if (_loading) {
                _builder = builder;
            }

        } else {
            // Clears any earlier request on this target first, so its result cannot overwrite the
            // new url's.
            _imageLoader.clear(this);

            _loading = true;
            _lastImageUrl = url;
            _builder = builder;

            _imageLoader.loadThumbnailBitmap(_context, _lastImageUrl, this);
        }
    }

    public void cancel() {
        // An unfinished url is forgotten so that loading it again fetches it.
        if (_loading) {
            _lastImageUrl = null;
        }

        _builder = null;
        _loading = false;
        _imageLoader.clear(this);
    }

    public Bitmap getLastImage() {
        // A recycled bitmap can no longer be drawn, so the default is used and the url is
        // forgotten so that the next load fetches again.
        if (_lastImage != null && _lastImage.isRecycled()) {
            _lastImage = _defaultImage;
            _lastImageUrl = null;
        }

        return _lastImage;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        _lastImage = _defaultImage;

        // Only a pending load reposts; after cancel the builder is null and this block is skipped.
        if (_loading) {
            _loading = false;
            _builder.setLargeIcon(_lastImage);
            _manager.notify(_notificationId, _builder.build());
        }
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        _lastImage = resource;

        if (_loading) {
            _loading = false;
            _builder.setLargeIcon(_lastImage);
            _manager.notify(_notificationId, _builder.build());
        }
    }
}
