/*
 * Shows the start screen and, in parallel, fetches a JSON list of ad entries on a plain background
 * thread. When that list is ready it replaces the shared static arrAdDataMain. The Start button
 * does not wait for it, so readers may still see the empty initial list.
 */
package coin.xplayer.popupvideo;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import coin.xplayer.popupvideo.Model.AdData;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The launcher: loads the ad-data list off the main thread from the URL in the default
 * preference "ad_data_url" (a JSON array of objects with "more_app"); Start opens the main screen.
 */
public class TapToStartActivity extends AppCompatActivity {
    /**
     * Volatile and replaced in one assignment, so another thread sees either the old list or the
     * complete new one, never a list that is still being filled.
     */
    public static volatile ArrayList<AdData> arrAdDataMain = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxxnplayer_activity_tap_to_start);
        // A missing preference gives an empty string, which makes the URL constructor throw and so
        // leaves an empty list.
        final String url = PreferenceManager.getDefaultSharedPreferences(this).getString("ad_data_url", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrAdDataMain = loadAdData(url);
            }
        }).start();
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TapToStartActivity.this, Xxxnplayer_MainActivity.class));
            }
        });
    }

    private static ArrayList<AdData> loadAdData(String url) {
        ArrayList<AdData> list = new ArrayList<>();
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the Scanner return the whole stream as one token. An empty
            // body makes next() throw, and the catch below turns that into an empty list.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                list.add(new AdData(array.getJSONObject(i).optString("more_app")));
            }
        } catch (Exception e) {
            // Any failure (network, parsing, or an element that is not an object) is logged, and
            // the entries parsed before it are still returned.
            Log.w("TapToStartActivity", "no ad data from " + url, e);
        }
        return list;
    }
}
