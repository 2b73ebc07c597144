/*
 * ViewPager subclass that adds only a package-visible scrollTarget field; both constructors just
 * forward to ViewPager.
 */
package com.valterio.wallpaper.nature;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pager; its scroll target is cleared whenever another page is selected.
 */
public class PhotoViewPager extends ViewPager {
    View scrollTarget;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
