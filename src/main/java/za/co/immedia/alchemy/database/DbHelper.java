/*
 * Opens the one SQLite file behind the app's repositories and creates its four tables the first
 * time it is opened. getInstance keeps one helper per application context, and each repository it
 * hands out works on the helper's writable database.
 */
package za.co.immedia.alchemy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import za.co.immedia.alchemy.App;

/** The app's database: the user's playlists, the downloaded items, the telemetry waiting to be sent and chat drafts. */
public class DbHelper extends SQLiteOpenHelper {

    private static final String NAME = "alchemy.db";
    private static final int VERSION = 1;

    private static DbHelper instance;

    private final Context context;

    private DbHelper(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    /** The helper of the running application. */
    public static synchronized DbHelper getInstance() {
        Context context = App.getAppContext();
        // A changed application context gets a fresh helper, and the old one is closed first so
        // its connection is not left open.
        if (instance == null || instance.context != context) {
            if (instance != null) {
                instance.close();
            }
            instance = new DbHelper(context);
        }
        return instance;
    }

    /**
     * Runs only when the database file does not exist yet, on the first getWritableDatabase call.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses a deleted one, which PlayListRepo's
        // ORDER BY id relies on for creation order.
        db.execSQL("CREATE TABLE playlist (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, items TEXT NOT NULL)");
        db.execSQL("CREATE TABLE offline_content (id TEXT PRIMARY KEY, content_type TEXT NOT NULL, feed_id TEXT, data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE queued_telemetry (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)");
        // id as the primary key lets GroupRepo replace a group's row with a single insert.
        db.execSQL("CREATE TABLE chat_group (id TEXT PRIMARY KEY, draft TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public PlayListRepo playListRepo() {
        return new PlayListRepo(getWritableDatabase());
    }

    /** The chat groups' drafts (what was typed and not sent). */
    public GroupRepo groupRepo() {
        return new GroupRepo(getWritableDatabase());
    }
}
