/*
 * Dagger component created with the application Context. The three inject methods fill the @Inject
 * fields of the service, the notification module and the player screen. The two getters hand out
 * the @Singleton managers, built once per component.
 */
package com.telmezo.custom;

import android.content.Context;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.system.SystemNotificationsService;
import com.telmezo.custom.system.modules.PlaybackSystemNotificationModule;
import com.telmezo.data.playback.PlaybackManager;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;

/**
 * The app's injector: one instance of each of its managers, handed to whatever calls inject.
 */
@Singleton
@Component
public interface AppComponent {

    void inject(SystemNotificationsService service);

    void inject(PlaybackSystemNotificationModule module);

    void inject(PlayerActivity activity);

    PlaybackManager playbackManager();

    DataManager dataManager();

    @Component.Factory
    interface Factory {
        AppComponent create(@BindsInstance Context context);
    }
}
