/*
 * Plays the host device under Robolectric. Unlike a real device, the services the app starts run
 * only when runStartedServices is called, one at a time, and the app's background results reach
 * the main thread only while waitFor or rows idle the main looper.
 */
package coin.xplayer.popupvideo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import coin.xplayer.popupvideo.R;
import coin.xplayer.popupvideo.TapToStartActivity;
import coin.xplayer.popupvideo.Xxxnplayer_MainActivity;

import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the device that hosts the app (there is no emulator): the README's start command
 * runs run() under Robolectric. It puts videos in the host's media store and the ad-data setting
 * on stubs/ad_data.json, starts the launcher, taps Start, runs the services the app starts, prints
 * the main screen and writes target/main-screen.png. The tests use its helpers the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceHost {
    @Test
    public void run() throws Exception {
        HostMediaStore.install("Movies/Holiday/Beach day.mp4", "Movies/Holiday/Sunset.mp4", "DCIM/Camera/Birthday.mp4");
        useAdData();
        TapToStartActivity start = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        waitFor(() -> TapToStartActivity.arrAdDataMain.size() > 0);
        start.findViewById(R.id.start).performClick();
        Xxxnplayer_MainActivity main = Robolectric.buildActivity(Xxxnplayer_MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        runStartedServices();

        System.out.println("Ad data entries: " + TapToStartActivity.arrAdDataMain.size());
        System.out.println("Title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        CommonTabLayout tabs = main.findViewById(R.id.tl_3);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + tabs.getTitleView(i).getText()
                    + (i == tabs.getCurrentTab() ? " (selected)" : ""));
        }
        for (String row : rows(main.findViewById(R.id.container))) {
            System.out.println("Row: " + row);
        }

        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Points the app's ad-data setting at the ad-data server's stand-in, stubs/ad_data.json. */
    public static void useAdData() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ad_data_url", new File("stubs/ad_data.json").toURI().toString()).commit();
    }

    /** Runs every service the app has asked to start, as the host would, until each stops itself. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            // A service that never stops itself ends the run with "timed out" after ten seconds,
            // where a device would keep it running.
            waitFor(() -> shadowOf(service).isStoppedBySelf());
        }
    }

    /** Runs the main looper until the condition holds, for work that the app does on its threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the list under page and returns the screen it starts. */
    public static Intent clickRow(View page, int row) {
        rows(page);
        ((RecyclerView) page.findViewById(R.id.list)).getChildAt(row).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts of the rows of the list under root, laid out on a phone-sized screen. */
    public static List<String> rows(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }
}
