/*
 * Turns incoming push messages into Android notifications and chooses which screens open on tap
 * from the message contents. For chat payloads, buildNotification parses the JSON with Gson and
 * builds a stack of Intents with HomeActivity at the bottom. The extras on that stack depend on
 * whether saved chat groups exist and whether the group is a thread group. It wraps the stack in a
 * PendingIntent keyed by a per-group request code, then hides the notification when
 * App.openChatGroupId or App.openTopicId show that the matching conversation is already open. With
 * an image URL, loadImageAndSetNotification fetches the bitmap off the main thread and posts back
 * to it; every shown chat, article or plain message ends in showNotification, which posts the
 * message plus a group summary and may record telemetry. Report messages take a separate path that
 * posts one notification whose tap fires a custom action string.
 */
package za.co.immedia.alchemy.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.FutureTarget;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import me.leolin.shortcutbadger.ShortcutBadger;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.GlideApp;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.mix.utils.MixContentUtil;
import za.co.immedia.alchemy.models.NotificationTopicList;
import za.co.immedia.alchemy.models.NotificationTopics;
import za.co.immedia.alchemy.models.TelemetryOrigin;
import za.co.immedia.alchemy.models.TelemetryOriginAction;
import za.co.immedia.alchemy.models.chat.chatgroup1_7.ChatGroup;
import za.co.immedia.alchemy.models.push.PushMessage;
import za.co.immedia.alchemy.models.push.PushMessageData;
import za.co.immedia.alchemy.models.push.PushReportMessage;
import za.co.immedia.alchemy.ui.chat.information.ChatActivity;
import za.co.immedia.alchemy.ui.chat.information.ChatThreadActivity;
import za.co.immedia.alchemy.ui.home.HomeActivity;
import za.co.immedia.alchemy.utils.settings.SettingsHelper;

public class PushMessageBuilder {

    /**
     * Boolean extra for the top chat screen. It is set only when the payload's group id is found
     * among the saved groups.
     */
    public static final String EXTRA_CHAT_GROUP_IS_READ_ONLY = "extra_chat_group_is_read_only";

    /**
     * getInstance returns this when it is non-null.
     */
    public static PushMessageBuilder pushBuilder;


    private final SettingsHelper settingsHelper;
    /**
     * Not final, because buildNotification creates it when null and then swaps it for an
     * UPPER_CAMEL_CASE copy before each chat-payload parse.
     */
    private Gson gson;

    /**
     * Usually carries the raw payload JSON string, while EXTRA_PUSH_MESSAGE_DATA_OBJECT carries
     * the parsed PushMessageData. In the thread branch, ChatThreadActivity instead gets the parsed
     * data field under this key.
     */
    public static final String EXTRA_PUSH_MESSAGE_DATA = "extra_push_message_data";

    public static final String EXTRA_PUSH_MESSAGE_DATA_OBJECT = "extra_push_message_data_object";
    /**
     * Carries the id cut from the end of a report message's URI.
     */
    public static String EXTRA_NOTIFICATION_REQUEST_ID = "extra.notification.request.id";

    public static final String EXTRA_OPEN_CONVERSATION_TAB ="open_conversation_tab";

    public static final String EXTRA_FROM_PUSH_NOTIFICATION ="from_push_notification";

    private PushMessageBuilder(SettingsHelper settingsHelper, Gson gson) {
        this.settingsHelper = settingsHelper;
        this.gson = gson;
    }

    /**
     * Returns the stored builder when one is set, otherwise a new one. A null Gson is replaced at
     * parse time, and a null settings helper simply leads to the no-saved-groups branch.
     */
    public static PushMessageBuilder getInstance(SettingsHelper mSettingsHelper, Gson mGson) {
        return pushBuilder == null ? new PushMessageBuilder(mSettingsHelper, mGson) : pushBuilder;
    }


    /**
     * Only messages with non-empty text produce anything. An articleKey opens an article on
     * HomeActivity, a payload takes the chat route, and anything else opens HomeActivity flagged
     * with whether the sender is a known topic. Only the chat route can turn showNotification off.
     */
    public void buildNotification(PushMessage pushMessage, Context context, String from) {
        Intent[] notificationIntents = null;
        PendingIntent pendingIntent = null;

        if (!StringUtils.isEmpty(pushMessage.message)) {
            FileLog.d("Building notification");
            PushMessageData pushMessageData = null;

            String chatGroupName = null;
            String chatGroupId = null;
            String payLoadId = null;
            // Serves as the PendingIntent request code, the notification group key and the summary
            // notification id. It stays 0 for article and plain messages, and for chat payloads
            // that resolve no group.
            int iUniqueID = 0;
            boolean showNotification = true;

            if (pushMessage.articleKey == null || pushMessage.articleKey.isEmpty()) {

                if (pushMessage.payload != null) {
                    if (gson == null) {
                        gson = new GsonBuilder().create();
                    }
                    // Rebuilt on each parse so PushMessageData fields map to capitalised JSON
                    // keys; for example, the field groupId reads the key "GroupId". The rebuilt
                    // instance is kept in the field.
                    gson = gson.newBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                    pushMessageData = gson.fromJson(pushMessage.payload, PushMessageData.class);
                    HashMap<String, ChatGroup> groupList = new HashMap<>();

                    if (settingsHelper != null && settingsHelper.getChatGroupListResponse() != null) {
                        groupList = settingsHelper.getChatGroupListResponse();
                    }


                    // With saved groups, the tap opens three levels: HomeActivity cleared to top,
                    // a second HomeActivity, then ChatActivity when the user has many groups or a
                    // third HomeActivity otherwise. getActivities launches them in order, so Back
                    // walks down the stack.
                    if (groupList.size() > 0) {
                        notificationIntents = new Intent[3];
                        notificationIntents[0] = new Intent(context, HomeActivity.class);
                        notificationIntents[0].addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notificationIntents[1] = new Intent(context, HomeActivity.class);
                        if (settingsHelper.hasManyGroups()){
                            notificationIntents[2] = new Intent(context, ChatActivity.class);
                        }else {
                            notificationIntents[2] = new Intent(context, HomeActivity.class);
                        }

                        notificationIntents[2].putExtra(EXTRA_PUSH_MESSAGE_DATA, pushMessage.payload);
                        notificationIntents[2].putExtra("extra_chat_group_joined", true);

                        //this is to determine whether we are entering chat group from push notification
                        notificationIntents[0].putExtra(EXTRA_FROM_PUSH_NOTIFICATION, true);
                        notificationIntents[1].putExtra(EXTRA_FROM_PUSH_NOTIFICATION, true);
                        notificationIntents[2].putExtra(EXTRA_FROM_PUSH_NOTIFICATION, true);

                        // The parsed object goes straight into the intent, so putExtra only
                        // compiles because PushMessageData is Parcelable or Serializable.
                        notificationIntents[2].putExtra(EXTRA_PUSH_MESSAGE_DATA_OBJECT, pushMessageData);

                        //this is to determine whether we show group conversation list or not
                        notificationIntents[0].putExtra(EXTRA_OPEN_CONVERSATION_TAB, false);
                        notificationIntents[1].putExtra(EXTRA_OPEN_CONVERSATION_TAB, false);


                        if (pushMessageData != null && pushMessageData.data != null) {
                            // An empty group id falls back to the name "Default" and request code
                            // 1000. A non-empty id missing from the saved list leaves the name
                            // null and the code 0, so the summary text reads "New message".
                            if (TextUtils.isEmpty(pushMessageData.data.groupId)) {
                                chatGroupName = "Default";
                                iUniqueID = 1000;
                            } else {
                                if (groupList.containsKey(pushMessageData.data.groupId)) {
                                    ChatGroup chatGroup = groupList.get(pushMessageData.data.groupId);
                                    chatGroupName = chatGroup.getName();
                                    // The group's order doubles as request code and group key, so
                                    // two saved groups with equal order share one PendingIntent
                                    // and one summary slot.
                                    iUniqueID = chatGroup.getOrder();
                                    chatGroupId = chatGroup.getId();
                                    payLoadId = pushMessageData.data.id;

                                    notificationIntents[2].putExtra(EXTRA_CHAT_GROUP_IS_READ_ONLY, chatGroup.isReadOnly());
                                    notificationIntents[2].putExtra("extra_chat_group_id", chatGroup.getId());
                                    notificationIntents[2].putExtra("extra_chat_group_information", chatGroup.getDescription());

                                    notificationIntents[0].putExtra(EXTRA_OPEN_CONVERSATION_TAB, !chatGroup.isReadOnly());
                                    notificationIntents[1].putExtra(EXTRA_OPEN_CONVERSATION_TAB, !chatGroup.isReadOnly());

                                    notificationIntents[2].putExtra("extra_chat_group_name", chatGroupName);
                                    if (chatGroup.getChatGroupType() != null) {
                                        notificationIntents[2].putExtra("extra_chat_group_typet", chatGroup.getChatGroupType());
                                    }
                                }
                            }
                        }

                    } else {

                        // With no saved groups, a thread-group message that has a parent message
                        // gets Home, ChatActivity and ChatThreadActivity; any other payload gets
                        // Home and ChatActivity only.
                        if (pushMessageData != null && pushMessageData.data != null && pushMessageData.data.groupType.equals("ThreadChatGroup") && pushMessageData.data.parentMessage != null) {
                            notificationIntents = new Intent[3];
                            notificationIntents[0] = new Intent(context, HomeActivity.class);
                            notificationIntents[0].addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            notificationIntents[1] = new Intent(context, ChatActivity.class);
                            notificationIntents[2] = new Intent(context, ChatThreadActivity.class);


                            if (pushMessageData.data != null) {
                                chatGroupId = pushMessageData.data.groupId;
                                payLoadId = pushMessageData.data.id;
                                // The request code is derived from the group id joined with the
                                // parent message id, whereas the two-level branch below derives it
                                // from the group id alone.
                                iUniqueID = Utils.generateUniqueInteger(pushMessageData.data.groupId + pushMessageData.data.parentMessage.id);

                                notificationIntents[1].putExtra("extra_chat_group_name", pushMessageData.data.groupName);
                                notificationIntents[1].putExtra("extra_chat_group_id", pushMessageData.data.groupId);
                                notificationIntents[1].putExtra("extra_chat_group_typet", pushMessageData.data.groupType);
                                notificationIntents[1].putExtra(EXTRA_PUSH_MESSAGE_DATA, pushMessage.payload);

                                notificationIntents[2].putExtra(EXTRA_PUSH_MESSAGE_DATA, pushMessageData.data);


                            }


                            notificationIntents[1].putExtra("extra_chat_group_joined", true);
                            notificationIntents[0].putExtra(EXTRA_FROM_PUSH_NOTIFICATION, true);

                        } else {
                            notificationIntents = new Intent[2];
                            notificationIntents[0] = new Intent(context, HomeActivity.class);
                            notificationIntents[0].addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            notificationIntents[1] = new Intent(context, ChatActivity.class);

                            if (pushMessageData != null && pushMessageData.data != null) {
                                notificationIntents[1].putExtra("extra_chat_group_name", pushMessageData.data.groupName);
                                notificationIntents[1].putExtra("extra_chat_group_id", pushMessageData.data.groupId);
                                notificationIntents[1].putExtra("extra_chat_group_typet", pushMessageData.data.groupType);
                                notificationIntents[1].putExtra(EXTRA_PUSH_MESSAGE_DATA, pushMessage.payload);
                                chatGroupId = pushMessageData.data.groupId;
                                payLoadId = pushMessageData.data.id;
                                iUniqueID = Utils.generateUniqueInteger(pushMessageData.data.groupId);
                            }
                            notificationIntents[1].putExtra("extra_chat_group_joined", true);
                            notificationIntents[0].putExtra(EXTRA_FROM_PUSH_NOTIFICATION, true);
                        }
                    }

                    // From Android 12 a mutability flag is required, so FLAG_IMMUTABLE is added.
                    // FLAG_UPDATE_CURRENT replaces the extras of a PendingIntent with the same
                    // request code, so the newest payload wins.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntent = PendingIntent.getActivities(context, iUniqueID, notificationIntents, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        pendingIntent = PendingIntent.getActivities(context, iUniqueID, notificationIntents, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    // Decides whether to hide the notification. A thread message with a parent is
                    // hidden when that parent is the open topic. A thread message without one is
                    // hidden when its group is open and no topic is open. Any other message is
                    // hidden whenever its group is open. Example: the open group is "g1", the open
                    // topic is "t9", and the message is in non-thread group g1; the first test
                    // fails, and the else branch gives !true, so it is hidden.
                    if (pushMessageData != null && pushMessageData.data != null) {
                        if (pushMessageData.data.groupType.equals("ThreadChatGroup")) {
                            if (pushMessageData.data.parentMessage != null) {
                                showNotification = !pushMessageData.data.parentMessage.id.equals(App.openTopicId);
                            } else {
                                showNotification = !(App.openChatGroupId.equals(pushMessageData.data.groupId) && App.openTopicId.equals(""));
                            }

                        } else {
                            if (App.openChatGroupId.equals(pushMessageData.data.groupId) && App.openTopicId.equals("")) {
                                showNotification = false;
                            } else {
                                showNotification = !App.openChatGroupId.equals(pushMessageData.data.groupId);
                            }
                        }
                    }

                } else {
                    Intent notificationIntent = new Intent(context, HomeActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    boolean isTopicNotification = false;
                    NotificationTopicList topicNotificationList = new NotificationTopicList();
                    // Compares the sender against "/topics/" plus each listed topic id; for
                    // example, id "news" matches "/topics/news". The first match stops the loop.
                    List<NotificationTopics> topics = topicNotificationList.getShekinahTopics();
                    for (int i = 0; i < topics.size(); i++) {
                        if (from.equals("/" + "topics" + "/" + topics.get(i).getId())) {
                            isTopicNotification = true;
                            break;
                        }
                    }
                    notificationIntent.putExtra("from_topic_push", isTopicNotification);

                    // All non-chat notifications use request code 0 and share one PendingIntent.
                    // The latest extras replace earlier ones.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntent =
                                PendingIntent.getActivity(context, 0, notificationIntent,
                                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        pendingIntent =
                                PendingIntent.getActivity(context, 0, notificationIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                }
            } else {

                // Article taps also use request code 0 and an equal HomeActivity intent, so with
                // FLAG_UPDATE_CURRENT a later article or plain push replaces the extras held by an
                // earlier notification still on screen.
                Intent notificationIntent = new Intent(context, HomeActivity.class);
                notificationIntent.putExtra("isFromNewsTopicNotification", true);
                notificationIntent.putExtra("articleKey", pushMessage.articleKey);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent =
                            PendingIntent.getActivity(context, 0, notificationIntent,
                                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent =
                            PendingIntent.getActivity(context, 0, notificationIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }

            // The group key is iUniqueID as text, the same key given to the summary built in
            // showNotification, which lets the system bundle them.
            if (showNotification) {
                // build notification
                final NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context, "DEFAULT_CHANNEL")
                                .setSmallIcon(R.drawable.ic_notification)
                                .setColor(context.getResources().getColor(R.color.colorPrimary))
                                .setContentTitle(
                                        (pushMessage.title == null ? context.getString(R.string.app_name) : pushMessage.title))
                                .setContentText(pushMessage.message).setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentIntent(pendingIntent)
                                .setGroup(String.valueOf(iUniqueID))
                                .setChannelId("DEFAULT_CHANNEL");

                // if the image is there or not
                if (pushMessageData != null && pushMessageData.data != null && pushMessageData.data.attachments.size() > 0) {
                    // An attachment thumbnail wins over the message's own image. Both image paths
                    // finish asynchronously, so buildNotification returns before the notification
                    // is posted.
                    loadImageAndSetNotification(pushMessageData.data.attachments.get(0).thumbnail, builder, context,
                            pushMessage, chatGroupName, pendingIntent, iUniqueID, payLoadId, chatGroupId);
                } else if (pushMessage.image != null) {
                    loadImageAndSetNotification(pushMessage.image, builder, context, pushMessage,
                            chatGroupName, pendingIntent, iUniqueID, payLoadId, chatGroupId);
                } else {
                    // Without any image, the full text is shown expanded and the notification is
                    // posted at once on the calling thread.
                    builder.setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(pushMessage.message));
                    showNotification(builder, context, pushMessage, chatGroupName, pendingIntent, iUniqueID, payLoadId, chatGroupId);
                }
            }
        }
    }

    /**
     * Report messages skip chat routing. The tap fires the "action.report.notification.click"
     * action through getActivity, so an activity must declare that action for the tap to open
     * anything. The request id extra is taken from the last URI segment.
     */
    public void buildNotification(PushReportMessage pushMessage, Context context) {
        Intent notificationIntent;
        if (!StringUtils.isEmpty(pushMessage.message)) {
            FileLog.d("Building notification");
            notificationIntent = new Intent("action.report.notification.click");
            String id = getNotificationReportId(pushMessage.uri);
            notificationIntent.putExtra(EXTRA_NOTIFICATION_REQUEST_ID, id);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent =
                        PendingIntent.getActivity(context, 0, notificationIntent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent =
                        PendingIntent.getActivity(context, 0, notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // build notification
            final NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, "DEFAULT_CHANNEL")
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(pushMessage.title)
                            .setContentText(pushMessage.message).setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle())
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel =
                            new NotificationChannel("DEFAULT_CHANNEL", "Fabrik-Push-Notifications", NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(pushMessage.message);
                    notificationManager.createNotificationChannel(channel);
                } else {
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                }
                final Notification notification = builder.build();
                notificationManager.notify((int) System.currentTimeMillis() / 1000, notification);
            }
        }
    }

    /**
     * Returns the text after the last '/'; for example, "a/b/42" gives "42". Without a '/',
     * lastIndexOf gives -1 and substring(0) returns the whole string, and an empty URI gives "".
     */
    private String getNotificationReportId(String url) {
        int position = url.lastIndexOf('/');
        return !url.isEmpty() ? url.substring(position + 1) : "";
    }

    private void loadImageAndSetNotification(final String url,
                                             final NotificationCompat.Builder builder, final Context context,
                                             final PushMessage pushMessage, final String chatGroupName, final PendingIntent pendingIntent, final int iUniqueID, final String payLoadId, final String chatGroupId) {
        // Glide's submit().get() blocks until the bitmap loads, so the fetch runs on a new plain
        // thread and only the finishing work is posted to the main looper.
        new Thread(() -> {
            FutureTarget<Bitmap> futureTarget = null;
            Bitmap bitmap = null;

            try {
                futureTarget = GlideApp.with(context).asBitmap().load(url).submit();
                bitmap = futureTarget.get();
            } catch (final ExecutionException | InterruptedException e) {
                FileLog.e(e);
            }

            // The target is cleared whenever submit() returned one, whether or not get()
            // succeeded.
            if (futureTarget != null) {
                GlideApp.with(context).clear(futureTarget);
            }

            // Without a bitmap, the message is posted as expanded text instead.
            final Bitmap newBitmap = bitmap;

            new Handler(Looper.getMainLooper()).post(() -> {
                if (newBitmap != null) {
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(newBitmap));
                } else {
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushMessage.message));
                }
                showNotification(builder, context, pushMessage, chatGroupName, pendingIntent, iUniqueID, payLoadId, chatGroupId);
            });
        }).start();
    }

    /**
     * Shared ending for chat, article and plain notifications. It creates or updates the channel,
     * posts the message, then posts a group summary, and records receipt telemetry.
     */
    private void showNotification(final NotificationCompat.Builder builder,
                                  final Context context, final PushMessage pushMessage, final String chatGroupName, final PendingIntent pendingIntent, final int iUniqueID, final String payLoadId, final String chatGroupId) {
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; below that, the builder's priority is raised to maximum
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel("DEFAULT_CHANNEL", "Fabrik-Push-Notifications", NotificationManager.IMPORTANCE_HIGH);
            // Creating an existing channel again does not change its importance, but it does
            // replace the description, so the channel text tracks the latest message.
            channel.setDescription(pushMessage.message);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }


        final Notification notification = builder.build();

        // The launcher badge is updated only when the message carries an unread count.
        if (pushMessage.unreadCount != null) {
            ShortcutBadger.applyNotification(context.getApplicationContext(), notification,
                    pushMessage.unreadCount);
        }

        // Shares the content intent and group key with the message. Its text falls back to "New
        // message" when no group name was resolved.
        final Notification summaryNotification = new NotificationCompat.Builder(context, "DEFAULT_CHANNEL")
                .setContentTitle(
                        (pushMessage.title == null ? context.getString(R.string.app_name) : pushMessage.title))
                .setContentText(chatGroupName == null ? "New message" : chatGroupName)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.InboxStyle()
                        .addLine(pushMessage.message)
                        .setBigContentTitle(
                                (pushMessage.title == null ? context.getString(R.string.app_name) : pushMessage.title))
                        .setSummaryText(pushMessage.message))
                .setGroup(String.valueOf(iUniqueID))
                .setGroupSummary(true)
                .build();

        if (notificationManager != null) {
            notificationManager.notify((int) System.currentTimeMillis() / 1000, notification);
            // Posting the summary under id iUniqueID replaces the earlier summary of the same
            // group rather than adding another.
            notificationManager.notify(iUniqueID, summaryNotification);

            // Telemetry is skipped only when either id equals the empty string. The label joins
            // the two ids, for example "m1--g1".
            if (!Objects.equals(payLoadId, "") && !Objects.equals(chatGroupId, ""))
                MixContentUtil.postTelemetry(TelemetryOriginAction.Received, payLoadId + "--" + chatGroupId, TelemetryOrigin.PushNotification, context, true);
        }
    }
}
