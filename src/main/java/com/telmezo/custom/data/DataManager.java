package com.telmezo.custom.data;

import com.telmezo.custom.models.UserApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the app's current data: the UserApplication, null until it is set.
 */
@Singleton
public class DataManager {

    private UserApplication _application;

    @Inject
    public DataManager() {
    }

    public UserApplication getApplication() {
        return _application;
    }

    public void setApplication(UserApplication application) {
        _application = application;
    }
}
