/*
 * An immutable pair of topic id and display name, both set once in the constructor.
 */
package za.co.immedia.alchemy.models;

/** A push topic the app listens on (FCM "/topics/{id}"), with its name. */
public class NotificationTopics {

    private final String id;
    private final String name;

    public NotificationTopics(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
