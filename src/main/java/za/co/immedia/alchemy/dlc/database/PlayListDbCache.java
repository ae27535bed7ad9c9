/*
 * Passes playlist reads and writes straight to the playlist repository of the shared DbHelper,
 * adding only the rule that the default playlist is never removed.
 */
package za.co.immedia.alchemy.dlc.database;

import java.util.ArrayList;

import za.co.immedia.alchemy.database.DbHelper;
import za.co.immedia.alchemy.dlc.database.entities.PlayListEntity;

/** The user's playlists, read from and written to the database. */
public class PlayListDbCache {

    /** The default playlist, made first and never deleted. */
    public static final int DEFAULT_PLAYLIST_ID = 1;

    private static final PlayListDbCache instance = new PlayListDbCache();

    public static PlayListDbCache getInstance() {
        return instance;
    }

    public ArrayList<PlayListEntity> getAll() {
        return DbHelper.getInstance().playListRepo().getAll();
    }

    public void add(PlayListEntity entity) {
        DbHelper.getInstance().playListRepo().insert(entity);
    }

    public void update(PlayListEntity entity) {
        DbHelper.getInstance().playListRepo().update(entity);
    }

    /** Deletes the playlist; false for the default playlist, which stays. */
    public boolean remove(PlayListEntity entity) {
        // Compared by id alone: an entity with id 1 is refused whatever its title, and nothing is
        // deleted.
        if (entity.getPlayListId() == DEFAULT_PLAYLIST_ID) {
            return false;
        }
        // The repository deletes by id, so the entity's other fields are ignored.
        DbHelper.getInstance().playListRepo().delete(entity.getPlayListId());
        return true;
    }
}
