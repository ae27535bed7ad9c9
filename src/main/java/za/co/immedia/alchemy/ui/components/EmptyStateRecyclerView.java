/*
 * Keeps an optional empty view and the list's own visibility in step with the adapter's row count.
 * An observer on the current adapter re-checks the count after inserts, removes and full changes.
 * setAdapter moves that observer from the old adapter to the new one. updateEmptyView does all the
 * switching and fades the empty view in when it appears, if that is enabled.
 */
package za.co.immedia.alchemy.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that shows an empty view in its place while its adapter holds no rows, and can hide itself then.
 */
public class EmptyStateRecyclerView extends RecyclerView {

    private View emptyView;
    private boolean hideIfEmpty;
    private boolean animateEmptyView;
    private int animationDuration;

    /**
     * Range changes and moves are not watched because they leave the row count as it was.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyStateRecyclerView(@NonNull Context context) {
        super(context);
    }

    public EmptyStateRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setHideIfEmpty(boolean hideIfEmpty) {
        this.hideIfEmpty = hideIfEmpty;
        updateEmptyView();
    }

    /** Fades the empty view in over the given milliseconds when it appears. */
    public void setAnimateEmptyView(boolean animate, int duration) {
        // Takes effect at the next update, not immediately.
        this.animateEmptyView = animate;
        this.animationDuration = duration;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The old adapter is unregistered, so its later changes no longer move this view's empty
        // state.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Called after super, so getAdapter already returns the new adapter.
        updateEmptyView();
    }

    private void updateEmptyView() {
        Adapter adapter = getAdapter();
        // Having no adapter counts as empty.
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        if (emptyView != null) {
            // The fade runs only when the empty view goes from hidden to shown, so re-checking a
            // list that is already empty does not replay it.
            if (empty && emptyView.getVisibility() != VISIBLE && animateEmptyView) {
                emptyView.setAlpha(0f);
                emptyView.animate().alpha(1f).setDuration(animationDuration);
            }
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
        if (hideIfEmpty) {
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
