/*
 * Stacks a spinner, a title and a message vertically and centred, and switches all three together
 * through show. Each set* method picks a state with its string resources, and a new view starts in
 * the fetching state. setMessage changes only the message text, so a screen can give its own
 * reason while keeping the state.
 */
package za.co.immedia.alchemy.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import za.co.immedia.alchemy.R;

/**
 * The state of a list that has nothing to show yet: fetching (a spinner), no network, or no results, each
 * with a title and a message that the screen may replace.
 */
public class ContentStateView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView titleView;
    private final TextView messageView;

    public ContentStateView(Context context) {
        this(context, null);
    }

    public ContentStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The padding is 16 dp converted to pixels, so at density 2.0 it is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(progressBar);
        addView(titleView);
        addView(messageView);
        setFetchingContent();
    }

    public void setFetchingContent() {
        show(true, "", getContext().getString(R.string.fetching_content));
    }

    public void setNetworkDisconnected() {
        show(false, getContext().getString(R.string.no_connection_title), getContext().getString(R.string.network_connectivity_error));
    }

    public void setNoResultsFound() {
        show(false, getContext().getString(R.string.we_came_up_empty), getContext().getString(R.string.no_content_found_body));
    }

    /**
     * The next set* call replaces this text.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    private void show(boolean fetching, String title, String message) {
        progressBar.setVisibility(fetching ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        // An empty title hides the title view, so the fetching state shows only the spinner and
        // the message.
        titleView.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
        messageView.setText(message);
    }
}
