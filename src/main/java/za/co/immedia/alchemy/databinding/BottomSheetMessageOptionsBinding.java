/*
 * Binds the message-options sheet. inflate creates R.layout.bottom_sheet_message_options, and bind
 * casts its root to LinearLayout and hands it to the constructor, which fetches the options list
 * and the reactions list through ChatBindingViews.need.
 */
package za.co.immedia.alchemy.databinding;

import static za.co.immedia.alchemy.databinding.ChatBindingViews.need;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import za.co.immedia.alchemy.R;

/** The views of bottom_sheet_message_options. */
public final class BottomSheetMessageOptionsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ListView optionsListView;
    @NonNull
    public final RecyclerView reactionsListView;

    /**
     * Lookups run inside the constructor, options list first. A missing id throws from need before
     * the object exists, and each field's type fixes the cast, so a view of another class throws
     * ClassCastException.
     */
    private BottomSheetMessageOptionsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        optionsListView = need(rootView, R.id.options_list_view);
        reactionsListView = need(rootView, R.id.reactions_list_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetMessageOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetMessageOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bottom_sheet_message_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetMessageOptionsBinding bind(@NonNull View rootView) {
        // The cast happens before any lookup, so a root that is not a LinearLayout fails first.
        return new BottomSheetMessageOptionsBinding((LinearLayout) rootView);
    }
}
