/*
 * Shows the app's bundled asset photos as a grid of square thumbnails, opens a detail activity
 * when one is tapped, and offers a long-press menu to set a photo as the wallpaper or share it.
 * onCreate sizes the columns and wires PhotoAdapter, whose view holders send taps to onItemClick
 * and build context menus. Each menu item's group id picks the action and its item id carries the
 * adapter position back to onContextItemSelected. The wallpaper action may first wait for the
 * storage permission in onRequestPermissionsResult, using pendingItemId. setWallpaper or
 * applyWallpaper then run, sharing the awaitingWallpaperResult flag with WallpaperReceiver, which
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.valterio.wallpaper.nature;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo gallery index overview.
 */
public class Gallery203367 extends AndromoActivity implements ItemClickListener {

    private int selectedIndex = -1;


    /**
     * True when the option to set a photo as the wallpaper is offered.
     */
    private static boolean wallpaperAllowed = !LicenseCheck.isRestricted();
    /**
     * True when the option to share a photo is offered.
     */
    private static boolean shareAllowed = true;


    protected RecyclerView recyclerView;
    /**
     * Chosen in onCreate from layoutMode: a GridLayoutManager with columnCount spans in grid mode,
     * otherwise a LinearLayoutManager.
     */
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;                                                             // The adapter for the photo grid.
    /**
     * 0 shows the index as a list, 1 shows it as a grid.
     */
    private int layoutMode = 1;

    /**
     * True while waiting for the broadcast that the wallpaper has been changed by this activity.
     */
    private boolean awaitingWallpaperResult = false;
    /**
     * A receiver to listen for the broadcast that the system's wallpaper has changed.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * The width of a grid column.
     */
    private int columnWidth = 0;
    /**
     * The number of grid columns to display on the index.
     */
    private int columnCount = 0;

    // For runtime permissions.
    int permissionRequestCode;
    /**
     * Adapter position of the photo whose wallpaper request is waiting on the storage permission
     * answer; it is written before the request so onRequestPermissionsResult, which runs later,
     * knows which photo to use.
     */
    private int pendingItemId;

    //Navigation Stuff
    int contentIndex = -1; // The content index, starts from zero.

    /**
     * Static, so every instance of this activity shares one navigator.
     */
    private static AndromoActivity.ParentNavigator navigationHelper =
            new AndromoActivity.ParentNavigator();

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery203367_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listen for wallpaper changes to confirm a wallpaper set from this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole life of the activity and paired with the unregisterReceiver
        // call in onDestroy; without that pairing the receiver would leak when the activity is
        // destroyed.
        registerReceiver(wallpaperReceiver, filter);

        // The field starts at -1, so on a fresh instance the index is always read from
        // NavigationState here.
        if (contentIndex == -1) {
            contentIndex = NavigationState.getContentIndex(this);
        }
        setToolbarTitle(R.string.Gallery203367_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Determine the maximum width of a grid column.
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Uses a third of the shorter side so at least three columns fit across. For example,
            // on a 1080x1920 portrait display the width is min(360, 640) = 360, giving 1080 / 360
            // = 3 columns of 360 pixels.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / columnWidth;

            // Rounds the column count up when the division leaves a remainder. On a 1920x1080
            // landscape display the width is 360, 1920 / 360 = 5 but 5 < 5.33, so 6 columns are
            // used and each is then stretched to 1920 / 6 = 320 pixels.
            if (columnCount < (display.getWidth() / (double) columnWidth)) {
                columnCount++;
            }

            // Stretch the columns so the grid fills the display width.
            columnWidth = display.getWidth() / columnCount;

            // Configure the layout manager.
            recyclerView.setHasFixedSize(true);

            // layoutMode is fixed at 1 in this class, so the grid branch is taken; any value other
            // than 0 or 1 falls back to a list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Configure the adapter.
            photoAdapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing between cells is only added in grid mode.
            if (layoutMode == 1) {
                final SpaceItemDecoration itemDecoration = new SpaceItemDecoration(this, 4.0F);

                recyclerView.addItemDecoration(itemDecoration);
            }

            // Set the adapater to the recycler view.
            recyclerView.setAdapter(photoAdapter);
        }

        // The banner goes into the contentAdLayout container; onDelayedAdLoad loads it again into
        // the same container.
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        //Loading Delayed Ad
        AdBanner.load(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The item id is the adapter position that PhotoViewHolder.onCreateContextMenu passed to
        // menu.add, so it doubles as the photo index.
        final int id = item.getItemId();

        // RecyclerView.NO_POSITION (-1) arrives when the holder had no adapter position as the
        // menu was built; such items go straight to the superclass.
        if (id != RecyclerView.NO_POSITION) {
            final int groupID = item.getGroupId();

            // Group 1 is the wallpaper action and group 3 is the share action, matching the groups
            // PhotoViewHolder adds.
            switch (groupID) {
                case 1: {
                    if (wallpaperAllowed) {
                        // Request code 2 is the value onRequestPermissionsResult matches to resume
                        // the wallpaper action.
                        permissionRequestCode = 2;

                        pendingItemId = id;

                        if (ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The system reports that an explanation should be shown first, so a
                            // dialog with the reason is shown and the request is only made from
                            // its positive button.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);

                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        // Cancel does nothing, so the wallpaper is not set and
                                        // pendingItemId keeps its value until the next request
                                        // overwrites it.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery203367.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this).setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create()
                                        .show();
                            } else {
                                // Asks for the permission directly with the same code 2 that
                                // permissionRequestCode holds.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // With the permission already granted the wallpaper is set at once,
                            // with no callback round trip.
                            setWallpaper(pendingItemId);
                        }
                    }

                    return true;
                }

                case 2: {

                    // Group 2 is consumed without any action; the view holder adds no items in
                    // this group.
                    return true;
                }

                case 3: {
                    if (shareAllowed) {
                        Intent intent = null;

                        // Shares the photo as a JPEG through a content URI whose path is the asset
                        // path from getPhotoPath, for example
                        // ".../FileAssetProvider/Gallery203367/gallery_0/" followed by the file
                        // name.
                        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        final String photoPath = getPhotoPath(id);
                        if (photoPath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.valterio.wallpaper.nature.provider.FileAssetProvider/"
                                            .concat(photoPath)));

                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        // intent stays null when getPhotoPath gives no path, and then nothing is
                        // started.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }

                    return true;
                }

                default: {
                    return super.onContextItemSelected(item);
                }
            }
        }

        // Reached only for items whose id is NO_POSITION.
        return super.onContextItemSelected(item);
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // grantResults is empty when the request is interrupted, so the length is checked
                // before index 0 is read; a denial leaves the wallpaper unset.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setWallpaper(pendingItemId);
                }

                break;
            }

            default: {
                // Other request codes are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // There are no items of this activity's own here; every item goes to the superclass.
        switch (item.getItemId()) {
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    /**
     * Gets an asset location as a string from the photo array resource.
     *
     * @param index A valid index (row) from the array of photos.
     *
     * @return The photo location from the array resource.
     */
    private String getPhotoPath(final int index) {
        // Loads the full-size photo list; a row must exist for index, or the array access throws.
        final Resources resources = getResources();
        String itemData = "";

        final String[] photoFiles = resources.getStringArray(R.array.Gallery203367_photo_files);
        // The asset path is the fixed folder plus the array entry, e.g. entry "x.jpg" becomes
        // "Gallery203367/gallery_0/x.jpg".
        if (photoFiles[index] != "") {
            itemData = "Gallery203367/gallery_0/" + photoFiles[index];
        }

        return itemData;
    }

    /**
     * Sets the currently selected photo as the wallpaper.
     *
     * @param index A valid index (row) from the photo array.
     */
    private void setWallpaper(final int index) {
        if (wallpaperAllowed) {
            // Below Gingerbread, unless WallpaperHelper prefers a chooser, the asset is streamed
            // straight to the WallpaperManager; every other case goes through applyWallpaper and
            // the system chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperHelper.prefersChooser()) {
                final String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast this call
                        // triggers makes WallpaperReceiver show the success toast; it is cleared
                        // again on failure so a later change by another app does not.
                        awaitingWallpaperResult = true;

                        final InputStream stream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(Gallery203367.this).setStream(stream);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (final IOException exception) {
                        awaitingWallpaperResult = false;
                        Toast.makeText(Gallery203367.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                applyWallpaper(index);
            }
        }
    }

    /**
     * Offers the photo to other apps to be set as the wallpaper, setting it directly if no app can take it.
     *
     * @param index A valid index (row) from the photo array.
     */
    private void applyWallpaper(final int index) {
        if (wallpaperAllowed) {
            final String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                final Uri imageUri = copyAssetToGallery(index, wallpaperAllowed);
                final Uri uri = findOrInsertMediaUri(this, new File(imageUri.getPath()));

                // uri is null when the file has no MediaStore row and does not exist on disk; then
                // nothing is offered.
                if (uri != null) {
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the app chosen by the user open the MediaStore URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (final ActivityNotFoundException exception) {
                        // Reached when no app can handle ACTION_ATTACH_DATA: WallpaperHelper's
                        // fallback is used if it has one, otherwise the asset is streamed to
                        // WallpaperManager as in setWallpaper.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openFallback(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        awaitingWallpaperResult = true;

                                        final InputStream stream = getResources()
                                                .getAssets().open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(Gallery203367.this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (final IOException alsoFailedException) {
                                        awaitingWallpaperResult = false;

                                        Toast.makeText(Gallery203367.this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (final NullPointerException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * builds its content URI from the row id, e.g. id 42 gives EXTERNAL_CONTENT_URI followed by
     * "/42". With no row but an existing file, a row holding only the path is inserted; with
     * neither, null is returned.
     */
    private static Uri findOrInsertMediaUri(final Context context, final File imageFile) {
        final String filePath = imageFile.getAbsolutePath();
        Uri imageUri = null;

        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {filePath},
                null);
        if ((cursor != null) && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);

            imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on both the found and the inserted paths, after its id has been
        // read.
        if (cursor != null) {
            cursor.close();
        }

        return imageUri;
    }

    /**
     * Copies an asset photo to the device's gallery.
     *
     * @param index The index of the photo within the asset photo array.
     * @param forWallpaper True if the photo should be copied to work for wallpapers.
     *
     * @return The URI of the image created on the gallery, or null if there is no photo.
     */
    private Uri copyAssetToGallery(final int index, final boolean forWallpaper) {
        Uri newImageUri = null;
        File newImageFile = null;

        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // For an asset path ending in "x.jpg" the last segment is "x.jpg" and the
                // extension ".jpg"; the name must contain a dot, since lastIndexOf is used before
                // any null or empty check.
                String fileName = assetUri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));

                // In wallpaper mode the base name becomes "wallpaper" and the asset's extension is
                // kept, so repeated copies become wallpaper.jpg, wallpaper1.jpg and so on.
                if (forWallpaper) {
                    if ((fileName != null) && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if ((fileName == null) || ("".equals(fileName))) {
                    fileName = "image";
                    extension = ".jpg";
                }

                File imagePath = null;
                // Froyo and later use the public Pictures directory; older builds build the same
                // Pictures path by hand. Both end in the app's own subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Amazing Nature Wallpaper");
                } else {
                    imagePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
                            "Amazing Nature Wallpaper");
                }

                if (!imagePath.exists()) {
                    // mkdirs also creates any missing parent folders.
                    imagePath.mkdirs();
                }

                final String fileAbsolutePath = imagePath.getAbsolutePath();
                String newImageUrl = null;
                if (fileAbsolutePath != null) {
                    newImageUrl = uniqueFileName(fileAbsolutePath, fileName, extension);
                }

                if (newImageUrl != null) {
                    newImageUri = Uri.parse(newImageUrl);
                    if (newImageUri != null) {
                        newImageFile = new File(newImageUri.getPath());
                    }
                }

                if (newImageFile != null) {
                    try {
                        final AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
                        copyDescriptorToFile(assetFileDescriptor, newImageFile);
                        // The media scanner broadcast makes the new file show up in gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageUri));
                    } catch (final IOException exception) {
                        exception.printStackTrace();
                        // A failed copy removes the partial file, yet the URI is still returned
                        // below.
                        newImageFile.delete();
                    }
                }

                return newImageUri;
            }
        }

        return null;
    }

    private static String uniqueFileName(final String folder, String fileNameNoExtension, final String fileExtension) {
        String fileName = fileNameNoExtension + fileExtension;
        File file = new File(folder, fileName);
        int postfix = 0;

        while (file.exists()) {
            postfix++;

            fileName = fileNameNoExtension + postfix + fileExtension;
            file = new File(folder, fileName);
        }

        return "file://" + folder + File.separator + fileName;
    }
    /**
     * Writes an asset to a file on external storage.
     *
     * @param descriptor The asset's file descriptor.
     * @param destinationFile A file that will be created/overwritten to contain the asset.
     *
     * @throws IOException If reading the asset or writing the file fails.
     */
    private static void copyDescriptorToFile(final AssetFileDescriptor descriptor, final File destinationFile) throws IOException {
        // Copies in 8192-byte blocks through buffered streams.
        final int blockSize = 8192;
        final byte[] buffer = new byte[blockSize];
        int readSize = 0;

        InputStream input = null;
        OutputStream output = null;

        try {
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destinationFile));

            // read returns -1 at the end of the asset, and only the bytes actually read are
            // written, so a short final block is not padded.
            while ((readSize = input.read(buffer)) != -1) {
                output.write(buffer, 0, readSize);
            }
        } catch (final IOException exception) {
            exception.printStackTrace();
            // Rethrown after logging so copyAssetToGallery can delete the partial file.
            throw exception;
        } finally {
            // Input is closed before output; closing the buffered output also flushes its last
            // block to the file.
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (final IOException exception) {
                exception.printStackTrace();
                throw exception;
            }
        }
    }


    /**
     * A receiver that receives a broadcast when the system's wall paper changes.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Only changes started by this activity toast; clearing the flag makes later wallpaper
            // changes from elsewhere pass silently.
            if (awaitingWallpaperResult) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                awaitingWallpaperResult = false;
            }
        }
    }

    @Override
    public final void onItemClick(final int position) {
        try
        {
            // The detail activity is found by class name; if no such class exists, the tap is
            // ignored.
            final Class<?> contentClass = Class.forName("com.valterio.wallpaper.nature.Gallery203367_Content");
            final Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP brings back an existing detail instance from the back stack instead of
            // stacking a new one, and index_position tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.start(this, intent);
        }
        catch (final ClassNotFoundException e)
        {
        }
    }

    /**
     * An adapter that backs a list/grid view of images, loading images from assets.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * An image loader for the thumbnails.
         */
        private ImageLoader imageLoader = null;
        /**
         * The width of columns. This is the same on all items in the grid.
         */
        private int columnWidth;

        /**
         * A clickListener provided by the hosting activity.
         */
        private ItemClickListener clickListener = null;

        /**
         * The file names of the photos in the adapter.
         */
        String[] fileNames;
        /**
         * Thumbnails come from this array while getPhotoPath reads Gallery203367_photo_files, so
         * the two arrays must line up row for row for a menu action to act on the photo that was
         * pressed.
         */
        int photoFilesResId = R.array.Gallery203367_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Fill the holder with the given entry values.
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
                // Thumbnail assets sit in the same folder prefix that getPhotoPath uses.
                final String fileName = "Gallery203367/gallery_0/" + fileNames[position];

                final ImageLoadRequest request = new ImageLoadRequest(photoHolder.thumbnail, fileName);

                // The view is tagged with the file it should show before the load is started.
                photoHolder.thumbnail.setTag(fileName);

                final BitmapDrawable drawable = imageLoader.loadImage(fileName, request);

                // A drawable returned at once is shown and the tag cleared; on null the tag keeps
                // the file name and the view keeps whatever image it showed before.
                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        public PhotoAdapter(final Context context, final int columnWidth, final ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);

            // One loader is taken from ImageLoader.getInstance for the given context.
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();

            fileNames = resources.getStringArray(photoFilesResId);

            this.columnWidth = columnWidth;

            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of the thumbnail array, so every position passed to
            // bind or the menu is a valid row of it.
            return fileNames.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflate the view using the item entry XML.
            final Context context = parent.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View itemView = inflater.inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same column width and the activity as its click listener.
            return new PhotoViewHolder(itemView, columnWidth, clickListener);
        }

        /**
         * Holds the thumbnail of one grid entry and handles its clicks and context menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            /**
             * The image to display an image in this item.
             */
            ImageView thumbnail = null;

            /**
             * A clickListener provided by the hosting activity.
             */
            private ItemClickListener clickListener = null;

            public PhotoViewHolder(final View itemView, final int columnWidth, final ItemClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;
                itemView.setOnClickListener(this);

                // The long-press menu is only hooked up when at least one of its two options is
                // offered.
                if (wallpaperAllowed || shareAllowed) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Makes each thumbnail a square of columnWidth on both sides, so rows have a
                    // uniform height.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
                }
            }

            @Override
            public final void onClick(final View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the item is pending layout,
                    // and it is passed on unchanged.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }


            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View view,
                                                  final ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id and the group id (1 wallpaper, 3 share)
                // picks the action, which is how onContextItemSelected finds both.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperAllowed) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareAllowed) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }
}
