/*
 * Drives the video menu screen end to end under Robolectric. Setup installs two video files,
 * starts the main screen and runs the started services so All Video is filled; each test then
 * opens the menu from a list row and checks folder, share, rename, delete and info. Dialog buttons
 * are pressed through the AlertDialog, and the main looper is idled so that work posted by a click
 * runs before the assertions.
 */
package coin.xplayer.popupvideo;

import static coin.xplayer.popupvideo.host.DeviceHost.clickRow;
import static coin.xplayer.popupvideo.host.DeviceHost.rows;
import static coin.xplayer.popupvideo.host.DeviceHost.runStartedServices;
import static coin.xplayer.popupvideo.host.DeviceHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import coin.xplayer.popupvideo.Model.Track;
import coin.xplayer.popupvideo.host.HostMediaStore;
import coin.xplayer.popupvideo.service.SetupService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Xxxnplayer_MainActivity main;
    private List<File> files;

    @Before
    public void startMainScreenWithVideos() throws Exception {
        // Both files are installed before the activity starts so the service run below finds them;
        // files keeps them in this order, with Beach day first.
        files = HostMediaStore.install("Movies/Holiday/Beach day.mp4", "DCIM/Camera/Birthday.mp4");
        main = Robolectric.buildActivity(Xxxnplayer_MainActivity.class).setup().get();
        // Runs the services started so far; the tests rely on this to load the video list before
        // any row is clicked.
        runStartedServices();
    }

    /** The menu as a row of All Video starts it: row 0 is Birthday, row 1 Beach day. */
    private Xxxnplayer_MenuActivity menu(int row) {
        // The row click yields the Intent that VideoAdapter starts, and the menu is built from it.
        // Rows follow MediaStore title order, which is why Birthday is row 0.
        return Robolectric.buildActivity(Xxxnplayer_MenuActivity.class,
                clickRow(main.findViewById(R.id.container), row)).setup().get();
    }

    private static AlertDialog open(Xxxnplayer_MenuActivity menu, int entry) {
        menu.findViewById(entry).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work that the positive button posts to the main thread finish before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void folderEntryOpensTheFolderAndIsHiddenWithoutOne() {
        Xxxnplayer_MenuActivity menu = menu(1);
        TextView folder = menu.findViewById(R.id.menuCategory);
        // The folder entry shows the video's bucket name, the parent folder of Beach day.mp4.
        assertEquals("Holiday", folder.getText().toString());
        folder.performClick();
        Intent screen = shadowOf(menu).getNextStartedActivity();
        assertEquals(Xxxnplayer_CategoryActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("Holiday", ((Track) screen.getParcelableExtra("EXTRA_TRACK")).getId());
        assertTrue(menu.isFinishing());

        // A hand-built track without a channelTitle checks that the folder entry is hidden.
        Track loose = new Track();
        loose.setId("9");
        loose.setPath(files.get(0).getPath());
        Xxxnplayer_MenuActivity noFolder = Robolectric.buildActivity(Xxxnplayer_MenuActivity.class,
                new Intent(main, Xxxnplayer_MenuActivity.class).putExtra("EXTRA_TRACK", loose)).setup().get();
        assertEquals(View.GONE, noFolder.findViewById(R.id.menuCategory).getVisibility());
    }

    @Test
    public void shareSendsTheFileThroughTheProviderOrSaysItCannot() throws Exception {
        menu(1).findViewById(R.id.menuShareLink).performClick();
        assertEquals(main.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());

        ComponentName sharer = new ComponentName("com.example.share", "com.example.share.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(sharer, filter);
        Xxxnplayer_MenuActivity menu = menu(1);
        menu.findViewById(R.id.menuShareLink).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("coin.xplayer.popupvideo.provider", stream.getAuthority());
        // The stream is a content URI of the app's provider whose path is the file's location
        // under external storage, not a file URI.
        assertEquals("/external/Movies/Holiday/Beach day.mp4", stream.getPath());
    }

    @Test
    public void renameSavesANewTitleAndRefusesABlankOne() throws Exception {
        Xxxnplayer_MenuActivity menu = menu(1);
        AlertDialog dialog = open(menu, R.id.menuEditFavorite);
        EditText title = dialog.findViewById(R.id.titleEdit);
        assertEquals("Beach day", title.getText().toString());
        // Spaces alone must count as blank: the dialog refuses them with empty_field and the menu
        // stays open.
        title.setText("   ");
        ok(dialog);
        assertEquals(main.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        dialog = open(menu, R.id.menuEditFavorite);
        ((EditText) dialog.findViewById(R.id.titleEdit)).setText("Seaside");
        ok(dialog);
        assertTrue(menu.isFinishing());
        // The MediaStore update may land after the click returns, so the test waits for the new
        // title before reloading.
        waitFor(() -> mediaRows().contains("Seaside"));
        // Starting SetupService again reloads the list, so All Video shows the new title in its
        // sorted position.
        main.startService(new Intent(main, SetupService.class));
        runStartedServices();
        assertEquals(List.of("Birthday", "Seaside"), rows(main.findViewById(R.id.container)));
    }

    @Test
    public void deleteRemovesFileAndRowOrSaysItCannot() {
        Xxxnplayer_MenuActivity menu = menu(1);
        ok(open(menu, R.id.menuDelete));
        assertFalse(files.get(0).exists());
        assertEquals(List.of("Birthday"), mediaRows());
        assertTrue(menu.isFinishing());

        Xxxnplayer_MenuActivity gone = menu(0);
        // Deleting Birthday's file beforehand makes the menu's delete fail, which must show
        // cannot_delete_file and keep the menu open.
        assertTrue(files.get(1).delete());
        ok(open(gone, R.id.menuDelete));
        assertEquals(main.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        assertFalse(gone.isFinishing());
    }

    @Test
    public void infoListsTheFileDetails() {
        AlertDialog info = open(menu(1), R.id.menuInfo);
        String message = shadowOf(info).getMessage().toString();
        // Size uses the getFileSizeString form (2048 bytes prints "2.0 KB"). The Modified value
        // depends on the clock, so only its label is checked.
        assertTrue(message, message.contains("Size: 2.0 KB\nCan read: Yes\nCan write: Yes\nCan execute: No\nModified: "));
        assertTrue(message, message.contains("Full path: " + files.get(0).getAbsolutePath()));

        // Every file descriptor is mapped to the "not a video" source, and the metadata retriever
        // throws for that source, so the info dialog must still show the file lines when metadata
        // cannot be read.
        DataSource.setFileDescriptorTransform((fd, offset) -> "not a video");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("not a video"), new IllegalArgumentException());
        message = shadowOf(open(menu(1), R.id.menuInfo)).getMessage().toString();
        assertTrue(message, message.contains("Size: 2.0 KB\nCan read: Yes\n"));
    }

    /**
     * Titles of all MediaStore video rows, in no fixed order.
     */
    private List<String> mediaRows() {
        List<String> titles = new ArrayList<>();
        try (Cursor cursor = main.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {"title"}, null, null, null)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
        }
        return titles;
    }
}
