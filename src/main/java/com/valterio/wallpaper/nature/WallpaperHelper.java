/*
 * Gives fixed answers for how the wallpaper is set. Both policy methods always return false, and
 * openFallback only shows a long toast with the failure message.
 */
package com.valterio.wallpaper.nature;

import android.app.Activity;
import android.widget.Toast;

/**
 * How the screens set a photo as the wallpaper.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * @return True if the photo must go through the "set as" chooser even where it could be set
     * directly.
     */
    public static boolean prefersChooser() {
        return false;
    }

    /**
     * @return True if, when no app takes the "set as" chooser, the user is told so instead of the
     * photo being set directly.
     */
    public static boolean hasFallback() {
        return false;
    }

    /**
     * Tells the user that the wallpaper could not be set.
     */
    public static void openFallback(Activity activity) {
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
