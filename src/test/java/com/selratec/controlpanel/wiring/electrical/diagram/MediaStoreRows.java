/*
 * Takes the media store's place during a test. insert records each _data path in order and answers
 * with a row id one past its index. query looks up its first selection argument among those paths
 * and returns a one-column _ID cursor, empty when the path is unknown. Tests may add paths
 * directly to mark files as already known, and the other operations change nothing.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a media store that files rows by their _data path, as Android does for apps that
 * target 28. Robolectric's own media store refuses _data, as Android does for apps targeting 30+.
 */
public class MediaStoreRows extends ContentProvider {

    final List<String> paths = new ArrayList<>();

    static MediaStoreRows install() {
        MediaStoreRows rows = new MediaStoreRows();
        // Registered under the media store authority, so resolver calls for MediaStore URIs reach
        // this instance.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, rows);
        return rows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {BaseColumns._ID});
        // Only the first selection argument is read, and a duplicate path finds its first row.
        int row = paths.indexOf(selectionArgs[0]);
        if (row >= 0) {
            cursor.addRow(new Object[] {row + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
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
}
