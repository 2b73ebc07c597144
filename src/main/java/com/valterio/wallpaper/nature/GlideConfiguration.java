package com.valterio.wallpaper.nature;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * ARGB_8888 stores four bytes per pixel, trading memory for full colour.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public void a(f_2 builder) {
        // Set the preferred decode format for the Bitmaps.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }

}
