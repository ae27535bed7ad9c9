/*
 * Looks up a required view by id under a root and throws a NullPointerException naming the id's
 * resource when none is found.
 */
package za.co.immedia.alchemy.databinding;

import android.view.View;

/** Finds a view the chat bindings require under a root, failing like a generated binding when it is missing. */
final class ChatBindingViews {

    private ChatBindingViews() {
    }

    static <T extends View> T need(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
