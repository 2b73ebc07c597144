/*
 * Shared helpers for the other Robolectric tests. launch starts the launcher activity through its
 * whole startup, idleUntil polls the main looper, and thumbnailsLoaded is the usual condition to
 * poll for. The test itself waits for the thumbnails and then draws the window's decor view into
 * an ARGB_8888 bitmap, which native graphics mode fills with real pixels.
 */
package com.valterio.wallpaper.nature;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the device would (Robolectric is the host): the launcher's intent for the
 * package, its activity started, the thumbnails loaded, and a PNG of the screen written to
 * target/screen.png. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Starts the activity of the package's launch intent. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The class is taken from the manifest's launcher entry rather than written into the test.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume until it is visible, so
        // views are laid out.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Runs the main looper, with short waits for background work, until the condition holds. */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds with a 25 ms sleep, roughly five seconds, before giving up with
        // false.
        for (int i = 0; i < 200; i++) {
            // Idling runs tasks posted to the main thread, such as image callbacks, and the sleep
            // gives background decoding time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** True once the grid shows cells and each cell's thumbnail has its image. */
    static boolean thumbnailsLoaded(ViewGroup recycler) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        // The loop passes trivially on an empty grid, so zero cells counts as not loaded.
        return recycler.getChildCount() > 0;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        final ViewGroup recycler = activity.findViewById(R.id.recycler);
        // The result is ignored here, so the screenshot is taken even if the wait times out.
        idleUntil(() -> thumbnailsLoaded(recycler));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
