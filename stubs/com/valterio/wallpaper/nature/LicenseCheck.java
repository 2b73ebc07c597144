package com.valterio.wallpaper.nature;

/**
 * Stand-in for the licence check: no licence service is reached here, so the app is always
 * restricted.
 */
public final class LicenseCheck {
    private LicenseCheck() {
    }

    public static boolean isRestricted() {
        return true;
    }
}
