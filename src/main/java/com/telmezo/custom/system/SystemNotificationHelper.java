/*
 * Builds and reads the PendingIntents that route notification events back to
 * SystemNotificationsService, tagging each with a notification id in an extra so the service can
 * tell which notification sent it and whether it was a dismissal.
 */
package com.telmezo.custom.system;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public abstract class SystemNotificationHelper {

    static private final String ACTION_DISMISS = "com.telmezo.custom.prod.app_45388.SystemNotificationsService.ACTION_DISMISS";

    static private final String INTENT_EXTRA_ID = "notification_id";

    static public PendingIntent createDismissIntent(Context context, int notificationId) {
        Intent intent = new Intent(ACTION_DISMISS, null, context, SystemNotificationsService.class);
        return createPendingIntent(context, notificationId, intent);
    }

    /**
     * The id is also the request code: PendingIntent matching ignores extras, so two ids with the
     * same action would otherwise share one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite
     * its id extra.
     */
    static public PendingIntent createPendingIntent(Context context, int notificationId, Intent intent) {
        intent.putExtra(INTENT_EXTRA_ID, notificationId);
        return PendingIntent.getService(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    static public int getSystemNotificationId(Intent intent) {
        // Returns 0 for a null intent or one without the extra.
        return intent != null ? intent.getIntExtra(INTENT_EXTRA_ID, 0) : 0;
    }

    static public boolean hasBeenDismissed(Intent intent) {
        return ACTION_DISMISS.equals(intent != null ? intent.getAction() : null);
    }

    static public boolean hasBeenDismissed(Intent intent, int notificationId) {
        return hasBeenDismissed(intent) && getSystemNotificationId(intent) == notificationId;
    }
}
