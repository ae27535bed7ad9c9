/*
 * Holds the injected Context and has no methods of its own; the constructor only stores it.
 */
package za.co.immedia.alchemy.utils;

import android.content.Context;

import javax.inject.Inject;

/** Media of the chat screen (injected there; nothing of it is called). */
public class MediaHelper {

    private final Context context;

    @Inject
    public MediaHelper(Context context) {
        this.context = context;
    }
}
