/*
 * Drives the playlist actions of the video menu under Robolectric: each test opens the menu for
 * the one installed video, works the move, new-playlist or remove flow, and checks the favorites
 * table of xplayer.db directly. The menu starts the move screen for a result, and the move screen
 * starts the make-playlist screen for a result. Robolectric does not run started activities on its
 * own, so the test builds each screen from its captured intent and feeds results back with
 * receiveResult. Work the app does off the main thread is awaited with waitFor.
 */
package coin.xplayer.popupvideo;

import static coin.xplayer.popupvideo.host.DeviceHost.clickRow;
import static coin.xplayer.popupvideo.host.DeviceHost.runStartedServices;
import static coin.xplayer.popupvideo.host.DeviceHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import coin.xplayer.popupvideo.Model.Track;
import coin.xplayer.popupvideo.db.MySql;
import coin.xplayer.popupvideo.host.HostMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private Xxxnplayer_MenuActivity menu;
    private Track track;

    @Before
    public void openMenuOfAVideo() throws Exception {
        // With only one video installed, row 0 of the main list is that video, and track is the
        // Track the row passes to the menu.
        HostMediaStore.install("Movies/Holiday/Beach day.mp4");
        Xxxnplayer_MainActivity main = Robolectric.buildActivity(Xxxnplayer_MainActivity.class).setup().get();
        // The services the main screen asked for are run before a row is tapped; clickRow returns
        // the intent that starts the menu.
        runStartedServices();
        Intent intent = clickRow(main.findViewById(R.id.container), 0);
        track = intent.getParcelableExtra("EXTRA_TRACK");
        menu = Robolectric.buildActivity(Xxxnplayer_MenuActivity.class, intent).setup().get();
    }

    /** The move screen as the menu starts it, its list loaded. */
    private Xxxnplayer_MoveToOtherPlaylistActivity moveScreen(ShadowActivity.IntentForResult started, int playlists) {
        assertEquals(Xxxnplayer_MoveToOtherPlaylistActivity.class.getName(), started.intent.getComponent().getClassName());
        Xxxnplayer_MoveToOtherPlaylistActivity move = Robolectric.buildActivity(
                Xxxnplayer_MoveToOtherPlaylistActivity.class, started.intent).setup().get();
        ListView grid = move.findViewById(R.id.grid);
        // The list fills off the main thread, so its count is polled until it matches the number
        // of playlists the caller expects.
        waitFor(() -> grid.getCount() == playlists);
        return move;
    }

    @Test
    public void movePutsTheTrackInThePickedPlaylistOnly() {
        MySql.createPlaylist(menu, "Road trip");
        MySql.createPlaylist(menu, "Family");
        // The track starts in Family so the test can show that a move takes it out of Family, not
        // only into Road trip.
        MySql.moveToPlaylist(menu, track, "Family");

        menu.findViewById(R.id.moveFavorite).performClick();
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(20, started.requestCode);
        Xxxnplayer_MoveToOtherPlaylistActivity move = moveScreen(started, 2);
        // Road trip was created first, yet it is item 1 and the toast names it, so the list does
        // not keep creation order.
        shadowOf((ListView) move.findViewById(R.id.grid)).performItemClick(1);
        waitFor(move::isFinishing);
        assertEquals("Beach day.mp4 moved to playlist Road trip", ShadowToast.getTextOfLatestToast());
        // Comparing the whole list checks that Family lost the track and that Road trip holds it
        // only once.
        assertEquals(List.of("Road trip"), playlistsOfTrack());

        // The move screen's result code is handed back by hand. The menu answers with
        // ACTION_UPDATE_MAIN_FAVORITE as the app's first broadcast and then finishes.
        shadowOf(menu).receiveResult(started.intent, shadowOf(move).getResultCode(), null);
        assertEquals("ACTION_UPDATE_MAIN_FAVORITE",
                shadowOf(menu.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void newPlaylistIsCreatedAndListedOnceByName() {
        menu.findViewById(R.id.moveFavorite).performClick();
        // With no playlists yet, the move screen is expected to show zero rows.
        Xxxnplayer_MoveToOtherPlaylistActivity move = moveScreen(shadowOf(menu).getNextStartedActivityForResult(), 0);
        move.findViewById(R.id.newButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(move).getNextStartedActivityForResult();
        Xxxnplayer_MakePlaylistActivity make = Robolectric.buildActivity(
                Xxxnplayer_MakePlaylistActivity.class, started.intent).setup().get();

        // Create with an empty name shows the empty_field toast and leaves the screen open.
        make.findViewById(R.id.create).performClick();
        assertEquals(make.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(make.isFinishing());

        ((EditText) make.findViewById(R.id.playlist)).setText("Road trip");
        make.findViewById(R.id.create).performClick();
        // Given a name, the screen ends with RESULT_OK and returns the name in EXTRA_ALBUM_TITLE;
        // passing that result on makes the move screen create and list the playlist.
        assertEquals(Activity.RESULT_OK, shadowOf(make).getResultCode());
        Intent result = shadowOf(make).getResultIntent();
        assertEquals("Road trip", result.getStringExtra("EXTRA_ALBUM_TITLE"));
        shadowOf(move).receiveResult(started.intent, Activity.RESULT_OK, result);
        ListView grid = move.findViewById(R.id.grid);
        waitFor(() -> grid.getCount() == 1);

        // The same result sent again must not add a second Road trip: the playlist_created_fail
        // toast is awaited because the check runs off the main thread, and the count stays 1.
        shadowOf(move).receiveResult(started.intent, Activity.RESULT_OK, result);
        waitFor(() -> move.getString(R.string.playlist_created_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, grid.getCount());
    }

    @Test
    public void removeDeletesTheTrackRowsOnlyWhenConfirmed() {
        MySql.createPlaylist(menu, "Family");
        MySql.moveToPlaylist(menu, track, "Family");

        menu.findViewById(R.id.menuRemoveToFavorite).performClick();
        // Cancelling keeps the track's row and leaves the menu open.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("Family"), playlistsOfTrack());
        assertFalse(menu.isFinishing());

        menu.findViewById(R.id.menuRemoveToFavorite).performClick();
        // Confirming finishes the menu at once, but the row is removed later, so its absence is
        // polled.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        waitFor(() -> playlistsOfTrack().isEmpty());
    }

    /**
     * Clicks a button of the newest dialog, then idles the main looper so the work the click posts
     * runs before the asserts.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the favorites table of the app's xplayer.db read-only and returns the playlist_name of
     * every row for this track, so a duplicate row shows up as a repeated name. Try-with-resources
     * closes the cursor and then the database.
     */
    private List<String> playlistsOfTrack() {
        List<String> names = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(menu.getDatabasePath("xplayer.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT playlist_name FROM favorites WHERE track_id = ?",
                     new String[] {track.getId()})) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
