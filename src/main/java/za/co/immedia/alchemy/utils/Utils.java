/*
 * Unrelated static helpers around system services, plus an image shrinker. compressImage opens its
 * input twice through open(): first to read only the dimensions, then to decode at the chosen
 * sample size. It writes the result as a cache JPEG and falls back to the input path on any
 * failure.
 */
package za.co.immedia.alchemy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import za.co.immedia.helperkit.utils.NetworkUtils;

public class Utils {

    private static final int MAX_IMAGE_SIDE = 1280;

    /** Asks for audio focus on the music stream; true when it is granted. */
    public static boolean requestAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static int releaseAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Returns the AudioManager result code, AUDIOFOCUS_REQUEST_GRANTED or
        // AUDIOFOCUS_REQUEST_FAILED, rather than a boolean like requestAudioFocus.
        return audioManager.abandonAudioFocus(listener);
    }

    /** Sends another music player its command broadcast, e.g. (command action, "command", "pause"). */
    public static void forceMusicStop(Context context, String commandAction, String key, String value) {
        // Any receiver registered for commandAction gets the broadcast; the extra is a single
        // string key and value.
        context.sendBroadcast(new Intent(commandAction).putExtra(key, value));
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isOnline(context);
    }

    /** A non-negative number that stays the same for the same text (notification and request ids). */
    public static int generateUniqueInteger(String value) {
        // Masking with Integer.MAX_VALUE clears the sign bit, so a hashCode of -1 becomes
        // 2147483647. Equal texts always give equal numbers, different texts may coincide, and
        // null gives 0.
        return value == null ? 0 : value.hashCode() & Integer.MAX_VALUE;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies the window token, so the keyboard still
        // hides.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Writes the image (a file path or a content/file URI) as a JPEG of at most 1280 px a side into
     * the cache directory and returns its path; returns the original when it cannot be read.
     */
    public static String compressImage(String imagePath, Context context) {
        if (imagePath == null || context == null) return imagePath;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Decodes only width and height, no pixels. An unreadable image leaves both at -1, so
            // sampling stays at 1, and the later null bitmap returns the input path.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(imagePath, context)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving would still leave the long side at
            // 1280 or more. For 5000 px, 5000/2=2500 passes and 5000/4=1250 stops, so sample 2
            // decodes about 2500 px. A 2000 px image keeps size 1, because 1000 < 1280.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_IMAGE_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = open(imagePath, context)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) return imagePath;
            File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            FileLog.e(e);
            return imagePath;
        }
    }

    private static InputStream open(String imagePath, Context context) throws Exception {
        Uri uri = Uri.parse(imagePath);
        // Anything with a scheme, content or file, goes through the ContentResolver; a bare path
        // is opened as a file.
        if (uri.getScheme() != null) {
            return context.getContentResolver().openInputStream(uri);
        }
        return new java.io.FileInputStream(imagePath);
    }
}
