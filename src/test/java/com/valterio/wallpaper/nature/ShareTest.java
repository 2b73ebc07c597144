/*
 * Robolectric checks of sharing. They cover the long-press context menu on both screens, the
 * toolbar share action, and the content provider that serves asset files by path under its
 * authority. Each share must be an ACTION_CHOOSER wrapping an ACTION_SEND whose EXTRA_STREAM
 * points at the provider. The tests read that URI back through the ContentResolver and compare the
 * bytes with the asset. The last case turns the files folder into a plain file and expects nothing
 * to start.
 */
package com.valterio.wallpaper.nature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The asset path is appended as the URI path, for example Gallery203367/gallery_0/blue.jpg.
     */
    static final String ASSET_PROVIDER = "content://com.valterio.wallpaper.nature.provider.FileAssetProvider/";

    /** Long-presses the view and returns the context menu that opens. */
    static AlertDialog longPress(View view) {
        // True means the long press was handled, here by opening the context menu.
        assertTrue(view.performLongClick());
        // The menu is taken to be the latest dialog Robolectric recorded.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static List<String> titles(AlertDialog menu) {
        List<String> titles = new ArrayList<String>();
        // Each list entry is the MenuItem itself.
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Picks the entry of the menu and returns the intent that the chooser started with it offers. */
    static Intent choose(Activity activity, AlertDialog menu, String title) {
        // Entries are picked by title, so their order does not matter.
        shadowOf(menu.getListView()).performItemClick(titles(menu).indexOf(title));
        return sharedIntent(activity);
    }

    static Intent sharedIntent(Activity activity) {
        // The started activity is the chooser, and the share itself is carried in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }

    static byte[] read(InputStream input) throws IOException {
        // The try-with-resources closes the stream it was given, even when reading fails.
        try (InputStream in = input) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read gives -1 at the end, otherwise the number of bytes filled.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void indexLongPressSharesThePhotoThroughTheAssetProvider() throws Exception {
        Activity activity = AppStart.launch();
        AlertDialog menu = longPress(((ViewGroup) activity.findViewById(R.id.recycler)).getChildAt(2));
        assertEquals("Photo", shadowOf(menu).getTitle());

        Intent shared = choose(activity, menu, "Share");
        assertEquals("image/jpeg", shared.getType());
        Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The third cell's photo is blue.jpg, matching the Blue page in PhotoDetailTest.
        assertEquals(Uri.parse(ASSET_PROVIDER + "Gallery203367/gallery_0/blue.jpg"), uri);

        ContentResolver resolver = activity.getContentResolver();
        byte[] photo = read(activity.getAssets().open("Gallery203367/gallery_0/blue.jpg"));
        assertArrayEquals(photo, read(resolver.openInputStream(uri)));
        assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
        // A null projection must still yield the display name, size and mime_type columns.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("blue.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
    }

    @Test
    public void assetProviderRefusesAMissingAssetWithItsMessage() throws Exception {
        Activity activity = AppStart.launch();
        Uri missing = Uri.parse(ASSET_PROVIDER + "Gallery203367/gallery_0/missing.jpg");
        try {
            activity.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException expected) {
            // The expected message is "Unable to open " followed by the whole URI.
            assertEquals("Unable to open " + missing, expected.getMessage());
        }
        // Without a known length the size column is left out.
        try (Cursor cursor = activity.getContentResolver().query(missing, null, null, null, null)) {
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            // A row is still returned, with the display name taken from the last path segment.
            assertTrue(cursor.moveToFirst());
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }

    @Test
    public void detailSharesTheCurrentPhotoFromTheToolbarAndTheLongPressMenu() throws Exception {
        Gallery203367_Content activity = PhotoDetailTest.openThirdPhoto().get();
        byte[] photo = read(activity.getAssets().open("Gallery203367/gallery_0/blue.jpg"));

        shadowOf(activity).clickMenuItem(R.id.share);
        Intent fromToolbar = sharedIntent(activity);
        // The page view itself takes the long press because PhotoViewerFragment registers it for
        // the context menu.
        AlertDialog menu = longPress(PhotoDetailTest.page(activity, 2));
        assertEquals("Photo", shadowOf(menu).getTitle());
        Intent fromMenu = choose(activity, menu, "Share");

        for (Intent shared : new Intent[] {fromToolbar, fromMenu}) {
            // The grant flag lets the receiving app read the provider URI.
            assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
            // Only the authority and the bytes are checked, so the path of the detail screen's URI
            // is left open.
            assertEquals("com.valterio.wallpaper.nature.provider", uri.getAuthority());
            assertArrayEquals(photo, read(activity.getContentResolver().openInputStream(uri)));
        }
    }

    @Test
    public void detailToolbarShareStartsNothingWhenThePhotoCannotBeCopied() throws Exception {
        Gallery203367_Content activity = PhotoDetailTest.openThirdPhoto().get();
        // A plain file where the files folder should be makes the temp copy fail.
        File filesDir = activity.getFilesDir();
        // The folder is emptied first, since File.delete fails on a directory that still has files
        // in it.
        for (File file : filesDir.listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(filesDir.delete() && filesDir.createNewFile());

        shadowOf(activity).clickMenuItem(R.id.share);
        // Null means no chooser or other activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
