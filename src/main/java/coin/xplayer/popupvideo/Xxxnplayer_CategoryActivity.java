/*
 * Lists the videos of one folder by scanning MyApp's shared video list for tracks whose
 * channelTitle equals the folder track's id, then shows them through VideoAdapter. The screen must
 * be started with a Track under EXTRA_TRACK; without one, getParcelableExtra gives null and
 * onCreate fails.
 */
package coin.xplayer.popupvideo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import coin.xplayer.popupvideo.Model.Track;
import coin.xplayer.popupvideo.adapter.VideoAdapter;
import coin.xplayer.popupvideo.app.MyApp;

import java.util.ArrayList;

/**
 * The videos of the folder that EXTRA_TRACK names (id = title = folder, type "studiovideo").
 */
public class Xxxnplayer_CategoryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Track folder = getIntent().getParcelableExtra("EXTRA_TRACK");
        setTitle(folder.getTitle());
        ArrayList<Track> rows = new ArrayList<>();
        for (Track video : MyApp.getInstance().getVideos()) {
            // Calling equals on the folder id means videos with a null channelTitle simply do not
            // match.
            if (folder.getId().equals(video.getChannelTitle())) {
                rows.add(video);
            }
        }
        setContentView(new VideoAdapter(rows).inflateList(getLayoutInflater(), null));
    }
}
