/*
 * An injectable class with an empty constructor and no members.
 */
package za.co.immedia.alchemy.utils.url;

import javax.inject.Inject;

/** Injected into WebSocketService, which calls none of its members. */
public class UrlHelper {

    @Inject
    public UrlHelper() {
    }
}
