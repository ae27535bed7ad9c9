/*
 * Streams an attachment's URL into a file under the app's external Downloads folder on a new
 * thread and reports through a Listener. onStart runs on the caller's thread before the download
 * starts; onSuccess and onError are posted to the main looper. cancel marks an attachment in a
 * shared set that the download loop checks after each read, which turns the rest of the download
 * into an error.
 */
package za.co.immedia.alchemy.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import za.co.immedia.alchemy.models.chat.Attachment;

/** Downloads a chat attachment into the app's Downloads folder, in the background. */
public class ChatAttachmentSaver {

    public interface Listener {
        void onStart();

        /** Saved: the attachment's name is the saved file's. */
        void onSuccess(Attachment attachment);

        void onError(Attachment attachment, boolean dueToPermissions);
    }

    /**
     * Synchronized because cancel adds to it on one thread while the download thread removes from
     * it.
     */
    private static final Set<Attachment> cancelled = Collections.synchronizedSet(new HashSet<>());

    private ChatAttachmentSaver() {
    }

    public static void save(Context context, Attachment attachment, Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Drops a cancel mark left over from an earlier download of the same attachment.
        cancelled.remove(attachment);
        listener.onStart();
        new Thread(() -> {
            // Chosen before the try so the catch can delete a partial file.
            File file = getFile(context, attachment);
            try (InputStream in = new URL(attachment.messageAttachmentValue).openStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // remove consumes the mark, so one cancel stops one download.
                    if (cancelled.remove(attachment)) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                }
                // Set on the worker thread before posting, so the listener sees the saved name.
                attachment.name = file.getName();
                main.post(() -> listener.onSuccess(attachment));
            } catch (IOException | RuntimeException e) {
                FileLog.e(e);
                // A failed or cancelled download leaves no partial file behind.
                file.delete();
                // dueToPermissions is always false from this method.
                main.post(() -> listener.onError(attachment, false));
            }
        }).start();
    }

    /** Stops a download under way; the listener hears of it as an error. */
    public static void cancel(Attachment attachment) {
        cancelled.add(attachment);
    }

    /** Where the attachment is (or will be) saved: its original name, else the last segment of its url. */
    public static File getFile(Context context, Attachment attachment) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        String name = attachment.originalFileName;
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(attachment.messageAttachmentValue).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "attachment_" + System.currentTimeMillis();
        }
        // Only the last name part is kept, so "docs/report.pdf" becomes "report.pdf" in the
        // Downloads folder; FileOutputStream overwrites an existing file of that name.
        return new File(dir, new File(name).getName());
    }
}
