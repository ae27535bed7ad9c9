/*
 * A process-wide singleton that wraps a file's URI in a view or send intent and launches it
 * through a system chooser. The chooser title is its only state, and it stays set for every later
 * caller until it is changed.
 */
package za.co.immedia.alchemy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Opens or shares a file of the app through a chooser, with read access granted on its URI. */
public class ShareUtil {

    private static ShareUtil instance;

    private String chooserTitle;

    public static synchronized ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    public ShareUtil setChooserTitle(String chooserTitle) {
        this.chooserTitle = chooserTitle;
        return this;
    }

    public void viewFile(Context context, File file, String mimeType) {
        Uri uri = FileUtils.getUri(file);
        // A null URI ends the call with nothing shown.
        if (uri == null) return;
        start(context, new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType != null ? mimeType : "*/*"));
    }

    public void share(Context context, File file, String mimeType) {
        Uri uri = FileUtils.getUri(file);
        if (uri == null) return;
        start(context, new Intent(Intent.ACTION_SEND).setType(mimeType != null ? mimeType : "*/*").putExtra(Intent.EXTRA_STREAM, uri));
    }

    private void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it Android throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
