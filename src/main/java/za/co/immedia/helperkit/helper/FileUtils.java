/*
 * Turns URIs handed over by pickers or other apps into names, files and MIME types. getFile uses
 * getFileName to name a cache copy of a content URI, and getMimeType reads the type off that
 * file's extension. URIs of any other scheme are never opened or copied.
 */
package za.co.immedia.helperkit.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileUtils {

    /** The display name of a content URI, or the last path segment of another URI; null if none. */
    public static String getFileName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                // A null cursor, no row or a null name falls through to the last path segment,
                // while a failed query returns null.
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * The file behind a URI: a file URI or plain path as it is, a content URI copied into the
     * cache directory under its display name.
     */
    public static File getFile(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // A URI with no path falls back to its whole string.
            return new File(uri.getPath() != null ? uri.getPath() : uri.toString());
        }
        String name = getFileName(context, uri);
        // getName strips any directories from the display name so the copy lands directly in the
        // cache directory; with no name the current time in milliseconds is used, and a copy with
        // an existing name replaces that file.
        File file = new File(context.getCacheDir(), name != null ? new File(name).getName() : String.valueOf(System.currentTimeMillis()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks; a null stream copies nothing and leaves the file empty.
            while (in != null && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** The MIME type that the file's extension stands for, or null when unknown. */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The extension is lower-cased first, so "Photo.JPG" looks up "jpg"; a name without a dot
        // skips the map.
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        // A miss in the map falls back to the JDK's guess from the name.
        return type != null ? type : URLConnection.guessContentTypeFromName(name);
    }
}
