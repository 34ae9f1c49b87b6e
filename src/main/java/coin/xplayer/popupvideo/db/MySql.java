/*
 * Keeps playlists and favourite rows in a SQLite database that is reached only through the static
 * helpers, all of which get the database from db. A favourite row copies the track's fields, so a
 * playlist can show the track without MediaStore. Renames and deletes also change MediaStore,
 * which is addressed by the track id parsed as a number.
 */
package coin.xplayer.popupvideo.db;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import coin.xplayer.popupvideo.Model.Track;

import java.io.File;

/**
 * The playlists and their favourite rows (a track saved in a playlist).
 */
public class MySql extends SQLiteOpenHelper {
    /**
     * One helper per application context; db replaces it when it is called with a different
     * application context, as happens when a new Application is created.
     */
    private static MySql instance;
    private final Context context;

    private MySql(Context context) {
        super(context, "xplayer.db", null, 1);
        this.context = context;
    }

    /** The database of this application instance. */
    static synchronized SQLiteDatabase db(Context context) {
        Context app = context.getApplicationContext();
        // Comparing with the application context rather than the given one lets activities and
        // services share one helper.
        if (instance == null || instance.context != app) {
            instance = new MySql(app);
        }
        // The first call creates the file and runs onCreate; later calls return the database that
        // is already open.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on playlist_name makes inserting a repeated name fail, which createPlaylist
        // reports as false.
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT NOT NULL UNIQUE)");
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT,"
                + " track_id TEXT, name TEXT, title TEXT, path TEXT, type TEXT, channel_title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** False for a duplicate name or a failure. */
    public static boolean createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", name);
        try {
            // insert returns -1 on a constraint failure instead of throwing; the catch covers
            // errors raised while opening the database.
            return db(context).insert("playlists", null, values) != -1;
        } catch (Exception e) {
            return false;
        }
    }

    /** Afterwards the track is in that playlist only. */
    public static boolean moveToPlaylist(Context context, Track track, String playlistName) {
        SQLiteDatabase db = db(context);
        // The delete and the insert run in one transaction, so a failed insert leaves the track's
        // old rows in place.
        db.beginTransaction();
        try {
            db.delete("favorites", "track_id = ?", new String[] {track.getId()});
            ContentValues values = new ContentValues();
            values.put("playlist_name", playlistName);
            values.put("track_id", track.getId());
            values.put("name", track.getName());
            values.put("title", track.getTitle());
            values.put("path", track.getPath());
            values.put("type", track.getType());
            values.put("channel_title", track.getChannelTitle());
            // Returning before setTransactionSuccessful makes endTransaction roll back the delete
            // as well.
            if (db.insert("favorites", null, values) == -1) {
                return false;
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public static boolean isFavorite(Context context, Track track) {
        // Counts the track's rows across all playlists; a single row is enough to make it a
        // favourite.
        return DatabaseUtils.queryNumEntries(db(context), "favorites", "track_id = ?", new String[] {track.getId()}) > 0;
    }

    /** Removes the track's rows of that playlist, or of every playlist when the name is null. */
    public static void removeFavorite(Context context, Track track, String playlistName) {
        db(context).delete("favorites", where(playlistName), args(track, playlistName));
    }

    /** Saves the new title on the track's playlist rows and on the video in MediaStore. */
    public static void renameFavorite(Context context, Track track, String playlistName, String newTitle) {
        ContentValues values = new ContentValues();
        values.put("title", newTitle);
        // The same values serve both updates because the MediaStore video column is also named
        // title.
        db(context).update("favorites", values, where(playlistName), args(track, playlistName));
        // A track id that is not a number makes mediaUri throw NumberFormatException, after the
        // playlist rows have already been updated.
        context.getContentResolver().update(mediaUri(track.getId()), values, null, null);
    }

    /** Deletes the file and then its MediaStore row; true only when the file was deleted. */
    public static boolean removeMedia(Activity activity, String id, String path) {
        // The file is deleted first. If that fails, for example because the file is already gone,
        // the MediaStore row is left untouched.
        if (!new File(path).delete()) {
            return false;
        }
        activity.getContentResolver().delete(mediaUri(id), null, null);
        return true;
    }

    private static Uri mediaUri(String id) {
        // Example: id "42" gives the external video content URI with /42 appended.
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
    }

    /**
     * Call where and args with the same playlistName so that placeholders and values line up: null
     * gives one placeholder and one value, and a name gives two of each.
     */
    private static String where(String playlistName) {
        return playlistName == null ? "track_id = ?" : "track_id = ? AND playlist_name = ?";
    }

    private static String[] args(Track track, String playlistName) {
        return playlistName == null ? new String[] {track.getId()} : new String[] {track.getId(), playlistName};
    }
}
