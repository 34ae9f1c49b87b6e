/*
 * Builds the player's main screen, where a four-tab bar puts a MainVideos, MainCategories or
 * MainSearch fragment in the content container, or opens SettingsActivity, and a gift image opens
 * an external link. When ad IDs are fetched and an interstitial is loaded, a tab or gift tap shows
 * the ad and parks its work in pendingAction and pos. onAdClosed then does that work and loads the
 * next ad. With no loaded ad the same work runs at once. Each tab-driven switch goes through
 * changePage and saves the tab index under PREF_LAST_OPEN_PAGE.
 */
package coin.xplayer.popupvideo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import coin.xplayer.popupvideo.Entity.TabEntity;
import coin.xplayer.popupvideo.Model.Constant;
import coin.xplayer.popupvideo.app.SettingsActivity;
import coin.xplayer.popupvideo.fragment.MainCategories;
import coin.xplayer.popupvideo.fragment.MainSearch;
import coin.xplayer.popupvideo.fragment.MainVideos;
import coin.xplayer.popupvideo.service.SetupService;
import coin.xplayer.popupvideo.utils.MyUtils;
import coin.xplayer.popupvideo.utils.ViewFindUtils;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;

import java.util.ArrayList;

public class Xxxnplayer_MainActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private View mDecorView;
    private CommonTabLayout mTabLayout;
    /**
     * Parallel to mIconUnselectIds and mIconSelectIds: index i is tab i, and the order 0 All
     * Video, 1 Folder, 2 Search, 3 Settings must match the branches in onTabSelect.
     */
    private String[] mTitles = {"All Video", "Folder", "SEARCH", "SETTING"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private int[] mIconUnselectIds = {R.mipmap.add_img_allvideo, R.mipmap.add_img_folder,
            R.mipmap.add_img_search, R.mipmap.add_img_setting};
    private int[] mIconSelectIds = {R.mipmap.radd_img_allvideo, R.mipmap.radd_img_folder,
            R.mipmap.radd_img_search, R.mipmap.radd_img_setting};

    private boolean isExitFirst = true;
    private Handler mHandler = new Handler();
    private int mCurrentPageId;

    Fragment currentFragment = null;
    ImageView iv_setting,helsy_gift;
    private InterstitialAd mInterstitialAd;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * While an interstitial shows, pendingAction holds the action to run when it closes: 1 open
     * the more-apps link, 2 All Video, 3 Folder, 4 Search, 5 Settings. pos holds the tab position
     * to apply once the ad closes.
     */
    int ad_sr,pendingAction,pos;
    /**
     * Starts loading a fresh interstitial into mInterstitialAd. It is called once in onCreate, and
     * again after each ad closes, so that the next tap can show one.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Same value as PERMISSION_REQUEST_CODE, so a result for either code takes the same branch in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxxnplayer_activity_main_topdrawer);

        OneSignal.startInit(this).init();

        m_Context = this;
        activity = this;

        // The banner is added only when both ad flags are set. Any exception here is swallowed, so
        // the screen then simply has no banner and onCreate keeps going.
        if (Ziontech_Const.isActive_adMob) {
            try {
                if (Ziontech_Const.ADMOB_FETCH_IDS) {
                    AdView mAdView = new AdView(getApplicationContext());
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();

                    mAdView.setAdUnitId(Ziontech_Const.ADMOB_BANNER_AD);
                    mAdView.setAdSize(AdSize.BANNER);
                    mAdView.loadAd(adRequest);

                    ((LinearLayout) findViewById(R.id.l_adview)).addView(mAdView);

                }
            } catch (Exception et) {
            }
        }

        // Built even when ads are off, so the tap handlers can call isLoaded() and show() on it
        // without a null check.
        mInterstitialAd = new InterstitialAd(this);
        if (Ziontech_Const.isActive_adMob) {
            try {
                if (Ziontech_Const.ADMOB_FETCH_IDS) {
                    mInterstitialAd.setAdUnitId(Ziontech_Const.ADMOB_INTER_AD);

                    mInterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                        }


                        // Carries out the action held back by the tap that showed the ad, chosen
                        // by pendingAction.
                        @Override
                        public void onAdClosed() {
                            // These are separate ifs rather than else-ifs, but pendingAction holds
                            // one value, so at most one branch runs per close.
                            if (pendingAction == 1) {
                                try {
                                    Intent in = new Intent(Intent.ACTION_VIEW);
                                    // Entry 11 of TapToStartActivity.arrAdDataMain holds the link.
                                    // A shorter list, a null link or no app to open it throws, and
                                    // any exception lands in the catch and shows the toast.
                                    in.setData(Uri.parse(TapToStartActivity.arrAdDataMain.get(11).getMore_app()));
                                    // NEW_TASK is needed because the intent is started from the
                                    // application context, not from this activity.
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(in);
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "please connect internet connection", Toast.LENGTH_SHORT).show();
                                }
                                requestNewInterstitial();
                            }
                            if (pendingAction == 2) {
                                // pos was stored when the tab was tapped, so the page saved here
                                // is the tapped tab, not whatever mCurrentPageId held while the ad
                                // showed.
                                mCurrentPageId = pos;
                                currentFragment = new MainVideos();
                                mToolbar.setTitle("All Video");
                                MyUtils.putGlobalPrefInt(Xxxnplayer_MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
                                Log.i("onClick ", "menu");
                                changePage(currentFragment);
                                requestNewInterstitial();
                            }
                            if (pendingAction == 3) {
                                mCurrentPageId = pos;
                                currentFragment = new MainCategories();
                                mToolbar.setTitle("Folder");
                                MyUtils.putGlobalPrefInt(Xxxnplayer_MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
                                Log.i("onClick ", "menu");
                                changePage(currentFragment);
                                requestNewInterstitial();
                            }
                            if (pendingAction == 4) {
                                mCurrentPageId = pos;
                                currentFragment = new MainSearch();
                                mToolbar.setTitle("Search");
                                MyUtils.putGlobalPrefInt(Xxxnplayer_MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
                                Log.i("onClick ", "menu");
                                changePage(currentFragment);
                                requestNewInterstitial();
                            }
                            if (pendingAction == 5) {
                                mCurrentPageId = pos;
                                final Intent intent = new Intent(Xxxnplayer_MainActivity.this, SettingsActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                overridePendingTransition(0, 0);
                                startActivity(intent);
                                MyUtils.putGlobalPrefInt(Xxxnplayer_MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
                                Log.i("onClick ", "menu");
                                // currentFragment is left unchanged for Settings, so this commits
                                // again whichever page fragment was last shown.
                                changePage(currentFragment);
                                requestNewInterstitial();
                            }
                        }
                    });
                    // First load of the interstitial. Until it completes, isLoaded() is false and
                    // taps switch pages at once.
                    requestNewInterstitial();
                }
            } catch (Exception et) {
            }
        }
        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("MyPrefs", true);

        for (String title : mTitles) {
            // One fragment per title, in tab order, so mFragments lines up index for index with
            // mTitles.
            mFragments.add(Xxxnplayer_Hdultra_SimpleCardFragment.getInstance("Switch ViewPager " + title));
        }

        for (int i = 0; i < mTitles.length; i++) {
            // mTitles.length drives the loop, so both icon arrays need at least as many entries,
            // or this throws ArrayIndexOutOfBoundsException.
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        mDecorView = getWindow().getDecorView();
        mTabLayout = ViewFindUtils.find(mDecorView, R.id.tl_3);

        // Must run after mTabLayout is found. Its listener uses mToolbar, which is assigned
        // later in this method, so no tab callback may fire before then.
        initTabLayout();

        helsy_gift = findViewById(R.id.helsy_gift);
        helsy_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the branch so that, if the ad is shown, onAdClosed knows to open the
                // link. With no ad it is overwritten by the next tap.
                pendingAction = 1;

                // With ad IDs fetched and an ad ready, the link waits until the ad closes.
                // Otherwise it opens at once, as in the else branch.
                if (Ziontech_Const.ADMOB_FETCH_IDS) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        try {
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri.parse(TapToStartActivity.arrAdDataMain.get(11).getMore_app()));
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(in);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "please connect internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    try {
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setData(Uri.parse(TapToStartActivity.arrAdDataMain.get(11).getMore_app()));
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(in);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "please connect internet connection", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        // Started on every onCreate, so a recreated activity starts the service again.
        startService(new Intent(this, SetupService.class));

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Non-null here because setSupportActionBar was just called with mToolbar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The first page is always All Video. PREF_LAST_OPEN_PAGE is written on tab changes but
        // not read here.
        mCurrentPageId = 0;
        currentFragment = new MainVideos();
        mToolbar.setTitle("All Video");

        changePage(currentFragment);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // isSleepMode is static and read only here, so changing it later takes effect only when
        // the activity is created again.
        if (isSleepMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // This is the framework action bar, not the support one set from mToolbar. It is hidden
        // only if the window has one.
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
        }
    }

    /**
     * Gives the tab layout its entities and the selection listener. Each tab tap either shows an
     * interstitial and defers the switch, or switches at once.
     */
    private void initTabLayout() {
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                // The branch is chosen by getCurrentTab(), while position is what gets stored. For
                // example, tapping tab 2 with an ad loaded sets pos = 2 and pendingAction = 4 and
                // shows the ad. After the ad closes, MainSearch is shown and 2 is saved.
                if (mTabLayout.getCurrentTab() == 0) {
                    pos = position;
                    pendingAction = 2;

                    if (Ziontech_Const.ADMOB_FETCH_IDS) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            // No ad ready: the switch happens now, and the common tail below saves
                            // and commits the same page a second time.
                            mCurrentPageId = position;
                            currentFragment = new MainVideos();
                            mToolbar.setTitle("All Video");
                            MyUtils.putGlobalPrefInt(Xxxnplayer_MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
                            Log.i("onClick ", "menu");
                            changePage(currentFragment);

                        }
                    } else {
                        mCurrentPageId = position;
                        currentFragment = new MainVideos();
                        mToolbar.setTitle("All Video");
                        MyUtils.putGlobalPrefInt(Xxxnplayer_MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
                        Log.i("onClick ", "menu");
                        changePage(currentFragment);
                    }
                } else {
                    if (mTabLayout.getCurrentTab() == 1) {
                        pos = position;
                        pendingAction = 3;

                        if (Ziontech_Const.ADMOB_FETCH_IDS) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                mCurrentPageId = position;
                                currentFragment = new MainCategories();
                                mToolbar.setTitle("Folder");
                                MyUtils.putGlobalPrefInt(Xxxnplayer_MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
                                Log.i("onClick ", "menu");
                                changePage(currentFragment);

                            }
                        } else {
                            mCurrentPageId = position;
                            currentFragment = new MainCategories();
                            mToolbar.setTitle("Folder");
                            MyUtils.putGlobalPrefInt(Xxxnplayer_MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
                            Log.i("onClick ", "menu");
                            changePage(currentFragment);
                        }
                    } else {
                        if (mTabLayout.getCurrentTab() == 2) {
                            pos = position;
                            pendingAction = 4;

                            if (Ziontech_Const.ADMOB_FETCH_IDS) {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else {
                                    mCurrentPageId = position;
                                    currentFragment = new MainSearch();
                                    mToolbar.setTitle("Search");
                                    MyUtils.putGlobalPrefInt(Xxxnplayer_MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
                                    Log.i("onClick ", "menu");
                                    changePage(currentFragment);
                                }
                            } else {
                                mCurrentPageId = position;
                                currentFragment = new MainSearch();
                                mToolbar.setTitle("Search");
                                MyUtils.putGlobalPrefInt(Xxxnplayer_MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
                                Log.i("onClick ", "menu");
                                changePage(currentFragment);
                            }
                        } else {
                            // Settings is a separate activity, so the container keeps the last
                            // page fragment and currentFragment is not replaced.
                            if (mTabLayout.getCurrentTab() == 3) {

                                pos = position;
                                pendingAction = 5;

                                if (Ziontech_Const.ADMOB_FETCH_IDS) {
                                    if (mInterstitialAd.isLoaded()) {
                                        mInterstitialAd.show();
                                    } else {
                                        mCurrentPageId = position;
                                        // CLEAR_TOP reuses an existing SettingsActivity in the
                                        // task instead of stacking a second one.
                                        final Intent intent = new Intent(Xxxnplayer_MainActivity.this, SettingsActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        overridePendingTransition(0, 0);
                                        startActivity(intent);
                                        MyUtils.putGlobalPrefInt(Xxxnplayer_MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
                                        Log.i("onClick ", "menu");
                                        changePage(currentFragment);
                                    }
                                } else {
                                    mCurrentPageId = position;
                                    final Intent intent = new Intent(Xxxnplayer_MainActivity.this, SettingsActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    overridePendingTransition(0, 0);
                                    startActivity(intent);
                                    MyUtils.putGlobalPrefInt(Xxxnplayer_MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
                                    Log.i("onClick ", "menu");
                                    changePage(currentFragment);
                                }
                            }
                        }
                    }
                }
                // Runs for every tab. If an interstitial was just shown, mCurrentPageId and
                // currentFragment still hold the previous page, so that page is saved and committed
                // again, and the real switch happens in onAdClosed.
                MyUtils.putGlobalPrefInt(Xxxnplayer_MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
                Log.i("onClick ", "menu");
                changePage(currentFragment);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

    }

    /**
     * A null fragment is ignored. Otherwise the container's contents are replaced, with no
     * back-stack entry, and commit() applies the change asynchronously on the main thread.
     */
    protected void changePage(Fragment fragment) {

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly, since page switches add nothing to the fragment back
        // stack.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1 is handled. An empty grantResults array, as when the request is cancelled,
        // skips the inner checks.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults.length > 1) {
                    int grantResult1 = grantResults[1];
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Nothing to refresh on resume: pages change only through tab taps and ad closes.
        super.onResume();
    }

    /**
     * Set to this in onCreate, as is activity, while mContext gets this at construction.
     */
    private Context m_Context;
    private Context mContext = this;
    /**
     * Static, so it outlives this activity instance and is shared with any code that reaches it by
     * class name.
     */
    public static RecyclerView.Adapter videoAdapter;
    private Activity activity;
    /**
     * Static and volatile: one value for the whole process, visible across threads without extra
     * locking.
     */
    public static volatile boolean isPortraitMode;
    public static volatile boolean isSleepMode;
}
