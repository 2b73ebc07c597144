/*
 * Enumerates banner positions; CONTENT is the only one.
 */
package com.valterio.wallpaper.nature.ads;

/**
 * Where on a screen an ad banner is placed.
 */
public enum AdPlacement {
    CONTENT
}
