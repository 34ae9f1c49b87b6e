/*
 * Builds the folder list from MyApp's video list: the distinct non-empty folder names, sorted.
 * Each name becomes a synthetic Track whose id and title are the name and whose type is
 * "studiovideo", so VideoAdapter opens Xxxnplayer_CategoryActivity for it.
 */
package coin.xplayer.popupvideo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import coin.xplayer.popupvideo.Model.Track;
import coin.xplayer.popupvideo.adapter.VideoAdapter;
import coin.xplayer.popupvideo.app.MyApp;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Folder: one row per folder that holds videos, shaped as the menu's folder entry shapes it.
 */
public class MainCategories extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TreeSet drops duplicates and sorts in String order, so videos in Holiday, Camera and
        // Holiday give two rows: Camera, then Holiday.
        TreeSet<String> folders = new TreeSet<>();
        for (Track video : MyApp.getInstance().getVideos()) {
            if (!TextUtils.isEmpty(video.getChannelTitle())) {
                folders.add(video.getChannelTitle());
            }
        }
        ArrayList<Track> rows = new ArrayList<>();
        for (String folder : folders) {
            Track track = new Track();
            // The id must be the folder name, because the category screen matches it against each
            // video's channelTitle.
            track.setId(folder);
            track.setTitle(folder);
            track.setType("studiovideo");
            rows.add(track);
        }
        return new VideoAdapter(rows).inflateList(inflater, container);
    }
}
