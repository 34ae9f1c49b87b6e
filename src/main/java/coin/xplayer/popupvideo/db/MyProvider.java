/*
 * Exposes the playlists table read-only through a ContentProvider. query passes its arguments to
 * the database's playlists table, and the write methods do nothing and report no result.
 */
package coin.xplayer.popupvideo.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the playlists (_id, playlist_name) to the move screen.
 */
public class MyProvider extends ContentProvider {
    public static final Uri PLAYLIST_URI = Uri.parse("content://coin.xplayer.popupvideo.playlists/playlists");

    /**
     * Returning true here does not open the database; MySql.db opens it on the first query.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Uri is not checked, so any path under this authority returns playlist rows. Without
        // a sort order, the rows come sorted by name.
        return MySql.db(getContext()).query("playlists", projection, selection, selectionArgs, null, null,
                sortOrder == null ? "playlist_name" : sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
