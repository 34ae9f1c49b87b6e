/*
 * Shows a dialog-sized screen that asks for a playlist name. Create returns the text to the caller
 * as EXTRA_ALBUM_TITLE with RESULT_OK, and Cancel finishes with no result set.
 */
package coin.xplayer.popupvideo;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Xxxnplayer_MakePlaylistActivity extends Activity {
	private EditText et_Playlist;
	private TextView tv_Prompt;
	private Button btn_Savebtn;
	public static final String TAG = "CreatePlaylistActivity";

	private OnClickListener mOpenClicked = new OnClickListener() {
		public void onClick(View view) {
			String albumName = et_Playlist.getText().toString();

			// toString() on the field text does not return null, so in practice only empty input
			// reaches the toast, and the screen stays open.
			if (albumName != null && albumName.length() > 0) {
				setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", albumName));
				finish();
			} else {
				Toast
						.makeText(Xxxnplayer_MakePlaylistActivity.this, R.string.empty_field,
								Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xxxnplayer_activity_make_playlist);
		// Full width but only as tall as its content, so the window sits like a dialog.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_Prompt = findViewById(R.id.prompt);
		et_Playlist = findViewById(R.id.playlist);
		// Delayed 200 ms so that the field is attached and can take focus before the keyboard is
		// asked for.
		et_Playlist.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Service.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_Playlist, 0);
			}
		}, 200);
		btn_Savebtn = findViewById(R.id.create);
		btn_Savebtn.setOnClickListener(mOpenClicked);
		Button cancelButton = findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		String promptFormat = getString(R.string.create_playlist);
		// Fills the format's first placeholder with an empty string.
		String prompt = String.format(promptFormat, "");
		tv_Prompt.setText(prompt);
	}
}
