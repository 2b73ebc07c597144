/*
 * Static lookup of the running activity's index in the activity_000_classes string array.
 */
package com.valterio.wallpaper.nature;

import android.app.Activity;

import java.util.Arrays;

/**
 * Where a screen stands among the screens reached from the app's start.
 */
public final class NavigationState {
    private NavigationState() {
    }

    /**
     * @return The activity's position in activity_000_classes, or -1 if it is not listed.
     */
    public static int getContentIndex(Activity activity) {
        String[] classNames = activity.getResources().getStringArray(R.array.activity_000_classes);
        // Matches by fully qualified class name; for example, an array [A, B] with B running gives
        // 1.
        return Arrays.asList(classNames).indexOf(activity.getClass().getName());
    }
}
