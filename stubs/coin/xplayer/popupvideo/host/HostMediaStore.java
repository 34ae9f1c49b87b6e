/*
 * Unlike the platform's media store, this one ignores the uri, selection, arguments and sort
 * order, and rescans external storage for video files on every query. Its delete and update only
 * hide or retitle a row and never touch the file.
 */
package coin.xplayer.popupvideo.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host's media store, which Robolectric lacks: a ContentProvider registered
 * under MediaStore's authority. It lists the video files really found under the external storage
 * folder (_id, _display_name, title, _data, bucket_display_name), keeps a renamed title and
 * forgets a deleted row. Compiled with the tests only.
 */
public class HostMediaStore extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_display_name", "title", "_data", "bucket_display_name"};
    private final Map<String, Long> ids = new HashMap<>();
    private final Map<Long, String> titles = new HashMap<>();
    private final Set<Long> deleted = new HashSet<>();

    /** Puts small video files at these paths under external storage and registers the store. */
    public static List<File> install(String... paths) throws IOException {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[2048]);
            files.add(file);
        }
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        return files;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            String path = file.getAbsolutePath();
            if (!ids.containsKey(path)) {
                ids.put(path, (long) ids.size() + 1);
            }
            long id = ids.get(path);
            if (deleted.contains(id)) {
                continue;
            }
            String name = file.getName();
            String title = titles.containsKey(id) ? titles.get(id) : name.substring(0, name.lastIndexOf('.'));
            Map<String, Object> row = new HashMap<>();
            row.put(COLUMNS[0], id);
            row.put(COLUMNS[1], name);
            row.put(COLUMNS[2], title);
            row.put(COLUMNS[3], path);
            row.put(COLUMNS[4], file.getParentFile().getName());
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : columns) {
                builder.add(row.get(column));
            }
        }
        return cursor;
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (child.getName().matches("(?i).+\\.(mp4|mkv|3gp|webm|avi|mov)")) {
                files.add(child);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Any id is accepted, and 1 is returned even when no row has that id.
        titles.put(ContentUris.parseId(uri), values.getAsString("title"));
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return deleted.add(ContentUris.parseId(uri)) ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
}
