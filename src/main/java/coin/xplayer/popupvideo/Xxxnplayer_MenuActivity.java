/*
 * Shows a bottom-anchored menu of actions for one Track passed in the launching Intent: share,
 * rename, delete, info, open its category, move to another playlist and remove from the favorite
 * list. init reads the track and flags from the Intent extras and routes every menu entry to
 * onClick, which dispatches on the view id. Database changes go through MySql, some of them on
 * background threads, and most actions close the menu once they are started or confirmed. The move
 * action starts another activity with request code 20; only a RESULT_OK reply broadcasts
 * ACTION_UPDATE_MAIN_FAVORITE and closes this menu. showInfo reads media metadata and file
 * attributes into an HTML summary shown in a dialog.
 */
package coin.xplayer.popupvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import coin.xplayer.popupvideo.Model.Track;
import coin.xplayer.popupvideo.app.MyApp;
import coin.xplayer.popupvideo.db.MySql;
import coin.xplayer.popupvideo.utils.MyImageUtil;
import coin.xplayer.popupvideo.utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xxxnplayer_MenuActivity extends Activity implements View.OnClickListener {
    /**
     * The track every action works on; it is filled once in init from the EXTRA_TRACK extra.
     */
    private Track mTrack;
    private TextView
            menuShareLink, menuDelete, menuInfo,
            menuEditFavorite,
            menuCategory, menuAddToFavorite,
            moveFavorite, menuRemoveToFavorite;
    /**
     * mPlaylistName comes from EXTRA_PLAYLIST_NAME and is passed to MySql when renaming or
     * removing. It stays null if the extra is absent. mDeleteBody is the prefix of the
     * remove-favorite message.
     */
    private String mPlaylistName, mDeleteBody;
    /**
     * Filled from Intent extras by getBooleanExtra, which returns false when a key is absent, so
     * these are never null after init.
     */
    private Boolean
            mIsFavorite,
            mIsFromLastView, mIsFromPlayer;
    private MyImageUtil mMyImageUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the window to the bottom of the screen so the menu appears as a bottom sheet
        // rather than centered.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.xxxnplayer_activity_menu_main);
        init();
    }

    /**
     * Everything below dereferences mTrack, so the launcher must supply EXTRA_TRACK; without it,
     * the first call on mTrack throws NullPointerException.
     */
    private void init() {
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        Intent intent = getIntent();

        // The string is read once here and reused as the prefix in removeFavorite, which builds
        // prefix + name + " ?".
        mDeleteBody = getString(R.string.dialog_delete_from_favorite_body);

        mTrack = intent.getParcelableExtra("EXTRA_TRACK");
        mIsFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        mIsFromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        mIsFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mPlaylistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");

        menuEditFavorite = findViewById(R.id.menuEditFavorite);
        menuShareLink = findViewById(R.id.menuShareLink);
        menuCategory = findViewById(R.id.menuCategory);
        menuDelete = findViewById(R.id.menuDelete);
        menuInfo = findViewById(R.id.menuInfo);
        moveFavorite = findViewById(R.id.moveFavorite);
        menuRemoveToFavorite = findViewById(R.id.menuRemoveToFavorite);

        mTrack.getPath();

        menuShareLink.setText(R.string.share);

        if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
            menuEditFavorite.setVisibility(View.VISIBLE);
        } else {
            menuEditFavorite.setVisibility(View.VISIBLE);
        }

        menuCategory.setOnClickListener(this);
        menuDelete.setOnClickListener(this);
        menuInfo.setOnClickListener(this);
        menuEditFavorite.setOnClickListener(this);
        menuShareLink.setOnClickListener(this);
        moveFavorite.setOnClickListener(this);
        menuRemoveToFavorite.setOnClickListener(this);

        // The category entry is shown only when the track has a channel title, and that title
        // becomes its label; a null or empty title hides the entry entirely.
        String channelTitle = mTrack.getChannelTitle();
        if (TextUtils.isEmpty(channelTitle)) {
            menuCategory.setVisibility(View.GONE);
        } else {
            menuCategory.setVisibility(View.VISIBLE);
            menuCategory.setText(channelTitle);
        }

        mIsFromPlayer.booleanValue();
    }

    @Override
    public void onClick(View v) {
        // Each case either starts another screen, opens a dialog or runs a MySql call. Only
        // category and share close the menu unconditionally here; the dialog cases decide in their
        // own button handlers.
        switch (v.getId()) {
            case R.id.menuCategory:
                // Builds a minimal Track for the category screen: id and title are both the
                // channel title and the type is fixed to "studiovideo". The real track is not
                // passed on.
                Track track = new Track();
                track.setId(mTrack.getChannelTitle());
                track.setTitle(mTrack.getChannelTitle());
                track.setType("studiovideo");
                startActivity(new Intent(Xxxnplayer_MenuActivity.this, Xxxnplayer_CategoryActivity.class)
                        .putExtra("EXTRA_TRACK", track));
                finish();
                break;
            case R.id.menuShareLink:
                // The file is exposed through a FileProvider content URI whose authority is the
                // package name plus ".provider". FileProvider throws IllegalArgumentException if
                // the path lies outside the roots configured for that authority.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");

                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(Xxxnplayer_MenuActivity.this,
                                Xxxnplayer_MenuActivity.this.getPackageName() + ".provider",
                                new File(mTrack.getPath())));
                // The chooser opens only if some app can take the send intent; otherwise a toast
                // is shown. The menu finishes in both cases.
                if (MyUtils.isCanLaunchIntent(Xxxnplayer_MenuActivity.this, shareIntent)) {
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(Xxxnplayer_MenuActivity.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
            case R.id.menuEditFavorite:
                editFavorite(mTrack);
                break;
            case R.id.menuDelete:
                deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
                break;
            case R.id.menuInfo:
                showInfo(mTrack.getName(), mTrack.getPath());
                break;
            case R.id.moveFavorite:
                // Request code 20 is matched in onActivityResult; the move screen returns
                // RESULT_OK only when MySql reports that the move succeeded.
                startActivityForResult(new Intent(this, Xxxnplayer_MoveToOtherPlaylistActivity.class)
                        .putExtra("EXTRA_TRACK", mTrack), 20);
                break;
            case R.id.menuRemoveToFavorite:
                removeFavorite(mTrack);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed move leaves the menu open. A success tells other screens to
        // refresh their favorites through the broadcast, then closes.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    /**
     * Asks for confirmation before taking the track out of mPlaylistName. Cancel only dismisses
     * the dialog and keeps the menu open.
     */
    private void removeFavorite(final Track track) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_delete_from_favorite_title);
        builder.setMessage(mDeleteBody + track.getName() + " ?");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The application context is used because this thread can still be running
                        // after finish() below has closed the activity.
                        MySql.removeFavorite(Xxxnplayer_MenuActivity.this.getApplicationContext(), track, mPlaylistName);
                    }
                }).start();
                // The menu closes at once without waiting for the database call, so nothing
                // reports whether the removal worked.
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens a rename dialog prefilled with the track's title. Confirming with a non-empty trimmed
     * title renames the entry in mPlaylistName and closes the menu.
     */
    private void editFavorite(final Track track) {
        LayoutInflater li = LayoutInflater.from(Xxxnplayer_MenuActivity.this);
        View promptsView = li.inflate(R.layout.xxxnplayer_dialog_edit_video, null);
        final EditText inputTitle = promptsView.findViewById(R.id.titleEdit);
        // title.length() throws when the track has no title; the catch leaves the field empty
        // instead of aborting the dialog.
        try {
            String title = track.getTitle();
            inputTitle.setText(title);
            // Puts the cursor after the last character so typing continues the existing title.
            inputTitle.setSelection(title.length());
        } catch (Exception ignored) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(Xxxnplayer_MenuActivity.this);
        builder.setTitle(R.string.rename);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimming means input of only spaces counts as empty, for example "   " becomes
                // "". The toast then appears, the standard button handling dismisses the dialog,
                // and the menu stays open.
                final String newTitle = inputTitle.getText().toString().trim();
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(Xxxnplayer_MenuActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // The database call runs off the UI thread with the
                                    // application context, because finish() below may close the
                                    // activity first.
                                    MySql.renameFavorite(Xxxnplayer_MenuActivity.this.getApplicationContext(), track,
                                            mPlaylistName, newTitle);
                                }
                            }).start();

                        }
                    }).start();
                    finish();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setView(promptsView);
        builder.show();
    }

    /**
     * Confirms and then deletes the media entry by id and path through MySql. Unlike the favorite
     * actions, the call is made synchronously so its result decides whether the menu closes.
     */
    protected void deleteMedia(final String title, final String path, final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Xxxnplayer_MenuActivity.this);
        // The same prefix, with a trailing space, serves as the dialog title and the start of the
        // message. For a title of Clip, the message is prefix + " Clip ?" followed by the path on
        // a new line.
        String s = getString(R.string.dialog_delete_from_media_title) + " ";
        builder.setTitle(s);
        builder.setMessage(s + title + " ?" + "\n" + path);
        // removeMedia runs on the UI thread when OK is pressed. Only a true result closes the
        // menu; false or any exception shows the same toast and keeps the menu open.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (MySql.removeMedia(Xxxnplayer_MenuActivity.this, id, path)) {
                        finish();
                    } else {
                        Toast.makeText(Xxxnplayer_MenuActivity.this, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(Xxxnplayer_MenuActivity.this, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds an HTML report of a file and shows it in a dialog. A null or empty path does nothing
     * at all, with no dialog and no message.
     */
    protected void showInfo(final String title, final String path) {
        if (!TextUtils.isEmpty(path)) {
            StringBuilder sb = new StringBuilder();
            File file = new File(path);
            // The absolute path is taken once and printed as the full-path line in both the normal
            // and the fallback report.
            String mPath = file.getAbsolutePath();

            MediaMetadataRetriever mRetriever = null;

            try {
                try {
                    mRetriever = new MediaMetadataRetriever();

                    // The retriever reads from the file descriptor of an open stream. The inner
                    // finally closes the stream whether or not setDataSource succeeds; a missing
                    // or unreadable file throws here and goes to the fallback branch.
                    FileInputStream inputStream = new FileInputStream(file);
                    try {
                        mRetriever.setDataSource(inputStream.getFD());
                    } finally {
                        inputStream.close();
                    }

                    String s;

                    // Width and height lines are added only when the container reports them, so an
                    // audio-only file simply has no such lines.
                    s = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    if (!TextUtils.isEmpty(s)) {
                        sb.append(MyUtils.getBoldString(this, R.string.video_width));
                        sb.append(": ");
                        sb.append(s);
                        sb.append("<br>");
                    }

                    s = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    if (!TextUtils.isEmpty(s)) {
                        sb.append(MyUtils.getBoldString(this, R.string.video_height));
                        sb.append(": ");
                        sb.append(s);
                        sb.append("<br>");
                    }

                    try {
                        // Duration metadata is in milliseconds and is divided by 1000 with integer
                        // division, so "125400" becomes 125 seconds. A null or non-numeric value
                        // throws NumberFormatException, and only this line is skipped.
                        final Integer duration = Integer
                                .valueOf(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        sb.append(MyUtils.getBoldString(this, R.string.duration));
                        sb.append(": ");
                        sb.append(MyUtils.secondsToString(duration / 1000));
                        sb.append("<br>");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // File.length() returns 0 for a file that no longer exists, so the size
                        // line is still added in that case.
                        final Long size = file.length();
                        final String fileSizeStr = MyUtils.getFileSizeString(size);
                        sb.append(MyUtils.getBoldString(this, R.string.size));
                        sb.append(": ");
                        sb.append(fileSizeStr);
                        sb.append("<br>");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each permission is shown as the localized yes or no string, based on the
                    // File checks for the current process.
                    String yes = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
                    sb.append(MyUtils.getBoldString(this, R.string.can_read));
                    sb.append(": ");
                    sb.append(yes);
                    sb.append("<br>");
                    yes = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                    sb.append(MyUtils.getBoldString(this, R.string.can_write));
                    sb.append(": ");
                    sb.append(yes);
                    sb.append("<br>");
                    yes = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                    sb.append(MyUtils.getBoldString(this, R.string.can_execute));
                    sb.append(": ");
                    sb.append(yes);
                    sb.append("<br>");
                    Date date = new Date(file.lastModified());
                    // Formats lastModified as, for example, "3 Mar 2021 (14:05)" in the device's
                    // default locale. A missing file reports 0, which formats as the epoch.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                    String lastM = dateFormat.format(date);
                    sb.append(MyUtils.getBoldString(this, R.string.modified));
                    sb.append(": ");
                    sb.append(lastM);
                    sb.append("<br>");
                    if (!TextUtils.isEmpty(mPath)) {
                        sb.append(MyUtils.getBoldString(this, R.string.fullPath));
                        sb.append(": ");
                        sb.append(mPath);
                        sb.append("<br>");
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(Xxxnplayer_MenuActivity.this);
                    builder.setTitle(title + "");
                    // Html.fromHtml turns the bold labels and <br> separators built above into
                    // styled text for the dialog message.
                    builder.setMessage(Html.fromHtml(sb.toString()));
                    builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Exception e) {
                    // Metadata could not be read: show the plain file details instead
                    e.printStackTrace();
                    try {
                        // The fallback repeats size, permissions, date and path but has no width,
                        // height or duration lines, because those need the retriever.
                        final Long size = file.length();
                        final String fileSizeStr = MyUtils.getFileSizeString(size);
                        sb.append(MyUtils.getBoldString(this, R.string.size));
                        sb.append(": ");
                        sb.append(fileSizeStr);
                        sb.append("<br>");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    String yes = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
                    sb.append(MyUtils.getBoldString(this, R.string.can_read));
                    sb.append(": ");
                    sb.append(yes);
                    sb.append("<br>");
                    yes = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                    sb.append(MyUtils.getBoldString(this, R.string.can_write));
                    sb.append(": ");
                    sb.append(yes);
                    sb.append("<br>");
                    yes = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                    sb.append(MyUtils.getBoldString(this, R.string.can_execute));
                    sb.append(": ");
                    sb.append(yes);
                    sb.append("<br>");

                    Date date = new Date(file.lastModified());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                    String lastM = dateFormat.format(date);
                    sb.append(MyUtils.getBoldString(this, R.string.modified));
                    sb.append(": ");
                    sb.append(lastM);
                    sb.append("<br>");

                    if (!TextUtils.isEmpty(mPath)) {
                        sb.append(MyUtils.getBoldString(this, R.string.fullPath));
                        sb.append(": ");
                        sb.append(mPath);
                        sb.append("<br>");
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(Xxxnplayer_MenuActivity.this);
                    builder.setTitle(title + "");
                    builder.setMessage(Html.fromHtml(sb.toString()));
                    builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only the fallback dialog also closes the menu when its Close button
                            // is pressed; the normal report's Close keeps the menu open.
                            finish();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } finally {
                // The retriever is released in both outcomes. It is null only when its constructor
                // threw; an error during release is logged and not rethrown.
                if (mRetriever != null) {
                    try {
                        mRetriever.release();
                        Log.i("mRetriever", "mRetriever release()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("mRetriever", "mRetriever is null");
                }
            }
        }
    }
}
