/*
 * Stores each downloaded OfflineContent as Gson JSON in the offline_content table of the app-wide
 * DbHelper database. The id, the content type name and the feed id are copied into columns for
 * lookups. add and remove write rows; getSingle and getAll parse the JSON back.
 */
package za.co.immedia.alchemy.dlc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.alchemy.database.DbHelper;
import za.co.immedia.alchemy.dlc.ContentType;
import za.co.immedia.alchemy.dlc.database.entities.OfflineContent;
import za.co.immedia.alchemy.factory.GsonFactory;

/** The downloaded items, by item id. Both {@code instance} and {@code getInstance()} name the one cache. */
public class OfflineContentDbCache {

    /**
     * Built eagerly when the class loads, so no lazy check or lock is needed.
     */
    public static final OfflineContentDbCache instance = new OfflineContentDbCache();

    public static OfflineContentDbCache getInstance() {
        return instance;
    }

    /** The downloaded item with this id, or null. */
    public OfflineContent getSingle(String id) {
        // String.valueOf turns a null id into the text "null", which is then looked up like any
        // other id.
        try (Cursor cursor = db().rawQuery("SELECT data FROM offline_content WHERE id = ?", new String[]{String.valueOf(id)})) {
            return cursor.moveToFirst() ? GsonFactory.getInstance().fromJson(cursor.getString(0), OfflineContent.class) : null;
        }
    }

    public boolean contains(String id) {
        // Parses the whole row just to test whether it is present.
        return getSingle(id) != null;
    }

    /** The downloads of a feed, oldest first. */
    public List<OfflineContent> getAll(ContentType contentType, String feedId) {
        List<OfflineContent> all = new ArrayList<>();
        // The type is matched by enum name, the same text add stores, so renaming a ContentType
        // constant leaves its existing rows unmatched.
        try (Cursor cursor = db().rawQuery("SELECT data FROM offline_content WHERE content_type = ? AND feed_id = ? ORDER BY rowid",
                new String[]{contentType.name(), String.valueOf(feedId)})) {
            while (cursor.moveToNext()) {
                all.add(GsonFactory.getInstance().fromJson(cursor.getString(0), OfflineContent.class));
            }
        }
        return all;
    }

    public void add(OfflineContent content) {
        ContentValues values = new ContentValues();
        values.put("id", content.getId());
        values.put("content_type", content.getContentType().name());
        values.put("feed_id", content.getFeedId());
        values.put("data", GsonFactory.getInstance().toJson(content));
        // CONFLICT_REPLACE swaps out any row that clashes on a unique column instead of failing.
        db().insertWithOnConflict("offline_content", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(OfflineContent content) {
        db().delete("offline_content", "id = ?", new String[]{content.getId()});
    }

    /**
     * Reads also ask DbHelper for the writable database.
     */
    private static SQLiteDatabase db() {
        return DbHelper.getInstance().getWritableDatabase();
    }
}
