/*
 * A SwipeRefreshLayout under its own name. Its OnRefreshListener adds nothing to the library's, so
 * one is passed to setOnRefreshListener, and setRefreshing(false) ends the spinner.
 */
package za.co.immedia.alchemy.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull-to-refresh around a screen's content; it calls its {@link OnRefreshListener} on a pull. */
public class TapRefreshView extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public TapRefreshView(Context context) {
        super(context);
    }

    public TapRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
