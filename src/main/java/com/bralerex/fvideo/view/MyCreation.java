/*
 * Shows the videos saved under the app's own folder on external storage in a two-column grid,
 * newest first, and opens the tapped one in VideoViewPerviewActivity. onCreate loads a banner and
 * an interstitial ad, styles the bars and title, and creates a screen-dim wake lock that is held
 * between onResume and onPause. It then builds VidList through LoadCreationList before choosing
 * between the grid and the empty message. Tapping a video starts the preview, shows the
 * interstitial only if it is already loaded and valid, and finishes this screen; back goes to
 * MainActivity.
 */
package com.bralerex.fvideo.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralerex.fvideo.R;
import com.bralerex.fvideo.model.VideoCursorAdapter2;
import com.bralerex.fvideo.model.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("deprecation")
public class MyCreation extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Full paths of matching video files, built by LoadCreationList and ordered newest modified
     * first; null until that method runs.
     */
    private ArrayList<String> VidList;
    LinearLayout tv_msg;
    private CreationAdapter listAdapter;
    VideoCursorAdapter2 adapter;
    ImageLoader imgLoader;
    ArrayList<VideoData> videoList = new ArrayList<VideoData>();
    Cursor cursor;
    ImageView btnBack;
    private LinearLayoutManager linearLayoutManager;
    Toolbar toolbar;
    private PowerManager pm;
    /**
     * Created in onCreate, acquired in onResume and released in onPause, so each acquire is
     * matched by one release.
     */
    private PowerManager.WakeLock wl;
    TextView txt_title;
    Typeface font;
    private final static int BACK_FROM_VIDEOSHARE = 0x63;
    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Needs the layout already set, because it adds the banner into banner_container; onCreate
     * calls it right after setContentView.
     */
    void loadFacebookbannerads() {
        adView = new AdView(this, getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Only loads the ad; every listener callback is empty, and the ad is shown only through
     * showFacebookInterstitial.
     */
    void loadFacebookInterstitial() {
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_Interstitial));
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();
    }

    void showFacebookInterstitial() {
        // A tap that comes before the ad finishes loading just skips the ad instead of waiting for
        // it.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        // Do not show an invalidated ad
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        // Show the ad
        interstitialAd.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation);
        loadFacebookbannerads();
        loadFacebookInterstitial();

        // Status and navigation bar colors are set only on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));

        }


        txt_title = (TextView) findViewById(R.id.txt_title);

        font = Typeface.createFromAsset(getAssets(), "font/archive.otf");
        txt_title.setTypeface(font);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(25);
        }

        this.pm = (PowerManager) MyCreation.this.getSystemService(Context.POWER_SERVICE);
        this.wl = this.pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        FindbyId();
        // Must run before the isEmpty check below, since VidList is null until LoadCreationList
        // assigns it.
        LoadCreationList();


        if (VidList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            tv_msg.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            tv_msg.setVisibility(View.GONE);
        }

        // The reversed linear manager set here is replaced by the GridLayoutManager two lines
        // down, so the grid shows VidList in its own newest-first order.
        recyclerView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(this));
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The callback gets the tapped video's path and passes it as "videourl" with "isfrommain"
        // set to "1", then finishes this screen.
        listAdapter = new CreationAdapter(this, VidList, videoPath -> {
            Intent intent = new Intent(MyCreation.this, VideoViewPerviewActivity.class);
            intent.putExtra("videourl", videoPath);
            intent.putExtra("isfrommain", "1");
            startActivity(intent);
            showFacebookInterstitial();
            finish();
        });
        recyclerView.setAdapter(listAdapter);
    }

    private void LoadCreationList() {


        VidList = new ArrayList<>();

        String root = Environment.getExternalStorageDirectory().toString();
        // The folder is built as external root / R.string.folder / R.string.folder_audio.
        String file_path = root + "/" + getResources().getString(R.string.folder) + "/" + getResources().getString(R.string.folder_audio);
        File f = new File(file_path);
        // If the folder is missing or is not a directory, VidList stays empty and the empty
        // message is shown.
        if (f.exists() && f.isDirectory()) {
            File[] files_in_folder = f.listFiles();

            for (File n : files_in_folder) {
                // Zero-length files are skipped.
                if (n.length() > 0) {
                    String s = n.getPath();

                    String s1 = s.substring(s.lastIndexOf("/") + 1);
                    // The extension check matches only all-lowercase or all-uppercase forms, so a
                    // name like "clip.Mp4" is not listed.
                    if (s1.endsWith(".3gp") || s1.endsWith(".3GP") || s1.endsWith(".mp4") || s1.endsWith(".MP4") || s1.endsWith(".mkv") || s1.endsWith(".MKV") || s1.endsWith(".webm") || s1.endsWith(".WEBM") || s1.endsWith(".mov") || s1.endsWith(".MOV") || s1.endsWith(".m4v") || s1.endsWith(".M4V")) {
                        VidList.add(n.getPath());
                    }
                }
            }
            // Compares by lastModified in ascending order, returning only the sign of the long
            // difference so nothing is narrowed to int; times 2000 and 1000 give 1.
            Collections.sort(VidList, (s1, s2) -> {
                File f1 = new File(s1);
                File f2 = new File(s2);

                long lf1 = f1.lastModified() - f2.lastModified();
                if (lf1 > 0) {
                    return 1;
                } else return lf1 == 0 ? 0 : -1;
            });

            // Reversing the ascending sort puts the most recently modified video first.
            Collections.reverse(VidList);
        }


    }


    private void FindbyId() {
        recyclerView = (RecyclerView) findViewById(R.id.VideogridView);
        tv_msg = (LinearLayout) findViewById(R.id.tv_msg);

        btnBack = (ImageView) findViewById(R.id.backbtn);

        btnBack.setOnClickListener(v -> onBackPressed());

    }

    @Override
    protected void onPause() {
        wl.release();
        super.onPause();
    }

    @Override
    protected void onResume() {
        wl.acquire();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on window flag before the activity is torn down.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        if (imgLoader != null) {
            imgLoader.clearDiscCache();
            imgLoader.clearMemoryCache();
        }
        // Both ad objects are destroyed with the activity so they do not outlive it.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity explicitly and finishes this screen, instead of returning to
        // whatever was below it in the stack.
        startActivity(new Intent(MyCreation.this, MainActivity.class));
        finish();
    }
}
