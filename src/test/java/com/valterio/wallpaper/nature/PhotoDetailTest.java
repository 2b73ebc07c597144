/*
 * Robolectric checks of the photo detail screen, entered as a user would by tapping the third
 * thumbnail and starting the recorded intent. They cover the opening page, its text and image, a
 * swipe to the next page, the captions toggle across live pages and through re-creation, and Up
 * back to the index. The helpers reach into the screen's package-visible pager and pagerAdapter
 * fields to find each page's view.
 */
package com.valterio.wallpaper.nature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {

    /** Starts the app and taps the third thumbnail; the detail screen opens on its intent. */
    static ActivityController<Gallery203367_Content> openThirdPhoto() throws Exception {
        Activity index = AppStart.launch();
        ((android.view.ViewGroup) index.findViewById(R.id.recycler)).getChildAt(2).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        // Building from the recorded intent carries extras such as index_position into the detail
        // screen.
        return Robolectric.buildActivity(Gallery203367_Content.class, intent).setup();
    }

    static View page(Gallery203367_Content activity, int position) {
        // ViewPager keeps one page either side of the current one by default, which is why the
        // tests read only the current page and its neighbours.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    static String title(View page) {
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    static boolean captionShown(View page) {
        return page.findViewById(R.id.caption_area).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensOnTheTappedPhotoAndSwipesToTheNext() throws Exception {
        Gallery203367_Content activity = openThirdPhoto().get();
        // Item 2 shows that the tapped position from the intent was honoured.
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Blue", title(page));
        assertEquals("A blue placeholder photo.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // The photo arrives through ImageLoader's asynchronous callback, so the test waits for it.
        assertTrue(AppStart.idleUntil(() -> photo.getDrawable() != null));
        try (InputStream asset = activity.getAssets().open("Gallery203367/gallery_0/blue.jpg")) {
            assertEquals(BitmapFactory.decodeStream(asset).getPixel(0, 0),
                    ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
        }

        activity.pager.beginFakeDrag();
        // A negative drag moves the content left by 70% of the page width, past halfway, so the
        // pager should settle on the next page.
        activity.pager.fakeDragBy(-0.7f * activity.pager.getWidth());
        activity.pager.endFakeDrag();
        // The settle animation runs on the looper, so the test idles until it ends.
        AppStart.idleUntil(() -> activity.pager.getCurrentItem() == 3);

        assertEquals(3, activity.pager.getCurrentItem());
        assertEquals("Yellow", title(page(activity, 3)));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
        ActivityController<Gallery203367_Content> controller = openThirdPhoto();
        Gallery203367_Content activity = controller.get();
        // Captions start visible.
        assertTrue(captionShown(page(activity, 2)));

        shadowOf(activity).clickMenuItem(R.id.captions);
        // Waits for the fade's end action, because the area stays VISIBLE until the fade finishes
        // and only then becomes GONE.
        AppStart.idleUntil(() -> !captionShown(page(activity, 2)));
        assertEquals(false, captionShown(page(activity, 2)));
        // Neighbouring pages are hidden too, not just the current one.
        assertEquals(false, captionShown(page(activity, 1)));
        assertEquals(false, captionShown(page(activity, 3)));

        // setCaptionsVisible records the state in each fragment's arguments, which the fragment
        // manager keeps across re-creation.
        Gallery203367_Content recreated = controller.recreate().get();
        assertNotEquals(activity, recreated);
        assertEquals(false, captionShown(page(recreated, recreated.pager.getCurrentItem())));

        // Toggling again on the new instance shows the captions on the current page and its
        // neighbour.
        shadowOf(recreated).clickMenuItem(R.id.captions);
        AppStart.idleUntil(() -> captionShown(page(recreated, 2)));
        assertTrue(captionShown(page(recreated, 2)));
        assertTrue(captionShown(page(recreated, 3)));
    }

    @Test
    public void upReturnsToTheIndex() throws Exception {
        Gallery203367_Content activity = openThirdPhoto().get();
        ActionBar actionBar = activity.getSupportActionBar();
        // A non-zero bit means the detail screen offers Up.
        assertNotEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // AndromoActivity answers the home item by starting the parent with CLEAR_TOP and
        // finishing.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery203367.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
