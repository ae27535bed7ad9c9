/*
 * Turns a picked uri into a filesystem path, copying content-provider data into storage when
 * needed, and writes bitmaps out as JPEG files in the cache directory. Both are instance methods
 * over the injected Context.
 */
package za.co.immedia.alchemy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.inject.Inject;

/** Local files for chat attachments: where a picked uri lives on disk, and frames saved as images. */
public class FileHelper {

    private final Context context;

    @Inject
    public FileHelper(Context context) {
        this.context = context;
    }

    /**
     * The path of a local file for the uri: a file uri's (or plain path's) own path, or a copy of a content uri's
     * data in the cache; null when it can't be read.
     */
    public String getFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A uri with no scheme is treated as a bare path, so "/storage/x.jpg" comes back
        // unchanged; any other scheme, such as content, goes to the copy.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = FileUtils.writeContentToStorage(uri, context);
        return copy != null ? copy.getAbsolutePath() : null;
    }

    /** Saves the bitmap as a JPEG in the cache (a video's thumbnail). */
    public File saveBitmap(Bitmap bitmap) {
        // The name holds the current millisecond, so each call normally gets a new file in the
        // cache directory; the JPEG is written at quality 85 of 100.
        File file = new File(context.getCacheDir(), "THUMB_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            FileLog.e(e);
        }
        return file;
    }
}
