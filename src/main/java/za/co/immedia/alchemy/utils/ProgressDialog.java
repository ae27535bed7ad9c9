/*
 * A plain Dialog whose whole content is an indeterminate ProgressBar.
 */
package za.co.immedia.alchemy.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/** A spinner over the screen while a request runs. */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Clearing the window background leaves only the spinner visible over the dimmed screen;
        // the window can be null, hence the check.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
