/*
 * Handles the two Firebase Cloud Messaging callbacks. A new token is saved to the settings, and
 * each incoming message's key-value data is bound to a typed push object and passed to
 * PushMessageBuilder, which builds the notification.
 */
package za.co.immedia.alchemy.service;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

import za.co.immedia.alchemy.models.push.PushMessage;
import za.co.immedia.alchemy.models.push.PushReportMessage;
import za.co.immedia.alchemy.utils.PushMessageBuilder;
import za.co.immedia.alchemy.utils.settings.SettingsHelper;

/**
 * The app's push messages (Firebase Cloud Messaging): the token is kept for the device's registration after sign-in,
 * and each message's data is shown by PushMessageBuilder, as a report push when it carries a report uri.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        // The token is only stored here; this method sends it nowhere.
        new SettingsHelper(this, new Gson()).setPushToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Gson gson = new Gson();
        Map<String, String> data = remoteMessage.getData();
        // The string map becomes a JSON object, so Gson can bind it to either message class by
        // field name; every value arrives as a string.
        JsonElement json = gson.toJsonTree(data);
        PushMessageBuilder builder = PushMessageBuilder.getInstance(new SettingsHelper(this, gson), gson);
        // The mere presence of a "uri" key decides the message class, whatever its value.
        if (data.containsKey("uri")) {
            builder.buildNotification(gson.fromJson(json, PushReportMessage.class), this);
        } else {
            // getFrom gives the sender, or the topic the message came through, and only the plain
            // message path receives it.
            builder.buildNotification(gson.fromJson(json, PushMessage.class), this, remoteMessage.getFrom());
        }
    }
}
