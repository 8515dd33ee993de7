/*
 * Stand-in for the device's media store (authority "media"), which Robolectric's device lacks.
 * Each inserted image is kept in a file under the app's files folder, and its content URI is handed
 * back. Whatever starts the app under Robolectric registers it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media"); the manifest does not.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaStoreProvider extends ContentProvider {
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The file that holds the image of a content URI. */
    public File file(Uri uri) {
        return new File(new File(getContext().getFilesDir(), "media"), ContentUris.parseId(uri) + ".jpg");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are ignored, unlike the real media store, which records them as columns of
        // the new row.
        Uri item = ContentUris.withAppendedId(uri, ++lastId);
        File file = file(item);
        try {
            file.getParentFile().mkdirs();
            return file.createNewFile() ? item : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        if (!file.exists()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and counts one row whenever the file exists.
        return file(uri).exists() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Always null, where the real media store returns a cursor over the matching rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
