package za.co.immedia.alchemy.dlc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.factory.GsonFactory;
import za.co.immedia.alchemy.models.chat.ChatItemResponse;

/**
 * The chat messages kept on the device, one row a message (its JSON), keyed by message id. Pin,
 * star and lock flip the message's flag, as the chat screens flip it on the message shown.
 */
public class MessageDbCache {

    private static final String TABLE = "chat_messages";
    private static MessageDbCache instance;

    private final SQLiteOpenHelper helper;
    private final android.content.Context context = App.getAppContext();

    public MessageDbCache() {
        helper = new SQLiteOpenHelper(App.getAppContext(), "chat_messages.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, group_id TEXT, json TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized MessageDbCache getInstance() {
        // one cache per application (a new application, as in tests, opens its own)
        if (instance == null || instance.context != App.getAppContext()) {
            instance = new MessageDbCache();
        }
        return instance;
    }

    /** Stores the message, replacing a stored one with the same id. */
    public void add(ChatItemResponse message) {
        if (message.id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", message.id);
        values.put("group_id", message.groupId);
        values.put("json", GsonFactory.getInstance().toJson(message));
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored message with this id, or null. */
    public ChatItemResponse get(String id) {
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"json"}, "id = ?",
                new String[]{id}, null, null, null)) {
            return cursor.moveToFirst() ? GsonFactory.getInstance().fromJson(cursor.getString(0), ChatItemResponse.class) : null;
        }
    }

    /** Replaces the message stored under dbMessageId (e.g. one sent before the server gave it its id). */
    public void updateMessage(ChatItemResponse message, String dbMessageId) {
        if (dbMessageId != null) {
            deleteMessageById(dbMessageId);
        }
        add(message);
    }

    public void deleteMessage(ChatItemResponse message) {
        deleteMessageById(message.id);
    }

    public void deleteMessageById(String id) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    /** Removes every message of the chat group with this id. */
    public void deleteMessageByGroupId(String groupId) {
        helper.getWritableDatabase().delete(TABLE, "group_id = ?", new String[]{groupId});
    }

    public void pinMessage(ChatItemResponse message) {
        ChatItemResponse stored = stored(message);
        stored.isPinned = !stored.isPinned;
        add(stored);
    }

    public void starMessage(ChatItemResponse message) {
        ChatItemResponse stored = stored(message);
        stored.isStarred = !stored.isStarred;
        add(stored);
    }

    public void lockMessage(ChatItemResponse message) {
        ChatItemResponse stored = stored(message);
        stored.isLocked = !stored.isLocked;
        add(stored);
    }

    /**
     * Messages of the group, newest first: the replies to parentId; else, when topLevelOnly, the group's own messages
     * (not replies); else all of them. At most limit, skipping offset, of those created before the time given (ms).
     */
    public List<ChatItemResponse> getMessages(String groupId, String parentId, boolean topLevelOnly, long before,
                                              int limit, int offset) {
        List<ChatItemResponse> messages = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"json"}, "group_id = ?",
                new String[]{groupId}, null, null, null)) {
            while (cursor.moveToNext()) {
                ChatItemResponse message = GsonFactory.getInstance().fromJson(cursor.getString(0), ChatItemResponse.class);
                String parent = message.parentMessage != null ? message.parentMessage.id : null;
                boolean wanted = parentId != null ? parentId.equals(parent) : !topLevelOnly || parent == null;
                if (wanted && time(message) < before) {
                    messages.add(message);
                }
            }
        }
        Collections.sort(messages, (a, b) -> Long.compare(time(b), time(a)));
        int from = Math.min(offset, messages.size());
        return new ArrayList<>(messages.subList(from, (int) Math.min((long) from + limit, messages.size())));
    }

    private static long time(ChatItemResponse message) {
        return message.createdAtTimeStamp != null ? message.createdAtTimeStamp : 0L;
    }

    /** Removes all stored messages. */
    public void clearChatMessages() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    /** The stored copy of the message, or a copy of the one given (which the screen flips itself). */
    private ChatItemResponse stored(ChatItemResponse message) {
        ChatItemResponse stored = message.id == null ? null : get(message.id);
        return stored != null ? stored : GsonFactory.getInstance().fromJson(GsonFactory.getInstance().toJson(message), ChatItemResponse.class);
    }
}
