/*
 * Covers the launcher and the main screen: ad data loaded through the ad_data_url setting, the
 * four tabs with their page, title and remembered last page, the gift button, and the
 * keep-screen-on setting. TapToStartActivity.arrAdDataMain and Xxxnplayer_MainActivity.isSleepMode
 * are static, so they outlive a test. reset puts both back after every test so one test's data
 * cannot reach the next. Ziontech_Const.ADMOB_FETCH_IDS is restored by the one test that changes
 * it.
 */
package coin.xplayer.popupvideo;

import static coin.xplayer.popupvideo.host.DeviceHost.runStartedServices;
import static coin.xplayer.popupvideo.host.DeviceHost.useAdData;
import static coin.xplayer.popupvideo.host.DeviceHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import coin.xplayer.popupvideo.Model.AdData;
import coin.xplayer.popupvideo.Model.Constant;
import coin.xplayer.popupvideo.app.SettingsActivity;
import coin.xplayer.popupvideo.fragment.MainCategories;
import coin.xplayer.popupvideo.fragment.MainSearch;
import coin.xplayer.popupvideo.fragment.MainVideos;
import coin.xplayer.popupvideo.service.SetupService;

import com.flyco.tablayout.CommonTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        TapToStartActivity.arrAdDataMain = new ArrayList<>();
        Xxxnplayer_MainActivity.isSleepMode = false;
    }

    @Test
    public void startScreenLoadsAdDataAndStartOpensMainScreen() {
        useAdData();
        TapToStartActivity start = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        // The ad data loads off the main thread, so the list size is polled until all 12 expected
        // entries are in.
        waitFor(() -> TapToStartActivity.arrAdDataMain.size() == 12);
        // Index 11 is the twelfth entry, the last one loaded.
        assertEquals("https://example.com/more-apps/12", TapToStartActivity.arrAdDataMain.get(11).getMore_app());

        start.findViewById(R.id.start).performClick();
        assertEquals(Xxxnplayer_MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchPageAndTitleAndSettingOpensSettings() throws Exception {
        Xxxnplayer_MainActivity main = Robolectric.buildActivity(Xxxnplayer_MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        CommonTabLayout tabs = main.findViewById(R.id.tl_3);
        // On a fresh start the main screen shows tab 0, titled All Video, and asks for
        // SetupService, which is then run until it stops itself.
        assertEquals("All Video", toolbar.getTitle());
        assertEquals(4, tabs.getTabCount());
        assertTrue(page(main) instanceof MainVideos);
        assertEquals(SetupService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        runStartedServices();

        tab(tabs, 1);
        assertTrue(page(main) instanceof MainCategories);
        assertEquals("Folder", toolbar.getTitle());
        // Choosing a page stores its index under PREF_LAST_OPEN_PAGE. The default of -1 tells a
        // missing write apart from page 0.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt(Constant.PREF_LAST_OPEN_PAGE, -1));

        tab(tabs, 2);
        assertTrue(page(main) instanceof MainSearch);
        assertEquals("Search", toolbar.getTitle());

        tab(tabs, 3);
        // Tab 3 shows no page; it starts SettingsActivity instead.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back finishes the main screen even though a tab other than the first is selected.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void giftOpensEntryTwelveOrShowsToastWithoutData() {
        Xxxnplayer_MainActivity main = Robolectric.buildActivity(Xxxnplayer_MainActivity.class).setup().get();
        main.findViewById(R.id.helsy_gift).performClick();
        // With no ad data loaded, the gift button shows a toast and starts nothing.
        assertEquals("please connect internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Entries 1 to 12 are added so the test can see that the twelfth, index 11, is the one
        // opened.
        for (int i = 1; i <= 12; i++) {
            TapToStartActivity.arrAdDataMain.add(new AdData("https://example.com/app/" + i));
        }
        main.findViewById(R.id.helsy_gift).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app/12", view.getDataString());

        // Turning ADMOB_FETCH_IDS off must not change which link opens. The finally block puts the
        // field back because it is static and shared with other tests.
        Ziontech_Const.ADMOB_FETCH_IDS = false;
        try {
            main.findViewById(R.id.helsy_gift).performClick();
            assertEquals("https://example.com/app/12", shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            Ziontech_Const.ADMOB_FETCH_IDS = true;
        }
    }

    @Test
    public void keepScreenOnSettingReachesTheNextMainScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch keepScreenOn = settings.findViewById(R.id.keepScreenOn);
        // In a fresh run the setting starts off, and one tap turns on the static isSleepMode flag.
        assertFalse(keepScreenOn.isChecked());
        keepScreenOn.performClick();
        assertTrue(Xxxnplayer_MainActivity.isSleepMode);

        // A main screen built after the tap reads the flag and sets FLAG_KEEP_SCREEN_ON on its
        // window.
        Xxxnplayer_MainActivity main = Robolectric.buildActivity(Xxxnplayer_MainActivity.class).setup().get();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /**
     * Taps a tab through its views: the first child of CommonTabLayout holds one view per tab, in
     * tab order.
     */
    private static void tab(CommonTabLayout tabs, int position) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
    }

    private static Fragment page(Xxxnplayer_MainActivity main) {
        // Idling first lets a pending fragment transaction commit, so the fragment read from
        // container is the page just chosen.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
