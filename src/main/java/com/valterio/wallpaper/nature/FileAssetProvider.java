/*
 * Serves files bundled in the app's assets through content URIs. The URI path, minus its leading
 * slash, is used as the asset name and opened with the AssetManager captured in onCreate. query
 * builds a one-row cursor with the display name, the size when known, a fixed JPEG MIME type and a
 * data column. openAssetFile and openTypedAssetFile return a descriptor for the same asset. The
 * write methods change nothing.
 */
package com.valterio.wallpaper.nature;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Assigned in onCreate. The query and open methods read it.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The leading slash is stripped, so a path of /images/a.jpg names the asset images/a.jpg.
        String assetFile = uri.getPath().substring(1);
        long size = 0L;
        if (assetFile != null) {
            try {
                // The descriptor is opened only to learn the asset's length. If openFd or close
                // throws an IOException, size stays 0.
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(assetFile);
                if (assetFileDescriptor != null) {
                    size = assetFileDescriptor.getLength();
                    try {
                        // The descriptor is closed at once because the cursor reports only the
                        // number.
                        assetFileDescriptor.close();
                    } catch (IOException exception) {

                    }
                }
            } catch (IOException exception){

            }
        }

        // The size column is only reported when the asset length is known
        String[] columns = null;
        // A zero-length asset is handled the same way as one that failed to open, and both omit
        // the size column.
        if (size == 0L){
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        }else {
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        }
        MatrixCursor matrixCursor = new MatrixCursor(columns);

        if (size == 0L) {
            // Row values must follow the column order chosen above. The display name and the data
            // column both hold the last path segment, so images/a.jpg gives a.jpg.
            matrixCursor.addRow(new Object[]{
                    uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
            });
        } else {
            matrixCursor.addRow(new Object[]{
                    uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()
            });
        }

        return matrixCursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The asset name is derived the same way as in query.
        String assetFile = uri.getPath().substring(1);

        if (assetFile == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        } else {
            try {
                // The requested mode is never consulted. The caller becomes responsible for
                // closing the returned descriptor.
                return assetManager.openFd(assetFile);
            } catch (IOException exception) {
                // The IOException is rethrown as FileNotFoundException because that is the only
                // checked exception this method declares.
                throw new FileNotFoundException(getUnableToOpenMessage(uri));
            }
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // mimeTypeFilter and opts are ignored, so this method behaves exactly like openAssetFile.
        String assetFile = uri.getPath().substring(1);

        if (assetFile == null) {
            throw new  FileNotFoundException(getUnableToOpenMessage(uri));
        } else {
            try {
                return assetManager.openFd(assetFile);
            } catch (IOException exception) {
                throw new FileNotFoundException(getUnableToOpenMessage(uri));
            }
        }
    }

    private static String getUnableToOpenMessage(Uri uri) {
        // The message comes from a string resource formatted with the URI. It is fetched through
        // the application instance because this method is static.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Like insert and delete, this reports that nothing changed.
        return 0;
    }
}
