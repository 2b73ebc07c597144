/*
 * Pairs a target view with the asset name it was requested for; ImageLoader compares that name
 * with the view's tag.
 */
package com.valterio.wallpaper.nature;

import android.widget.ImageView;

/**
 * The view waiting for an asset image; it takes the image while its tag still names that asset.
 */
public class ImageLoadRequest {
    final ImageView imageView;
    final String assetName;

    public ImageLoadRequest(ImageView imageView, String assetName) {
        this.imageView = imageView;
        this.assetName = assetName;
    }
}
