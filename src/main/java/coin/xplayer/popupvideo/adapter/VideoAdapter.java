/*
 * Turns a list of Track objects into clickable text rows and, through inflateList, builds the list
 * page that hosts them. The adapter keeps the caller's list rather than a copy, so callers change
 * that list and then call notifyDataSetChanged, as MainSearch and SetupService do. A click parcels
 * the row's track into EXTRA_TRACK and picks the screen from the track's type.
 */
package coin.xplayer.popupvideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import coin.xplayer.popupvideo.Model.Track;
import coin.xplayer.popupvideo.R;
import coin.xplayer.popupvideo.Xxxnplayer_CategoryActivity;
import coin.xplayer.popupvideo.Xxxnplayer_MenuActivity;

import java.util.List;

/**
 * Rows of tracks, each showing its title. A folder row ("studiovideo") opens its folder screen,
 * a video row the menu for that video.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {
    private final List<Track> tracks;

    public VideoAdapter(List<Track> tracks) {
        this.tracks = tracks;
    }

    /** Inflates the list page and shows this adapter in its list. */
    public View inflateList(LayoutInflater inflater, ViewGroup container) {
        // The container only supplies layout parameters, since attach is false, so null is
        // accepted, as Xxxnplayer_CategoryActivity passes.
        View view = inflater.inflate(R.layout.xxxnplayer_fragment_list, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(this);
        return view;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xxxnplayer_row_add_to_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The cast below requires the row layout's root view to be a TextView; any other root
        // makes binding throw ClassCastException.
        final Track track = tracks.get(position);
        ((TextView) holder.itemView).setText(track.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Comparing from the literal means a null type is not an error: such a row falls
                // through to the menu screen.
                Class<?> screen = "studiovideo".equals(track.getType())
                        ? Xxxnplayer_CategoryActivity.class : Xxxnplayer_MenuActivity.class;
                context.startActivity(new Intent(context, screen).putExtra("EXTRA_TRACK", track));
            }
        });
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
