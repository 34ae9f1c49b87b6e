/*
 * Shows MyApp's whole video list and publishes its adapter in the static
 * Xxxnplayer_MainActivity.videoAdapter, which SetupService notifies after reloading the list. The
 * adapter shares that list object, so a reload appears without building a new adapter.
 */
package coin.xplayer.popupvideo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import coin.xplayer.popupvideo.Xxxnplayer_MainActivity;
import coin.xplayer.popupvideo.adapter.VideoAdapter;
import coin.xplayer.popupvideo.app.MyApp;

/**
 * All Video: every video that SetupService loaded; SetupService refreshes this list's adapter.
 */
public class MainVideos extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VideoAdapter adapter = new VideoAdapter(MyApp.getInstance().getVideos());
        Xxxnplayer_MainActivity.videoAdapter = adapter;
        return adapter.inflateList(inflater, container);
    }
}
