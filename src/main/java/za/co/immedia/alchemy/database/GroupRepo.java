/*
 * Stores one draft per chat group in the chat_group table, keyed by group id.
 */
package za.co.immedia.alchemy.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** What was typed in each chat group and not sent yet, kept until it is sent or cleared. */
public class GroupRepo {

    private final SQLiteDatabase db;

    GroupRepo(SQLiteDatabase db) {
        this.db = db;
    }

    public void updateDraftMessage(String groupId, String draft) {
        ContentValues values = new ContentValues();
        values.put("id", groupId);
        values.put("draft", draft);
        // CONFLICT_REPLACE on the id key makes this an upsert: saving "hi" and then "hello" for
        // one group leaves a single row holding "hello".
        db.insertWithOnConflict("chat_group", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The group's draft, or null. */
    public String getDraftMessage(String groupId) {
        try (Cursor c = db.query("chat_group", new String[]{"draft"}, "id = ?", new String[]{groupId}, null, null, null)) {
            // Null both when the group has no row and when its draft was stored as null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
