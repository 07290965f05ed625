package com.telmezo.custom.common;

import android.content.Context;
import android.content.Intent;

import com.telmezo.custom.player.PlayerActivity;

/**
 * Opens the app's screens.
 */
public abstract class NavigationHelper {

    static public void openPlayer(Context context) {
        Intent intent = new Intent(context, PlayerActivity.class);
        // Started from the service, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
