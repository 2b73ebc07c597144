/*
 * Both load overloads return without touching the layout.
 */
package com.valterio.wallpaper.nature;

import android.app.Activity;
import android.widget.LinearLayout;

import com.valterio.wallpaper.nature.ads.AdPlacement;

/**
 * Stand-in for the ad network's banner: no ad network is reached here, so no ad is shown and the
 * banner layout stays empty.
 */
public final class AdBanner {
    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout layout) {
        load(activity, layout, null);
    }

    public static void load(Activity activity, LinearLayout layout, AdPlacement placement) {
    }
}
