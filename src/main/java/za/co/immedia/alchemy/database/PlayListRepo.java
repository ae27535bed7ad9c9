/*
 * Reads and writes playlist rows, turning each entity's item list into JSON with the shared Gson
 * instance and back. values and read are the two halves of that mapping, and every query selects
 * id, title and items in the order read expects.
 */
package za.co.immedia.alchemy.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.alchemy.dlc.database.entities.PlayListEntity;
import za.co.immedia.alchemy.factory.GsonFactory;
import za.co.immedia.alchemy.remote.model.mix.MixContentModel;

/** The playlists table: each row a title and its items (as JSON), in the order they were created. */
public class PlayListRepo {

    private final SQLiteDatabase db;

    PlayListRepo(SQLiteDatabase db) {
        this.db = db;
    }

    /** The playlist with this id, or null. */
    public PlayListEntity findById(int id) {
        try (Cursor cursor = db.rawQuery("SELECT id, title, items FROM playlist WHERE id = ?", new String[]{String.valueOf(id)})) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    public ArrayList<PlayListEntity> getAll() {
        ArrayList<PlayListEntity> all = new ArrayList<>();
        // Ids only grow, so ordering by id gives creation order.
        try (Cursor cursor = db.rawQuery("SELECT id, title, items FROM playlist ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                all.add(read(cursor));
            }
        }
        return all;
    }

    /** Stores a new playlist and gives the entity its id. */
    public void insert(PlayListEntity entity) {
        ContentValues values = values(entity);
        // An id above 0 is kept, so inserting an entity whose id is already taken throws; 0 or
        // less lets SQLite pick the next id.
        if (entity.getPlayListId() > 0) {
            values.put("id", entity.getPlayListId());
        }
        // The new row id is narrowed to int to fit the entity.
        entity.setPlayListId((int) db.insertOrThrow("playlist", null, values));
    }

    public void update(PlayListEntity entity) {
        // Rewrites title and items only; an id with no row changes nothing.
        db.update("playlist", values(entity), "id = ?", new String[]{String.valueOf(entity.getPlayListId())});
    }

    public void delete(int id) {
        db.delete("playlist", "id = ?", new String[]{String.valueOf(id)});
    }

    private static ContentValues values(PlayListEntity entity) {
        ContentValues values = new ContentValues();
        values.put("title", entity.getTitle());
        // Gson writes a null list as the text "null", which satisfies the NOT NULL column and is
        // read back as an empty list.
        values.put("items", GsonFactory.getInstance().toJson(entity.getMixContentModelList()));
        return values;
    }

    private static PlayListEntity read(Cursor cursor) {
        PlayListEntity entity = new PlayListEntity();
        // Column indexes follow the SELECT order: 0 is id, 1 is title, 2 is items.
        entity.setPlayListId(cursor.getInt(0));
        entity.setTitle(cursor.getString(1));
        List<MixContentModel> items = GsonFactory.getInstance().fromJson(cursor.getString(2),
                new TypeToken<ArrayList<MixContentModel>>() { }.getType());
        entity.setMixContentModelList(items == null ? new ArrayList<>() : items);
        return entity;
    }
}
