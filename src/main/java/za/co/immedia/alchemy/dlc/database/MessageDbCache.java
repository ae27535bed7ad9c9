/*
 * Caches chat messages in their own SQLite file: each row holds the whole message as Gson JSON
 * under its id, with group, parent id and creation time copied into columns so queries can filter
 * and sort without parsing. Every write goes through add, which replaces a row with the same id.
 * So updates and the star, pin and lock toggles all read the message, change it and add it again.
 * The static Helper is shared by all instances and is rebuilt when the application context
 * changes.
 */
package za.co.immedia.alchemy.dlc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.models.chat.ChatItemResponse;

/**
 * The chat messages kept on the device, so a chat opens with what was last seen and can be read offline. Each
 * message is stored whole (as JSON) under its id, with its group, parent (for thread replies) and time.
 */
public class MessageDbCache {

    private static final String TABLE = "messages";
    /**
     * Shared by all instances; its saved context is compared by identity to notice a new
     * application.
     */
    private static Helper helper;
    private static MessageDbCache instance;

    private final Gson gson = new Gson();

    public MessageDbCache() {
        synchronized (MessageDbCache.class) {
            // one database per application (a new application, as in tests, opens its own)
            if (helper == null || helper.context != App.getAppContext()) {
                helper = new Helper(App.getAppContext());
            }
        }
    }

    public static synchronized MessageDbCache getInstance() {
        // Uses the same class lock as the constructor. A changed context gives a new instance
        // whose constructor has already replaced the helper.
        if (instance == null || helper.context != App.getAppContext()) {
            instance = new MessageDbCache();
        }
        return instance;
    }

    /** Stores the message, replacing the one with its id. Header rows are not messages and are skipped. */
    public void add(ChatItemResponse item) {
        // Without an id there is no key to store under, so the item is dropped silently.
        if (item == null || item.id == null || "Header".equals(item.type)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", item.id);
        values.put("group_id", item.groupId);
        values.put("parent_id", item.parentMessage != null ? item.parentMessage.id : null);
        // A missing time is stored as 0, so such a message sorts last in getMessages.
        values.put("created_at", item.createdAtTimeStamp != null ? item.createdAtTimeStamp : 0L);
        values.put("json", gson.toJson(item));
        // A null groupId is stored as NULL, which group_id = ? never matches, so getMessages never
        // returns that message.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The message sent under a local id came back from the server: it replaces the local one. */
    public void updateMessage(ChatItemResponse item, String dbMessageId) {
        // When both ids match, add alone replaces the row. Example: local id "tmp-1", server id
        // "42": the tmp-1 row is deleted and 42 is added.
        if (dbMessageId != null && !dbMessageId.equals(item.id)) {
            deleteMessageById(dbMessageId);
        }
        add(item);
    }

    public void deleteMessage(ChatItemResponse item) {
        deleteMessageById(item.id);
    }

    public void deleteMessageById(String id) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    public void deleteMessageByGroupId(String groupId) {
        helper.getWritableDatabase().delete(TABLE, "group_id = ?", new String[]{groupId});
    }

    /** Turns the stored message's star over (the caller turns the shown one). */
    public void starMessage(ChatItemResponse item) {
        // The stored flag becomes the opposite of the caller's flag, not of the stored one, so two
        // calls with the same unchanged item set the same value. Messages that are not stored are
        // ignored.
        ChatItemResponse stored = get(item.id);
        if (stored != null) {
            stored.isStarred = !item.isStarred;
            add(stored);
        }
    }

    public void pinMessage(ChatItemResponse item) {
        // Same steps as starMessage: read, set the opposite of the caller's flag, add again.
        ChatItemResponse stored = get(item.id);
        if (stored != null) {
            stored.isPinned = !item.isPinned;
            add(stored);
        }
    }

    public void lockMessage(ChatItemResponse item) {
        ChatItemResponse stored = get(item.id);
        if (stored != null) {
            stored.isLocked = !item.isLocked;
            add(stored);
        }
    }

    /** Removes every stored message (Settings' "Clear chat messages"). */
    public void clearChatMessages() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    public ChatItemResponse get(String id) {
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"json"}, "id = ?", new String[]{id},
                null, null, null)) {
            return c.moveToFirst() ? gson.fromJson(c.getString(0), ChatItemResponse.class) : null;
        }
    }

    /**
     * Messages of the group, newest first: the replies to parentId; else, when topLevelOnly, the group's own messages
     * (not replies); else all of them. At most limit, skipping offset, of those created before the time given (ms).
     */
    public List<ChatItemResponse> getMessages(String groupId, String parentId, boolean topLevelOnly, long before,
                                              int limit, int offset) {
        List<String> args = new ArrayList<>();
        args.add(groupId);
        // Bound as text; against the INTEGER column SQLite compares it as a number. A message must
        // be strictly older than before to be returned.
        args.add(String.valueOf(before));
        String where = "group_id = ? AND created_at < ?";
        // parentId takes precedence over topLevelOnly; with neither, replies and top-level
        // messages come back together.
        if (parentId != null) {
            where += " AND parent_id = ?";
            args.add(parentId);
        } else if (topLevelOnly) {
            where += " AND parent_id IS NULL";
        }
        List<ChatItemResponse> items = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"json"}, where, args.toArray(new String[0]),
                null, null, "created_at DESC", offset + "," + limit)) {
            while (c.moveToNext()) {
                items.add(gson.fromJson(c.getString(0), ChatItemResponse.class));
            }
        }
        return items;
    }

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, "chat_messages.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, group_id TEXT, parent_id TEXT,"
                    + " created_at INTEGER, json TEXT)");
            db.execSQL("CREATE INDEX messages_group ON " + TABLE + " (group_id, created_at)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change discards every cached message and starts again with an empty
            // table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
