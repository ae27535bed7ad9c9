/*
 * Reads two parallel string arrays from the app's resources and pairs them by index, so entry i of
 * the ids goes with entry i of the names.
 */
package za.co.immedia.alchemy.models;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.R;

/** The tenant's push topics (resource arrays notification_topic_ids and notification_topic_names). */
public class NotificationTopicList {

    public List<NotificationTopics> getShekinahTopics() {
        Resources resources = App.getInstance().getResources();
        String[] ids = resources.getStringArray(R.array.notification_topic_ids);
        String[] names = resources.getStringArray(R.array.notification_topic_names);
        List<NotificationTopics> topics = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            // A missing name falls back to the id: with three ids and two names, the third topic
            // is named by its own id. Names past the last id are ignored.
            topics.add(new NotificationTopics(ids[i], i < names.length ? names[i] : ids[i]));
        }
        return topics;
    }
}
