package za.co.immedia.alchemy.dlc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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
        if (instance == null) {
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
