/*
 * Serves a list of files to code that queries the media store in Robolectric. install registers
 * one provider instance under the MediaStore authority and fills it. query builds one MatrixCursor
 * row per image with whatever columns were asked for, and openFile opens the file behind an id.
 * Ids are 1-based list positions, so image n is images.get(n - 1) in both paths.
 */
package com.selvarex.lr;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's media store as the pickers read it: the given images (ids 1, 2, …), newest first,
 * in pages ("… offset n"), each readable through openFile. No thumbnails.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Files in install order; the last one has the highest id and is listed first.
     */
    private final List<File> images = new ArrayList<>();

    public static void install(File... files) {
        // setupContentProvider creates and registers the instance, so the files go into the
        // provider that queries will reach.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).images.addAll(Arrays.asList(files));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        // The Bundle form carries its paging text in the SQL limit argument; it goes in as order
        // because only its offset is read.
        return query(uri, projection, null, null, args == null ? null : args.getString("android:query-arg-sql-limit"));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // A numeric last path segment asks for that single image.
        boolean item = uri.getLastPathSegment().matches("\\d+");
        // Everything up to "offset" and its spaces is dropped, so "limit 20 offset 40" gives 40;
        // with no offset the value is 0.
        int offset = order != null && order.contains("offset") ? Integer.parseInt(order.replaceAll(".*offset\\s*", "")) : 0;
        // Counts down from size minus offset: with two images and offset 0 the rows are ids 2 then
        // 1, and offset 2 gives none. A thumbnail query always gets an empty cursor.
        for (int id = images.size() - offset; id > 0 && !uri.getPath().contains("thumbnails"); id--) {
            if (!item || id == ContentUris.parseId(uri)) {
                File file = images.get(id - 1);
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = value(projection[i], id, file);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    private static Object value(String column, int id, File file) {
        switch (column) {
            case "_id":
                return id;
            case "_data":
                return file.getPath();
            case "_display_name":
                return file.getName();
            case "mime_type":
                return "image/jpeg";
            case "_size":
                return file.length();
            case "bucket_id":
                // Images in the same folder share a bucket id, the hash of the folder path.
                return file.getParent().hashCode();
            case "bucket_display_name":
                return file.getParentFile().getName();
            case "date_added":
                // The file's millisecond time in seconds, the unit date_added is kept in.
                return file.lastModified() / 1000;
            default:
                // Any column not handled here reads as 0.
                return 0;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The id in the Uri picks the file; the mode argument is not used and the file always
        // opens read-only.
        return ParcelFileDescriptor.open(images.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up here; images arrive through install.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: insert gives no Uri, and delete and update change no rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
