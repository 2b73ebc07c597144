/*
 * Holds the Application object in a static field set in onCreate; getInstance returns null until
 * the application has been created.
 */
package com.valterio.wallpaper.nature;

import android.app.Application;

/**
 * The application; keeps the running instance for code that has no context of its own.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
