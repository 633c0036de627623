/*
 * Serves any absolute file path as a content uri whose type is guessed from the name. openFile
 * always opens read-only, whatever mode is asked. insert returns null, and delete and update
 * change nothing.
 */
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Stand-in for the device's gallery provider: a picked file as a content uri
 * (content://stubs.host.gallery/&lt;path&gt;) with the type its name gives, its name and path, and its bytes.
 */
public class Gallery extends ContentProvider {
    public static final String AUTHORITY = "stubs.host.gallery";

    public static Uri uri(File file) {
        return Uri.parse("content://" + AUTHORITY + file.getAbsolutePath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.Images.Media.DATA});
        c.addRow(new Object[] {new File(uri.getPath()).getName(), uri.getPath()});
        return c;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
