/*
 * Holds the process-wide objects that screens share: the image helper, the video list that
 * SetupService fills and the fragments read, and a playlist check backed by MySql. getInstance
 * returns null until the framework has called onCreate.
 */
package coin.xplayer.popupvideo.app;

import android.app.Application;

import coin.xplayer.popupvideo.Model.Track;
import coin.xplayer.popupvideo.db.MySql;
import coin.xplayer.popupvideo.utils.MyImageUtil;

import java.util.ArrayList;

public class MyApp extends Application {
    private static MyApp instance;
    private final MyImageUtil myImageUtil = new MyImageUtil();
    /** The device's videos; SetupService fills it on the main thread. */
    private final ArrayList<Track> videos = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    public MyImageUtil getMyImageUtil() {
        return myImageUtil;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds to or clears it changes what every
     * screen sees.
     */
    public ArrayList<Track> getVideos() {
        return videos;
    }

    /** Whether the track is saved in any playlist. */
    public boolean isFavorite(Track track) {
        return MySql.isFavorite(this, track);
    }
}
