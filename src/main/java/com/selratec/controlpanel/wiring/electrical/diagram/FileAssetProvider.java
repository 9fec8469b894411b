/*
 * A read-only content provider that serves files bundled in the app's assets by URI, where the URI
 * path without its leading slash is the asset name. query builds a one-row cursor describing the
 * file, and openAssetFile and openTypedAssetFile return a descriptor from AssetManager.openFd.
 * Every file is reported as image/jpeg whatever its name. The AssetManager is fetched once in
 * onCreate and shared by all lookups.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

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

// Serves files from this app's assets.
public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate, which Android runs before the provider handles any request.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String fileName = uri.getPath().substring(1);
        long fileSize = 0;
        if (fileName != null) {
            // openFd fails for assets stored compressed in the package; the size then stays 0.
            try {
                AssetFileDescriptor afd = assetManager.openFd(fileName);
                if (afd != null) {
                    fileSize = afd.getLength();
                    afd.close();
                }
            } catch (IOException e) {
                // Ignore size
            }
        }
        String[] columns;
        // A size of 0 means it is unknown, so the SIZE column is left out rather than reporting 0
        // bytes.
        if (fileSize == 0) {
            columns = new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            };
        }
        else {
            columns = new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            };
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        if (fileSize == 0) {
            // DATA holds only the last path segment, not a filesystem path.
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
            });
        }
        else {
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()
            });
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /**
     * Writes are not supported: insert returns null, and delete and update report zero rows
     * changed.
     */
    @Override
    public Uri insert(Uri uri, ContentValues data) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Any open failure, including a missing asset, becomes FileNotFoundException, the checked
     * exception this override is allowed to throw.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * Ignores the MIME filter and options and serves the same descriptor as openAssetFile.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * Formats the unable_to_open_file string resource with the URI, using the application instance
     * rather than the provider's context.
     */
    private static String buildErrorMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
