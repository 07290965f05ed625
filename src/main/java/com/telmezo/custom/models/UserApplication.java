package com.telmezo.custom.models;

/**
 * The custom app's settings, such as its colour.
 */
public class UserApplication {

    private final int _primaryColor;

    public UserApplication(int primaryColor) {
        _primaryColor = primaryColor;
    }

    public int getPrimaryColor() {
        return _primaryColor;
    }
}
