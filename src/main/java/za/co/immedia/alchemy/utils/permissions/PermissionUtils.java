/*
 * Checks runtime permissions and, after a refusal, shows a dialog whose positive button opens this
 * app's system settings page so the user can grant the permission there. Both public dialog
 * methods share showSettingsDialog and differ only in where the message comes from.
 */
package za.co.immedia.alchemy.utils.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import za.co.immedia.alchemy.R;

public class PermissionUtils {

    public static boolean isGranted(Context context, String permission) {
        // A null context counts as not granted instead of throwing.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the user has refused the permission before (it is not granted and was asked). */
    public static boolean hasBeenDenied(Activity activity, String permission) {
        // shouldShowRequestPermissionRationale is false after "don't ask again", so a permanently
        // refused permission returns false here.
        return !isGranted(activity, permission) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** Tells the user that a refused permission is needed, with a way to the app's settings. */
    public static void showDialog(Context context) {
        showSettingsDialog(context, context.getString(R.string.permission_required_message));
    }

    public static void showGoToSettingsDialog(Activity activity, String message) {
        showSettingsDialog(activity, message);
    }

    private static void showSettingsDialog(Context context, String message) {
        // The package URI points the settings page at this app, and NEW_TASK lets it start even
        // from a non-Activity context. The null listener makes Cancel just dismiss the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_required_title)
                .setMessage(message)
                .setPositiveButton(R.string.permission_open_settings, (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
