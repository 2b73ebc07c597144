/*
 * Robolectric checks of the start screen. They cover the grid's title, cell count and thumbnail
 * colour depth, each thumbnail's first pixel against its source photo, the 4dp spacing, the lack
 * of Up, and that tapping a cell starts the detail screen with the tapped position.
 */
package com.valterio.wallpaper.nature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

    @Test
    public void indexShowsATitledGridOfThumbnailsInTheirPhotosColours() throws Exception {
        Activity activity = AppStart.launch();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertTrue(AppStart.idleUntil(() -> AppStart.thumbnailsLoaded(recycler)));

        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        assertEquals("Nature Photos", actionBar.getTitle());
        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery203367_photo_index_files);
        String[] photos = activity.getResources().getStringArray(R.array.Gallery203367_photo_files);
        // This equality holds only if every cell is laid out at once, so the whole grid must fit
        // on the test screen.
        assertEquals(thumbnails.length, recycler.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // The cast expects the loader to have set a BitmapDrawable, as ImageLoader does.
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // GlideConfiguration asks for full colour, where Glide would otherwise decode a JPEG as RGB_565.
            assertEquals(Bitmap.Config.ARGB_8888, shown.getConfig());
            // The pixel is compared with the full photo in gallery_0, not the thumbnail file; the
            // thumbnails array only gives the count.
            try (InputStream photo = activity.getAssets().open("Gallery203367/gallery_0/" + photos[i])) {
                assertEquals(BitmapFactory.decodeStream(photo).getPixel(0, 0), shown.getPixel(0, 0));
            }
        }

        // Gaps of 4dp around each cell; the start screen has no parent and so offers no Up.
        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
        // Expected pixels for 4dp; for example, density 1.0 gives 4.
        int gap = Math.round(4 * activity.getResources().getDisplayMetrics().density);
        // Child 1 is used, and the left and top insets are its own decoration only.
        assertEquals(gap, layoutManager.getLeftDecorationWidth(recycler.getChildAt(1)));
        assertEquals(gap, layoutManager.getTopDecorationHeight(recycler.getChildAt(1)));
        // A zero bit means Up is not shown.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void tappingTheThirdThumbnailOpensTheThirdPhoto() throws Exception {
        Activity activity = AppStart.launch();
        RecyclerView recycler = activity.findViewById(R.id.recycler);

        // Positions are 0-based, so the third cell is child 2.
        recycler.getChildAt(2).performClick();

        // Robolectric records the started intent instead of launching it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery203367_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }
}
