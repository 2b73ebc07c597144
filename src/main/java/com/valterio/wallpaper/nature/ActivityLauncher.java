/*
 * Static helper that starts the given intent from the given activity; it cannot be instantiated.
 */
package com.valterio.wallpaper.nature;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens of the app.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
