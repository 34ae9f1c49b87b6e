/*
 * Checks the main screen's video pages against three installed videos in two folders. All Video
 * lists every title, Folder lists folder names and opens a folder screen, and Search filters
 * titles. Each page's rows are read with DeviceHost.rows once the main looper has idled.
 */
package coin.xplayer.popupvideo;

import static coin.xplayer.popupvideo.host.DeviceHost.clickRow;
import static coin.xplayer.popupvideo.host.DeviceHost.rows;
import static coin.xplayer.popupvideo.host.DeviceHost.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import coin.xplayer.popupvideo.Model.Track;
import coin.xplayer.popupvideo.host.HostMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoPagesTest {
    private Xxxnplayer_MainActivity main;

    @Before
    public void startMainScreenWithVideos() throws Exception {
        HostMediaStore.install("Movies/Holiday/Beach day.mp4", "Movies/Holiday/Sunset.mp4", "DCIM/Camera/Birthday.mp4");
        main = Robolectric.buildActivity(Xxxnplayer_MainActivity.class).setup().get();
        runStartedServices();
    }

    @Test
    public void allVideoListsEveryVideoAndRowOpensMenu() {
        View page = main.findViewById(R.id.container);
        // Birthday comes before Beach day, so All Video is not sorted by title, and row 1 is Beach
        // day.
        assertEquals(Arrays.asList("Birthday", "Beach day", "Sunset"), rows(page));

        Intent menu = clickRow(page, 1);
        assertEquals(Xxxnplayer_MenuActivity.class.getName(), menu.getComponent().getClassName());
        Track track = menu.getParcelableExtra("EXTRA_TRACK");
        assertEquals("Beach day", track.getTitle());
        // The track's channel title carries the name of its folder.
        assertEquals("Holiday", track.getChannelTitle());
    }

    @Test
    public void folderListsFoldersAndFolderScreenListsItsVideos() {
        tab(1);
        View page = main.findViewById(R.id.container);
        // Each folder appears once even though Holiday holds two videos, and Camera comes first.
        assertEquals(Arrays.asList("Camera", "Holiday"), rows(page));

        Intent folder = clickRow(page, 1);
        assertEquals(Xxxnplayer_CategoryActivity.class.getName(), folder.getComponent().getClassName());
        Xxxnplayer_CategoryActivity screen = Robolectric.buildActivity(Xxxnplayer_CategoryActivity.class, folder).setup().get();
        // The folder screen is titled after the folder and lists only that folder's videos.
        assertEquals("Holiday", screen.getTitle());
        assertEquals(Arrays.asList("Beach day", "Sunset"), rows(screen.getWindow().getDecorView()));
    }

    @Test
    public void searchShowsVideosContainingTheText() {
        tab(2);
        View page = main.findViewById(R.id.container);
        EditText search = page.findViewById(R.id.search);
        // Upper-case SUN still finds Sunset, so matching ignores case. Text that matches nothing
        // leaves the list empty rather than showing every video.
        search.setText("SUN");
        assertEquals(Collections.singletonList("Sunset"), rows(page));
        search.setText("nothing like it");
        assertEquals(Collections.emptyList(), rows(page));
    }

    private void tab(int position) {
        ViewGroup tabs = main.findViewById(R.id.tl_3);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        // Idling lets the new page's fragment take its place before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
