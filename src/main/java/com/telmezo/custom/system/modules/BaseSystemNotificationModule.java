/*
 * Base for the notification modules that run inside SystemNotificationsService. Subclasses hand a
 * NotificationCompat.Builder and an image url to show or enterForeground. Both build the
 * notification with the last loaded large icon and a dismiss intent for this module's id, post it,
 * mark the module visible, and start loading the url through SystemNotificationImageLoader with
 * the same builder. The module stops being visible when onIntent sees a dismissal for its id, or
 * when exitForeground removes the notification; both cancel the pending image load.
 */
package com.telmezo.custom.system.modules;

import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.system.SystemNotificationHelper;
import com.telmezo.custom.system.SystemNotificationImageLoader;
import com.telmezo.custom.system.SystemNotificationsService;

/**
 * A module of SystemNotificationsService: owns one notification id, posts its notification, in the
 * foreground or not, and loads its large icon.
 */
public abstract class BaseSystemNotificationModule {

    private final SystemNotificationsService _service;
    private final int _id;
    private final NotificationManagerCompat _manager;
    private final SystemNotificationImageLoader _notificationImageLoader;
    /**
     * True from the first show or enterForeground until a dismissal or exitForeground(true);
     * exitForeground(false) leaves it true.
     */
    private boolean _visible;

    public BaseSystemNotificationModule(SystemNotificationsService service, int id, ImageLoader imageLoader, int placeholderResId) {
        _service = service;
        _id = id;
        _manager = NotificationManagerCompat.from(service);
        // The placeholder resource is decoded once, here. The image loader gets the same
        // notification manager and id as this module.
        _notificationImageLoader = new SystemNotificationImageLoader(service, imageLoader, _manager, id,
            BitmapFactory.decodeResource(service.getResources(), placeholderResId));
    }

    /**
     * =========================================================================================
     * Lifecycle
     * =========================================================================================
     */

    public void onCreate() {
    }

    public void onIntent(Intent intent, int flags, int startId) {
        // Every module sees every intent, so the check is made against this module's own id.
        if (SystemNotificationHelper.hasBeenDismissed(intent, _id)) {
            _visible = false;
            _notificationImageLoader.cancel();
        }
    }

    public void onDestroy() {
        _notificationImageLoader.cancel();
    }

    /**
     * =========================================================================================
     * Accessors
     * =========================================================================================
     */

    public SystemNotificationsService getService() {
        return _service;
    }

    public Class<? extends SystemNotificationsService> getServiceClass() {
        return _service.getClass();
    }

    public Resources getResources() {
        return _service.getResources();
    }

    public boolean isVisible() {
        return _visible;
    }

    /**
     * =========================================================================================
     * Notification
     * =========================================================================================
     */

    protected void show(NotificationCompat.Builder builder, String imageUrl) {
        // The notification is posted at once with whatever large icon getLastImage returns. The
        // image for imageUrl can only arrive later through the loader.
        _manager.notify(_id, _build(builder));
        _loadImage(builder, imageUrl);
    }

    protected void enterForeground(NotificationCompat.Builder builder, String imageUrl) {
        // Same as show, but posts through startForeground, which ties the notification to the
        // service running in the foreground.
        _service.startForeground(_id, _build(builder));
        _loadImage(builder, imageUrl);
    }

    protected void exitForeground(boolean removeNotification) {
        _service.stopForeground(removeNotification);

        // With false, the notification stays posted and the module stays visible; only the
        // foreground tie is dropped.
        if (removeNotification) {
            _manager.cancel(_id);
            _notificationImageLoader.cancel();
            _visible = false;
        }
    }

    private Notification _build(NotificationCompat.Builder builder) {
        // Each build sets the large icon and the dismiss intent anew, so subclasses need not set
        // either on their builder, and any value they set is overwritten.
        return builder
            .setLargeIcon(_notificationImageLoader.getLastImage())
            .setDeleteIntent(SystemNotificationHelper.createDismissIntent(_service, _id))
            .build();
    }

    private void _loadImage(NotificationCompat.Builder builder, String imageUrl) {
        _visible = true;
        _notificationImageLoader.load(imageUrl, builder);
    }
}
