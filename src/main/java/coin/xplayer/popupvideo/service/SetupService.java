/*
 * Reads all MediaStore videos on a background thread, then switches to the main thread to replace
 * the contents of MyApp's shared list, notify the All Video adapter if one exists, and stop. Only
 * the main thread touches the shared list, which is the list the adapters read while drawing.
 */
package coin.xplayer.popupvideo.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import coin.xplayer.popupvideo.Model.Track;
import coin.xplayer.popupvideo.Xxxnplayer_MainActivity;
import coin.xplayer.popupvideo.app.MyApp;

import java.util.ArrayList;

/**
 * Reads the device's videos from MediaStore into MyApp's list off the main thread, then refreshes
 * the All Video list on the main thread and stops.
 */
public class SetupService extends Service {
    /**
     * The cursor indexes in loadVideos follow this order: id, display name, title, data path,
     * bucket name.
     */
    private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Track> videos = loadVideos();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Track> list = MyApp.getInstance().getVideos();
                        list.clear();
                        // Clearing and refilling the same list object, rather than replacing it,
                        // keeps adapters that already hold it up to date.
                        list.addAll(videos);
                        if (Xxxnplayer_MainActivity.videoAdapter != null) {
                            Xxxnplayer_MainActivity.videoAdapter.notifyDataSetChanged();
                        }
                        // stopSelf with startId stops the service only if no newer start has
                        // arrived, so a later start keeps it running for its own load.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // Not sticky: if the process is killed, the service is not restarted, and the load runs
        // again at the next start.
        return START_NOT_STICKY;
    }

    private ArrayList<Track> loadVideos() {
        ArrayList<Track> videos = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                null, null, MediaStore.Video.Media.TITLE);
        // A null cursor, returned when the query cannot run, gives an empty list, and that still
        // clears the shared list.
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            Track track = new Track();
            track.setId(cursor.getString(0));
            track.setName(cursor.getString(1));
            track.setTitle(cursor.getString(2));
            track.setPath(cursor.getString(3));
            track.setChannelTitle(cursor.getString(4));
            track.setType("video");
            videos.add(track);
        }
        cursor.close();
        return videos;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
