package com.telmezo.custom;

import android.content.Intent;

import com.telmezo.custom.system.SystemNotificationsService;

/**
 * The app's start: builds the injector and starts the system notifications service.
 */
public class Application extends android.app.Application {

    static private AppComponent _injector;

    static public AppComponent injector() {
        return _injector;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        _injector = DaggerAppComponent.factory().create(this);
        startService(new Intent(this, SystemNotificationsService.class));
    }
}
