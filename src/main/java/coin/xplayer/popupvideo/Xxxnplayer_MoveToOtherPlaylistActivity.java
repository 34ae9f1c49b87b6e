/*
 * Lists playlists from MyProvider.PLAYLIST_URI through a loader and moves the track from
 * EXTRA_TRACK into the playlist the user taps, finishing immediately if no track was given. Moving
 * and creating a playlist run on background threads, and their results return to the UI thread
 * through a Handler. The activity finishes with RESULT_OK only after a successful move, which lets
 * the caller refresh. The new button opens a playlist creator; a returned name is inserted and
 * loader 12345 is restarted, so the list shows the new playlist.
 */
package coin.xplayer.popupvideo;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import coin.xplayer.popupvideo.Model.Track;
import coin.xplayer.popupvideo.db.MyProvider;
import coin.xplayer.popupvideo.db.MySql;

public class Xxxnplayer_MoveToOtherPlaylistActivity extends Activity
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    protected static final int REQ_CREATE_PLAYLIST = 3340;
    private LinearLayout prompt;
    protected CustomCursorAdapter adapter;
    private ListView list;
    private Track track;
    private String mediaType;
    private ImageView newButton;
    /**
     * Created while the activity is being built on the main thread, so the runnables posted to it
     * run on the UI thread, where toasts, setResult and the loader restart are made.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before any content view is set, which is why it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        track = intent.getParcelableExtra("EXTRA_TRACK");
        if (track == null) {
            finish();
            return;
        }
        mediaType = track.getType();
        setContentView(R.layout.xxxnplayer_activity_move_to_other_playlist);
        list = findViewById(R.id.grid);
        prompt = findViewById(R.id.promptSec);
        Button cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        newButton = findViewById(R.id.newButton);
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Xxxnplayer_MoveToOtherPlaylistActivity.this, Xxxnplayer_MakePlaylistActivity.class);
                startActivityForResult(intent, REQ_CREATE_PLAYLIST);
            }
        });
        initList();
    }

    private void initList() {
        // Binds the playlist_name column to the row's title view. The adapter starts without a
        // cursor and shows rows only once onLoadFinished swaps one in.
        String[] from = new String[] {"playlist_name"};
        int[] to = new int[] {R.id.title};

        adapter = new CustomCursorAdapter(this, R.layout.xxxnplayer_row_add_to_playlist, null, from, to, 0);

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // For a cursor adapter, the item at a position is the shared cursor moved to that
                // row, so the name is read immediately.
                Cursor cursor = (Cursor) l.getItemAtPosition(position);
                if (cursor != null) {
                    String mPlaylistName = cursor
                            .getString(cursor.getColumnIndex("playlist_name"));
                    addToPlaylist(mPlaylistName);
                }
            }
        });
        LoaderManager lm = getLoaderManager();
        // Id 12345 must match the id used in restartLoader after a playlist is created, so that
        // reload replaces this same loader.
        lm.initLoader(12345, null, this);
    }

    private void addToPlaylist(final String mPlaylistName) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The track and chosen name go to MySql off the UI thread. The boolean result is
                // carried back through the handler, which decides the toast and the activity
                // result.
                final boolean moved = MySql.moveToPlaylist(getApplicationContext(), track, mPlaylistName);
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (moved) {
                            Toast.makeText(Xxxnplayer_MoveToOtherPlaylistActivity.this,
                                    track.getName() + " " + getResources().getString(R.string.moved_to_playlist)
                                            + " " + mPlaylistName,
                                    Toast.LENGTH_SHORT).show();
                            // setResult must come before finish() so the caller receives
                            // RESULT_OK, or RESULT_CANCELED when the move failed.
                            setResult(Activity.RESULT_OK);
                        } else {
                            setResult(Activity.RESULT_CANCELED);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // No projection, selection or sort order is given, so every column and row the provider
        // returns for the playlist URI is listed.
        Uri baseUri = MyProvider.PLAYLIST_URI;

        return new CursorLoader(this, baseUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        // A null cursor is ignored, so the list keeps whatever cursor it had before.
        if (adapter == null || cursor == null) {
            return;
        }

        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Drops the adapter's reference to the loader's cursor when the loader is reset, before
        // the loader closes it.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CREATE_PLAYLIST && resultCode == RESULT_OK) {
            // The name comes from the EXTRA_ALBUM_TITLE extra of the creator's reply and is used
            // only when that screen answers RESULT_OK. If creation fails, a long toast is shown
            // and the list is left as it was.
            final String name = data.getStringExtra("EXTRA_ALBUM_TITLE");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean result = MySql.createPlaylist(getApplicationContext(), name);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result) {
                                getLoaderManager().restartLoader(12345, null,
                                        Xxxnplayer_MoveToOtherPlaylistActivity.this);
                            } else {
                                Toast.makeText(Xxxnplayer_MoveToOtherPlaylistActivity.this,
                                        R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                // Moves the track using an empty playlist name through the same path as tapping a
                // row.
                addToPlaylist("");
                break;
            default:
                break;
        }
    }

    /**
     * Uses the standard SimpleCursorAdapter binding of from-columns to view ids; bindView adds no
     * extra binding beyond the superclass.
     */
    protected class CustomCursorAdapter extends SimpleCursorAdapter {
        public CustomCursorAdapter(Context cont, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(cont, layout, c, from, to, flags);
            LayoutInflater inf = LayoutInflater.from(cont);
            inf.inflate(layout, null);
        }

        @Override
        public void bindView(View v, Context cont, Cursor cursor) {
            super.bindView(v, cont, cursor);
            TextView txtName = v.findViewById(R.id.title);
        }
    }
}
