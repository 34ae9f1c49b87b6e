/*
 * Shows one switch that mirrors the static flag Xxxnplayer_MainActivity.isSleepMode and writes
 * each change straight back to that flag. Nothing is stored in preferences, so the value lasts
 * only as long as the process.
 */
package coin.xplayer.popupvideo.app;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import coin.xplayer.popupvideo.R;
import coin.xplayer.popupvideo.Xxxnplayer_MainActivity;

/**
 * Keep screen on: the main screen reads it when it is next created.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxxnplayer_activity_settings);
        Switch keepScreenOn = findViewById(R.id.keepScreenOn);
        // The initial state is set before the listener is attached, so this setChecked call does
        // not trigger a write-back.
        keepScreenOn.setChecked(Xxxnplayer_MainActivity.isSleepMode);
        keepScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Xxxnplayer_MainActivity.isSleepMode = isChecked;
            }
        });
    }
}
