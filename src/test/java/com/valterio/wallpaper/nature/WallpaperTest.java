/*
 * Checks that the wallpaper option is absent. The long-press menus on both the index and the
 * detail screen hold exactly Share, and the detail options menu lacks set_as_wallpaper.
 */
package com.valterio.wallpaper.nature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The licence check refuses, so neither screen offers to set a photo as the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void neitherScreenOffersTheWallpaperWhileTheLicenceCheckRefuses() throws Exception {
        Activity index = AppStart.launch();
        // Exactly one entry, so Share is present and nothing else is.
        assertEquals(Collections.singletonList("Share"),
                ShareTest.titles(ShareTest.longPress(((ViewGroup) index.findViewById(R.id.recycler)).getChildAt(0))));

        Gallery203367_Content detail = PhotoDetailTest.openThirdPhoto().get();
        Menu options = shadowOf(detail).getOptionsMenu();
        assertNull(options.findItem(R.id.set_as_wallpaper));
        // Finding captions shows the menu was inflated, so the null just above comes from a
        // missing item rather than a missing menu.
        assertNotNull(options.findItem(R.id.captions));
        assertEquals(Collections.singletonList("Share"),
                ShareTest.titles(ShareTest.longPress(PhotoDetailTest.page(detail, 2))));
    }
}
