/*
 * Shows a search box above the list page and refilters MyApp's video list after every edit. The
 * adapter is backed by the fragment's own rows list, which afterTextChanged clears and refills
 * before notifying the adapter.
 */
package coin.xplayer.popupvideo.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import coin.xplayer.popupvideo.Model.Track;
import coin.xplayer.popupvideo.R;
import coin.xplayer.popupvideo.adapter.VideoAdapter;
import coin.xplayer.popupvideo.app.MyApp;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Search: the videos whose title or name contains the typed text, ignoring case.
 */
public class MainSearch extends Fragment {
    /**
     * Kept as a field so the adapter and the text watcher share one list; the adapter holds a
     * reference to it, not a copy.
     */
    private final ArrayList<Track> rows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final VideoAdapter adapter = new VideoAdapter(rows);
        View view = adapter.inflateList(inflater, container);
        EditText search = view.findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercasing with Locale.ROOT on both sides keeps matching independent of the
                // device language; typing "BEA" finds "Beach day".
                String text = s.toString().toLowerCase(Locale.ROOT);
                rows.clear();
                for (Track video : MyApp.getInstance().getVideos()) {
                    // An empty query gives no rows rather than every video.
                    if (!text.isEmpty() && (contains(video.getTitle(), text) || contains(video.getName(), text))) {
                        rows.add(video);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    private static boolean contains(String value, String text) {
        // A null title or name never matches.
        return value != null && value.toLowerCase(Locale.ROOT).contains(text);
    }
}
