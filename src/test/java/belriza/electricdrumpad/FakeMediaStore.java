/*
 * Stands in for the media content provider in tests. query returns every row in SONGS under the
 * caller's projection. insert creates a temporary .jpg file and returns an id that openFile maps
 * back to that file. The remaining operations return fixed values and store nothing. Both lists
 * are static, so they outlive any provider instance, and tests clear or read them directly.
 */
package belriza.electricdrumpad;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, which Robolectric does not have: it keeps inserted images as files and
 * answers song queries with the rows a test gives. Register with
 * Robolectric.setupContentProvider(FakeMediaStore.class, "media").
 */
public class FakeMediaStore extends ContentProvider {
    /** Songs as {title, artist, path}. */
    public static final List<String[]> SONGS = new ArrayList<>();
    /**
     * Image files in insertion order; the id n handed out by insert refers to element n - 1.
     */
    public static final List<File> IMAGES = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // MatrixCursor.addRow requires each row to have as many values as there are columns, so a
        // query's projection must name exactly three columns, read as title, artist and path.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] song : SONGS) {
            cursor.addRow(song);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            IMAGES.add(File.createTempFile("image", ".jpg"));
        } catch (IOException e) {
            // When the temporary file cannot be created, the insert reports no URI at all.
            return null;
        }
        // The id is the list size after the add, so ids are one-based: the first image gets 1 and
        // the second gets 2.
        return ContentUris.withAppendedId(uri, IMAGES.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Subtracting 1 turns the one-based id back into a list index, so id 1 opens IMAGES.get(0)
        // in the mode the caller asked for.
        return ParcelFileDescriptor.open(IMAGES.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Reports one changed row without changing anything.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
