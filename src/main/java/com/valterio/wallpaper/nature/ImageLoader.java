/*
 * Process-wide singleton that turns asset names into BitmapDrawables. A hit in the in-memory map
 * returns at once. A miss starts a Glide load of the asset and returns null, and the finished load
 * fills the map and sets the image on the request's view. Callers must tag the view with the asset
 * name before calling, because the callback sets the image only while the tag still matches, which
 * keeps a reused view from showing an older photo.
 */
package com.valterio.wallpaper.nature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads asset images through Glide and keeps each loaded image for the next request.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private final Context context;
    /**
     * Entries are only ever added here, keyed by asset name.
     */
    private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();

    private ImageLoader(Context context) {
        // Keeping the application context means the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * @return The cached image, or null while it is loaded in the background; once loaded it is
     * set on the request's view if the view's tag still names the asset.
     */
    public BitmapDrawable loadImage(final String assetName, final ImageLoadRequest request) {
        BitmapDrawable cached = cache.get(assetName);
        if (cached != null) {
            return cached;
        }

        Glide.with(context).load("file:///android_asset/" + assetName).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        cache.put(assetName, drawable);
                        if (request.assetName.equals(request.imageView.getTag())) {
                            request.imageView.setImageDrawable(drawable);
                            // Clearing the tag marks the view as served.
                            request.imageView.setTag(null);
                        }
                    }
                });
        return null;
    }
}
