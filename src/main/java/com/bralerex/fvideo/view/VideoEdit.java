/*
 * Lets the user pick a time range of a video and a speed factor, then runs ffmpeg as a separate
 * process to write a sped-up copy of that range. An ExoPlayer instance previews the source. Its
 * STATE_READY callback sets the slice seek bar's maximum and right thumb and sets
 * mediaplayerisready, which the polling runnables and playpausevideo wait on. The seek bar
 * listener stores thumb positions in videoPlayerState, and CompressTask reads them for -ss and -t;
 * speedLabel, set by the number buttons, picks the setpts factor. ffmpeg's stderr time stamps
 * drive the progress dialog, and the finished file is media-scanned and opened in
 * VideoViewActivity, either at once or on the next onResume if the activity was paused.
 */
package com.bralerex.fvideo.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.bralerex.fvideo.R;
import com.bralerex.fvideo.model.VideoPlayerState;
import com.videolib.libffmpeg.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoEdit extends AppCompatActivity implements View.OnClickListener {

    private VideoView videoView;
    ImageView done, videoControlBtn;
    TextView two, three, four, five, six, seven, eight, nine, ten;
    /**
     * Dialog id passed to showDialog when a CompressTask is constructed.
     */
    protected final int LOADING_DIALOG = 1;
    /**
     * Text of the last pressed speed button. onCreate starts it at "2", which doInBackground maps
     * to a setpts factor of 0.5 even before any button is pressed.
     */
    String speedLabel;
    int oVWidth, oVHeight;
    Dialog openDialog;
    ProgressDialog pd;
    private TextView textViewLeft, textViewRight;
    VideoSliceSeekBar videoSliceSeekBar;
    private boolean mediaplayerisready = false;
    MediaPlayer mp;
    /**
     * Set from file metadata by Videodetail and videoduration; performVideoViewClick uses it as
     * the seek bar maximum.
     */
    private long duration; //in millisecond
    /**
     * 0 until the first STATE_READY sets the right thumb to the full duration, then 1 so later
     * READY events restore savedRightProgress instead.
     */
    int flag = 0;
    Handler handler = new Handler();
    private boolean activitypause = false;
    Typeface font;
    TextView txt_title;
    Toolbar toolbar;
    private boolean videoispause = false;
    private boolean videocomplete = false;
    /**
     * Holds the source filename and the trim start and stop in milliseconds; CompressTask builds
     * its ffmpeg arguments from it. It is reused across a configuration change through
     * getLastNonConfigurationInstance.
     */
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    ImageView back;
    /**
     * Source file path for the player and metadata reads until CompressTask overwrites it with the
     * output file path, which onPostExecute and onResume then pass to the viewer.
     */
    String path = null;
    /**
     * Matches the progress token ffmpeg prints on stderr, such as "time=00:01:30.50";
     * durationToProgress splits the matched text on ':' after the '='.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    public String outputformat;
    /**
     * Last percentage durationToProgress computed; it is returned again for stderr lines that
     * carry no time stamp.
     */
    int last = 0;
    /**
     * Percentage shown in the progress dialog, written on the main thread by updateInMili.
     */
    double percent = 0;
    /**
     * 1 between onPause and onResume; onPostExecute opens the viewer directly only while it is 0.
     */
    int check_pause = 0;
    /**
     * Set to 1 by onPostExecute; onResume then opens the viewer and finishes instead of restarting
     * the preview. onPause clears it.
     */
    int openViewerOnResume = 0;
    /**
     * Player duration in whole seconds, shared by durationToProgress on the worker thread and
     * updateInMili on the main thread.
     */
    private float durationSeconds;
    private DefaultTrackSelector trackSelector;
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private ExoPlayer exoplayer;
    private TrackGroupArray lastSeenTrackGroupArray;
    private Timeline.Window window;
    private PowerManager pm;
    private PowerManager.WakeLock wl;
    private PlayerView playerView;
    /**
     * Formatted thumb positions written by the seek bar listener; the ffmpeg command takes its
     * times from videoPlayerState instead.
     */
    String startTime = "00";
    String endTime = "";
    Boolean plypush = false;
    /**
     * Start state for the player: read from the saved bundle in videoviewinitialization, or true,
     * window 0 and position 0 when there is none.
     */
    private boolean playWhenReady;
    private int currentWindow;
    private long playbackPosition;
    /**
     * Right thumb position last reported by the seek bar, so a repeated STATE_READY restores it
     * instead of resetting the range end.
     */
    int savedRightProgress;
    /**
     * Bundle keys read by videoviewinitialization.
     */
    private static final String KEY_PLAY_WHEN_READY = "play_when_ready";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    private com.facebook.ads.InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        // Unconditionally starts MainActivity and finishes, rather than returning to whatever
        // screen launched this one.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    void loadFacebookInterstitial() {

        // The ad unit id comes from string resources, and loading starts at once. The listener
        // methods are empty, so the load result is seen only through isAdLoaded in
        // showFacebookInterstitial.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_Interstitial));
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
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
        });

        interstitialAd.loadAd();
    }

    void showFacebookInterstitial() {
        // Shows the ad only if it has loaded and is not invalidated; otherwise nothing happens and
        // the caller's navigation goes ahead without an ad.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                return;
            }
            // The ad is ready to be shown
            interstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad and the player are released before super.onDestroy so their resources go with
        // the activity.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (exoplayer != null) {
            exoplayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity);

        loadFacebookInterstitial();

        // Status and navigation bar colours can only be set from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            window.setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // Must run before setSupportActionBar and the listener setup below, which use the toolbar
        // and button fields it assigns.
        findviewbyid();

        txt_title = (TextView) findViewById(R.id.txt_title);
        font = Typeface.createFromAsset(getAssets(), "font/archive.otf");

        txt_title.setTypeface(font);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(25);
        }
        // Default factor before any speed button is pressed.
        speedLabel = "2";
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pm = (PowerManager) getSystemService(POWER_SERVICE);
        this.wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        // Non-null only after a configuration change; the saved VideoPlayerState is then reused
        // and the intent extras are not read.
        Object data = getLastNonConfigurationInstance();

        if (data != null) {
            videoPlayerState = (VideoPlayerState) data;
        } else {
            Bundle b = getIntent().getExtras();

            // The filename goes both into videoPlayerState, which CompressTask uses as the ffmpeg
            // input, and into path, which the player and metadata reads use.
            videoPlayerState.setFilename(b.getString("videofilename"));

            path = b.getString("videofilename");

            String[] temp;
            temp = b.getString("videofilename").split("/");
        }

        // Order matters: videoviewinitialization builds bandwidthMeter and mediaDataSourceFactory,
        // which initializePlayer needs. Videodetail then reads the file's duration and shows the
        // unsupported-video alert if it has none.
        videoviewinitialization(savedInstanceState);
        initializePlayer();
        Videodetail(path);

        videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                // Only dragging the left thumb seeks the preview, so the frame shown follows the
                // range start; the right thumb only updates labels and the stop time.
                if (videoSliceSeekBar.getSelectedThumb() == VideoSliceSeekBar.LEFT_THUMB) {
                    exoplayer.seekTo(videoSliceSeekBar.getLeftProgress());
                }
                textViewLeft.setText(formatTimeUnit(leftThumb));
                textViewRight.setText(formatTimeUnit(rightThumb));

                startTime = getTimeForTrackFormat(leftThumb, true);
                // Start and stop go into videoPlayerState in milliseconds; CompressTask divides
                // them by 1000 for ffmpeg.
                videoPlayerState.setStart(leftThumb);

                endTime = getTimeForTrackFormat(rightThumb, true);
                videoPlayerState.setStop(rightThumb);
                // STATE_READY reads this once flag is 1, so the chosen end survives the player
                // becoming ready again.
                savedRightProgress = rightThumb;
            }
        });

        videoControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows the state after the toggle: if the player is playing, the click
                // pauses it, so the play icon is shown.
                if (exoplayer != null) {
                    if (exoplayer.getPlayWhenReady()) {
                        videoControlBtn.setImageResource(R.drawable.ic_play);
                    } else {
                        videoControlBtn.setImageResource(R.drawable.pause);
                    }
                } else {

                    videoControlBtn.setImageResource(R.drawable.pause);
                }
                // Toggles playback.
                performVideoViewClick();
            }
        });
        done.setOnClickListener(trimClickListener());

    }

    public void findviewbyid() {
        // Looks up all views used by the activity and registers this activity as click listener
        // for the nine speed buttons, which onClick tells apart by id.
        playerView = (PlayerView) findViewById(R.id.exoplayer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        two = (TextView) findViewById(R.id.two);
        three = (TextView) findViewById(R.id.three);
        four = (TextView) findViewById(R.id.four);
        five = (TextView) findViewById(R.id.five);
        six = (TextView) findViewById(R.id.six);
        seven = (TextView) findViewById(R.id.seven);
        eight = (TextView) findViewById(R.id.eight);
        nine = (TextView) findViewById(R.id.nine);
        ten = (TextView) findViewById(R.id.ten);

        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        ten.setOnClickListener(this);
        videoControlBtn = (ImageView) findViewById(R.id.play);
        videoView = (VideoView) findViewById(R.id.videoView1);
        videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);
        back = (ImageView) findViewById(R.id.back);
        textViewLeft = (TextView) findViewById(R.id.left_pointer);
        textViewRight = (TextView) findViewById(R.id.right_pointer);
        done = (ImageView) findViewById(R.id.done);
    }

    /**
     * Toggles playback within the slice. If playing, it pauses, hides the playing-status thumb and
     * lets the thumbs be dragged again. If paused, it resumes from the current position, or from
     * the left thumb when the playhead is at or past the right thumb, then starts StateObserver
     * polling, which pauses at the right thumb. Example: left 5000, right 20000, position 20000
     * restarts at 5000.
     */
    private void performVideoViewClick() {
        if (exoplayer.getPlayWhenReady()) {
            Log.e("extratsk","ontouch if : ");
            exoplayer.seekTo(exoplayer.getCurrentPosition());
            playpausevideo(false);
            videoControlBtn.setVisibility(View.VISIBLE);
            videoSliceSeekBar.removeVideoStatusThumb();
            videoSliceSeekBar.setSliceBlocked(false);
        } else {
            Log.e("extratsk","ontouch else : ");
            if (exoplayer.getCurrentPosition() >= videoSliceSeekBar.getRightProgress()) {
                Log.e("extratsk____","ontouch else if : "+videoSliceSeekBar.getLeftProgress());
                videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
                exoplayer.seekTo(videoSliceSeekBar.getLeftProgress());
            }else{
                Log.e("extratsk","ontouch else else: ");
                Log.e("extratsk____","ontouch else if : "+videoSliceSeekBar.getLeftProgress());
                videoSliceSeekBar.videoPlayingProgress((int) exoplayer.getCurrentPosition());
                exoplayer.seekTo(exoplayer.getCurrentPosition());
            }
            playpausevideo(true);
            videoStateObserver.startVideoProgressObserving();
        }

        // Each toggle re-reads the duration from the file, resets the seek bar maximum and runs
        // Videodetail again, which can show the unsupported-video alert.
        duration = videoduration(path);
        videoSliceSeekBar.setMaxValue((int) duration);
        Videodetail(path);
    }

    @Override
    public void onClick(View clicked) {
        // Selects one speed factor. speedLabel takes the button's label, and only the pressed
        // button gets the pressed background.
        switch (clicked.getId()) {
            case R.id.eight:
                speedLabel = eight.getText().toString();
                two.setBackgroundResource(R.drawable.unpress_number);
                three.setBackgroundResource(R.drawable.unpress_number);
                four.setBackgroundResource(R.drawable.unpress_number);
                five.setBackgroundResource(R.drawable.unpress_number);
                six.setBackgroundResource(R.drawable.unpress_number);
                seven.setBackgroundResource(R.drawable.unpress_number);
                eight.setBackgroundResource(R.drawable.press_number);
                nine.setBackgroundResource(R.drawable.unpress_number);
                ten.setBackgroundResource(R.drawable.unpress_number);
                break;
            case R.id.five:
                speedLabel = five.getText().toString();
                two.setBackgroundResource(R.drawable.unpress_number);
                three.setBackgroundResource(R.drawable.unpress_number);
                four.setBackgroundResource(R.drawable.unpress_number);
                five.setBackgroundResource(R.drawable.press_number);
                six.setBackgroundResource(R.drawable.unpress_number);
                seven.setBackgroundResource(R.drawable.unpress_number);
                eight.setBackgroundResource(R.drawable.unpress_number);
                nine.setBackgroundResource(R.drawable.unpress_number);
                ten.setBackgroundResource(R.drawable.unpress_number);
                break;
            case R.id.four:
                speedLabel = four.getText().toString();
                two.setBackgroundResource(R.drawable.unpress_number);
                three.setBackgroundResource(R.drawable.unpress_number);
                four.setBackgroundResource(R.drawable.press_number);
                five.setBackgroundResource(R.drawable.unpress_number);
                six.setBackgroundResource(R.drawable.unpress_number);
                seven.setBackgroundResource(R.drawable.unpress_number);
                eight.setBackgroundResource(R.drawable.unpress_number);
                nine.setBackgroundResource(R.drawable.unpress_number);
                ten.setBackgroundResource(R.drawable.unpress_number);
                break;
            case R.id.nine:
                speedLabel = nine.getText().toString();
                two.setBackgroundResource(R.drawable.unpress_number);
                three.setBackgroundResource(R.drawable.unpress_number);
                four.setBackgroundResource(R.drawable.unpress_number);
                five.setBackgroundResource(R.drawable.unpress_number);
                six.setBackgroundResource(R.drawable.unpress_number);
                seven.setBackgroundResource(R.drawable.unpress_number);
                eight.setBackgroundResource(R.drawable.unpress_number);
                nine.setBackgroundResource(R.drawable.press_number);
                ten.setBackgroundResource(R.drawable.unpress_number);
                break;
            case R.id.seven:
                speedLabel = seven.getText().toString();
                two.setBackgroundResource(R.drawable.unpress_number);
                three.setBackgroundResource(R.drawable.unpress_number);
                four.setBackgroundResource(R.drawable.unpress_number);
                five.setBackgroundResource(R.drawable.unpress_number);
                six.setBackgroundResource(R.drawable.unpress_number);
                seven.setBackgroundResource(R.drawable.press_number);
                eight.setBackgroundResource(R.drawable.unpress_number);
                nine.setBackgroundResource(R.drawable.unpress_number);
                ten.setBackgroundResource(R.drawable.unpress_number);
                break;
            case R.id.six:
                speedLabel = six.getText().toString();
                two.setBackgroundResource(R.drawable.unpress_number);
                three.setBackgroundResource(R.drawable.unpress_number);
                four.setBackgroundResource(R.drawable.unpress_number);
                five.setBackgroundResource(R.drawable.unpress_number);
                six.setBackgroundResource(R.drawable.press_number);
                seven.setBackgroundResource(R.drawable.unpress_number);
                eight.setBackgroundResource(R.drawable.unpress_number);
                nine.setBackgroundResource(R.drawable.unpress_number);
                ten.setBackgroundResource(R.drawable.unpress_number);
                break;
            case R.id.ten:
                speedLabel = ten.getText().toString();
                two.setBackgroundResource(R.drawable.unpress_number);
                three.setBackgroundResource(R.drawable.unpress_number);
                four.setBackgroundResource(R.drawable.unpress_number);
                five.setBackgroundResource(R.drawable.unpress_number);
                six.setBackgroundResource(R.drawable.unpress_number);
                seven.setBackgroundResource(R.drawable.unpress_number);
                eight.setBackgroundResource(R.drawable.unpress_number);
                nine.setBackgroundResource(R.drawable.unpress_number);
                ten.setBackgroundResource(R.drawable.press_number);
                break;
            case R.id.three:
                speedLabel = three.getText().toString();
                two.setBackgroundResource(R.drawable.unpress_number);
                three.setBackgroundResource(R.drawable.press_number);
                four.setBackgroundResource(R.drawable.unpress_number);
                five.setBackgroundResource(R.drawable.unpress_number);
                six.setBackgroundResource(R.drawable.unpress_number);
                seven.setBackgroundResource(R.drawable.unpress_number);
                eight.setBackgroundResource(R.drawable.unpress_number);
                nine.setBackgroundResource(R.drawable.unpress_number);
                ten.setBackgroundResource(R.drawable.unpress_number);
                break;

            case R.id.two:

                speedLabel = two.getText().toString();
                two.setBackgroundResource(R.drawable.press_number);
                three.setBackgroundResource(R.drawable.unpress_number);
                four.setBackgroundResource(R.drawable.unpress_number);
                five.setBackgroundResource(R.drawable.unpress_number);
                six.setBackgroundResource(R.drawable.unpress_number);
                seven.setBackgroundResource(R.drawable.unpress_number);
                eight.setBackgroundResource(R.drawable.unpress_number);
                nine.setBackgroundResource(R.drawable.unpress_number);
                ten.setBackgroundResource(R.drawable.unpress_number);
                break;

            default:
                break;
        }
    }

    /**
     * Formats milliseconds as "mm:ss" with seconds taken modulo a minute. Minutes are not wrapped
     * at 60: 75500 ms gives "01:15" and 3725000 ms gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    /**
     * Example: 75500 ms gives "01:15". Minutes wrap at 60, so 3725000 ms (62 minutes) gives
     * "02:05". display pads minutes below 10 with a zero.
     */
    public static String getTimeForTrackFormat(final int timeInMillis, boolean display) {
        // Integer division truncates: 75500 ms gives 1 minute, and (75500 - 60000) / 1000 gives 15
        // seconds.
        int curMinutes = timeInMillis / 60000;
        int curSec = (timeInMillis - (curMinutes * 60 * 1000)) / 1000;

        String startM, endM, result = "";

        startM = (display && curMinutes < 10) ? "0" : "";
        endM = (curMinutes % 60) + ":";
        result += startM + endM;

        // Seconds are padded to two digits whatever display is, so 65000 ms gives "01:05" with
        // display and "1:05" without.
        if (curSec < 10)
            result += "0" + curSec;
        else
            result += curSec;

        Log.e("", "Display Result" + result);
        return result;
    }

    @Override
    protected void onResume() {
        // Back in the foreground, so a task that finishes from now on opens the viewer directly.
        check_pause = 0;
        // Set when CompressTask finished while the activity was paused. The viewer is opened here
        // with the output path, the ad is shown and the activity finishes, so the preview is not
        // restarted.
        if (openViewerOnResume == 1)
        {
            Intent intent = new Intent(this, VideoViewActivity.class);
            intent.putExtra("videourl", path);
            intent.putExtra("isfrommain", "0");
            startActivity(intent);
            showFacebookInterstitial();
            finish();
        }else {

            // The player is rebuilt only when activitypause is set.
            if (exoplayer != null && activitypause) {
                initializePlayer();
                activitypause = false;
            }
            // Waits until the player is ready, then seeks to the left thumb and restarts progress
            // polling.
            handler.postDelayed(onResumeRunnableThread, 0);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Marks the activity as paused so onPostExecute leaves opening the viewer to onResume.
        check_pause = 1;
        openViewerOnResume = 0;
        super.onPause();
        // Pauses the preview and records its position in videoPlayerState.
        playpausevideo(false);
        videoPlayerState.setCurrentTime((int) exoplayer.getCurrentPosition());
    }

    private View.OnClickListener trimClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ExoPlayer reports a negative duration (C.TIME_UNSET) when it does not know the
                // length of the media. In that case the video is treated as unsupported and OK
                // returns to MainActivity instead of starting the task.
                if (exoplayer.getDuration() < 0){
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(VideoEdit.this,R.style.MyDialogTheme);
                    builder.setMessage("Check Video is Not Supported")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(VideoEdit.this,MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                    android.support.v7.app.AlertDialog alert = builder.create();
                    alert.show();
                }else {
                    // Stops the preview before the encode starts.
                    playpausevideo(false);
                    CompressTask compressTask = new CompressTask();
                    compressTask.execute();
                }
            }
        };
    }

    @SuppressLint("NewApi")
    private class CompressTask extends AsyncTask<Void, Void, Void> {

        String inputFileName;

        /**
         * Runs on the thread that creates the task, the main thread here since it is built in a
         * click handler, so showDialog is called from the UI thread.
         */
        public CompressTask() {
            showDialog(LOADING_DIALOG);
        }

        @Override
        protected void onPreExecute() {
            // percent is a field, so a second run starts its message at the value the previous run
            // left.
            pd = new ProgressDialog(VideoEdit.this);
            pd.setMessage("Making Video Faster... " + String.format("%.0f", percent) + "%");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... unused) {

            // The factor multiplies each frame's presentation timestamp through setpts: 0.5 halves
            // the timestamps, so the clip plays twice as fast, and "4" gives 0.25, four times as
            // fast.
            float video_speed = 1;
            // speedLabel holds the label of the pressed speed button. Any label not listed here
            // leaves speed at 1, and the output keeps its original timing.
            if (speedLabel.equalsIgnoreCase("2")) {
                video_speed = 0.5f;
            } else if (speedLabel.equalsIgnoreCase("3")) {
                video_speed = 0.3333f;
            } else if (speedLabel.equalsIgnoreCase("4")) {
                video_speed = 0.25f;
            } else if (speedLabel.equalsIgnoreCase("5")) {
                video_speed = 0.2f;
            } else if (speedLabel.equalsIgnoreCase("6")) {
                video_speed = 0.16666f;
            } else if (speedLabel.equalsIgnoreCase("7")) {
                video_speed = 0.143f;
            } else if (speedLabel.equalsIgnoreCase("8")) {
                video_speed = 0.125f;
            } else if (speedLabel.equalsIgnoreCase("9")) {
                video_speed = 0.1111111f;
            } else if (speedLabel.equalsIgnoreCase("10")) {
                video_speed = 0.1f;
            }

            // The source's width and height are read while path still points to the source. If
            // either key has no value, Integer.valueOf gets null and throws.
            MediaMetadataRetriever rev = new MediaMetadataRetriever();
            rev.setDataSource(path);
            oVWidth = Integer.valueOf(rev.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            oVHeight = Integer.valueOf(rev.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            try {
                rev.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The input comes from videoPlayerState because path is about to be replaced by the
            // output location.
            inputFileName = videoPlayerState.getFilename();

            // Output folder under external storage, named from two string resources; mkdirs also
            // creates missing parent folders.
            path = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.folder) + File.separator + getResources().getString(R.string.temp_video);
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The millisecond timestamp gives each run its own file name.
            path = path + File.separator + "F_video" + System.currentTimeMillis() + ".mp4";


            Log.d("path_videoEdit_activity", "doInBackground: "+ path);

            // Times are truncated to whole seconds before subtracting, since -t takes a length,
            // not an end time. Example: start 5500 and stop 20900 give "-ss 5" and "-t 15".
            String startText = String.valueOf(videoPlayerState.getStart() / 1000);
            String endText = String.valueOf((videoPlayerState.getStop() / 1000) - (videoPlayerState.getStart() / 1000));

            // -ss before -i seeks in the input, -t limits the output length, and setpts scales
            // timestamps by video_speed (0.5f becomes "setpts=0.5*PTS"). -r 60 sets the output
            // frame rate, -an writes no audio stream, -y overwrites without asking, and the output
            // path goes last.
            String[] complexCommand = {FileUtils.getFFmpeg(VideoEdit.this), "-y", "-ss", startText, "-t", endText, "-i", inputFileName,
                    "-c:v", "libx264", "-c:a", "aac","-filter_complex", "setpts=" + video_speed + "*PTS", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", "-crf", "25", "-an", "-preset", "ultrafast", path};


            System.gc();

            Process process = null;
            try {
                // exec with an array starts ffmpeg directly, with each element a separate argument
                // and no shell. Progress is read from stderr, where ffmpeg prints its time= lines.
                process = Runtime.getRuntime().exec(complexCommand);
                while(!com.videolib.libffmpeg.Util.isProcessCompleted(process)){
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line = null;
                    // readLine blocks until a line or end of stream, so the task thread waits here
                    // while ffmpeg runs.
                    while ((line = reader.readLine())!= null){
                        durationToProgress(line);
                    }
                } }catch (IOException e){
                e.printStackTrace();
            }finally {
                // Runs on success and after an IOException, so the process is always cleaned up.
                com.videolib.libffmpeg.Util.destroyProcess(process);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... unused) {
        }

        @Override
        protected void onPostExecute(Void unused) {
            pd.dismiss();
            // The extension of the generated name, "mp4", gives the MIME type "video/mp4" for the
            // media scan, so the new file shows up in the media store.
            outputformat = path.substring(path.lastIndexOf(".") + 1);
            File file = new File(path);

            MediaScannerConnection.scanFile(VideoEdit.this,
                    new String[]{file.getAbsolutePath()},
                    new String[]{"video/" + outputformat},
                    null);

            // Set before the foreground check so that, if the activity is paused now, onResume
            // opens the viewer.
            openViewerOnResume = 1;

            // check_pause is 0 only while the activity is in the foreground; otherwise the viewer
            // waits for onResume.
            if (check_pause != 1) {
                Intent intent = new Intent(VideoEdit.this, VideoViewActivity.class);
                intent.putExtra("videourl", path);
                intent.putExtra("isfrommain", "0");
                startActivity(intent);
                showFacebookInterstitial();
                finish();
            }
        }
    }

    // Turns ffmpeg's "time=hh:mm:ss.xx" output into a percentage of the clip duration
    private int durationToProgress(
            String message) {
        // Every time= match in the line is processed, and the returned progress comes from the
        // last one.
        Matcher m = Pattern.compile(timeRe).matcher(message);
        if (!TextUtils.isEmpty(message) && message.contains("time=")) {
            int progress = 0;
            while(m.find()) {
                String group = m.group();
                // Example: "time=00:01:30.50" splits into "00", "01" and "30.50", giving 0 * 3600
                // + 1 * 60 + 30.5 = 90.5 seconds.
                String[] arrays = group.substring(group.lastIndexOf('=') + 1).split(":");
                float totalSecond = Float.valueOf(arrays[0]) * 60 * 60 + Float.valueOf(arrays[1]) * 60 + Float.valueOf(arrays[2]);
                Log.e("time", "totalSecond:" + totalSecond);
                // The divisor is the player's full duration in whole seconds, not the trimmed
                // range. For a 181000 ms clip, durationSeconds is 181 and 90.5 seconds gives (int)
                // 50. A duration under 1000 ms gives 0, and the float division then yields
                // Infinity or NaN.
                String value = String.valueOf(exoplayer.getDuration() / 1000);
                Log.d("duration___", "durationToprogtess__1: " + value);
                durationSeconds = Integer.parseInt(value);
                Log.d("duration___", "durationToprogtess__2: " + durationSeconds);
                progress = (int) (totalSecond * 100 / durationSeconds);
                Log.d("duration___", "durationToprogtess__3: " + progress);
                // Hands the parsed seconds to the main thread to update the dialog text.
                updateInMili(totalSecond);
            }
            // Saved so lines without a time stamp report the same value.
            last = progress;
            return progress;
        }
        Log.e("time", "not contain time " + message);
        return last;
    }

    private void updateInMili(final float time) {

        // Posted to the main looper because this runs on the AsyncTask worker thread and the
        // dialog is a UI object.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("pwpwpww", "run: " +time);    Log.d("pwpwpww", "run: " +time);
                // Adds 15 points and caps at 100: 90.5 s of 181 s is 50%, shown as 65%; 170 s of
                // 181 s is about 93.9%, and 93.9 + 15 > 100 gives 100%. The message also switches
                // from "Making Video Faster" to "Creating Video".
                percent = time * 100.0 / durationSeconds;
                Log.d("pwpwpww", "run: " +time);
                if (percent + 15 > 100) {
                    percent = 100;
                } else {
                    percent += 15;
                }
                Log.d("percen__", "run: " + percent);
                pd.setMessage("Creating Video... " + String.format("%.0f", percent) + "%");
            }
        });
    }

    public void playpausevideo(Boolean play) {
        // A play request before STATE_READY has set mediaplayerisready is dropped; pausing always
        // goes through.
        if (play) {
            if (mediaplayerisready) {
                exoplayer.setPlayWhenReady(true);
                // Clears the button's background drawable; its image is left unchanged.
                videoControlBtn.setBackground(null);
                videoispause = false;
                videocomplete = false;
                // Starts the run loop, which reposts itself until videoispause becomes true.
                handler.postDelayed(run, 0);
            }
        } else {
            exoplayer.setPlayWhenReady(false);
            videoControlBtn.setImageResource(R.drawable.ic_play);
            videoispause = true;
        }
    }

    /**
     * Posted by initializePlayer. It reposts itself with no delay until the player is ready, then
     * sets the right thumb to the full duration and the left thumb to the current position.
     */
    Runnable runnableThread = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mediaplayerisready) {
                        Log.e("runnablethread", "if : ");
                        Log.e("runnablethread", "exoplayer.getDuration() : " + exoplayer.getDuration());
                        Log.e("runnablethread", "exoplayer.getCurrentPosition() : " + exoplayer.getCurrentPosition());
                        videoSliceSeekBar.setRightProgress((int) exoplayer.getDuration());
                        videoSliceSeekBar.setLeftProgress((int) exoplayer.getCurrentPosition());
                    } else {
                        Log.e("runnablethread", "else : ");
                        handler.postDelayed(runnableThread, 0);
                    }
                }
            });
        }
    };

    /**
     * Polls playback on the main looper, since it is created while the activity is constructed.
     * alreadyStarted makes repeated startVideoProgressObserving calls share one message chain
     * instead of starting parallel ones.
     */
    private class StateObserver extends Handler {
        private boolean alreadyStarted = false;

        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so the observerWork posted below can restart the chain.
            alreadyStarted = false;
            videoSliceSeekBar.videoPlayingProgress((int) exoplayer.getCurrentPosition());
            // Polls every 50 ms while playing and before the right thumb. Example: right thumb
            // 20000 and position 20010 fall to the else branch, which pauses and unblocks the
            // thumbs.
            if (exoplayer.getPlayWhenReady() &&
                    (exoplayer.getCurrentPosition() < videoSliceSeekBar.getRightProgress())) {
                postDelayed(observerWork, 50);
            } else {
                if (exoplayer.getPlayWhenReady()) {
                    playpausevideo(false);
                    videoControlBtn.setVisibility(View.VISIBLE);
                }
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();

            }
        }
    }

    /**
     * Constructed with the activity, so its Handler binds to the main looper.
     */
    private StateObserver videoStateObserver = new StateObserver();
    /**
     * Reposts itself with no delay while videoispause is false; playpausevideo(false) sets it to
     * true and the chain stops on the next pass.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!videoispause) {
                        handler.postDelayed(run, 0);
                    }
                }
            });
        }
    };
    /**
     * Same ready-wait loop as runnableThread. Once ready, it restarts playback from the left thumb
     * and resumes progress polling.
     */
    Runnable onResumeRunnableThread = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mediaplayerisready) {
                        Log.e("runnablethread", "if : ");
                        Log.e("runnablethread", "exoplayer.getDuration() : " + exoplayer.getDuration());
                        Log.e("runnablethread", "exoplayer.getCurrentPosition() : " + exoplayer.getCurrentPosition());
                        videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
                        exoplayer.seekTo(videoSliceSeekBar.getLeftProgress());
                        videoStateObserver.startVideoProgressObserving();
                    } else {
                        Log.e("runnablethread", "else : ");
                        handler.postDelayed(onResumeRunnableThread, 0);
                    }
                }
            });
        }
    };

    /**
     * Restores play state, window and position from the saved bundle, or starts at window 0 and
     * position 0 when there is none. It also builds the bandwidth meter and data source factory
     * that initializePlayer and the STATE_IDLE branch need to create media sources.
     */
    private void videoviewinitialization(Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            playWhenReady = true;
            currentWindow = 0;
            playbackPosition = 0L;
        } else {
            playWhenReady = savedInstanceState.getBoolean(KEY_PLAY_WHEN_READY);
            currentWindow = savedInstanceState.getInt(KEY_WINDOW);
            playbackPosition = savedInstanceState.getLong(KEY_POSITION);
        }
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is passed as the transfer listener, so reads through this factory
        // are reported to it.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"),
                (TransferListener<? super DataSource>) bandwidthMeter);
        window = new Timeline.Window();
    }

    private void initializePlayer() {
        // Hides ExoPlayer's built-in controls so only this screen's play button and seek bar drive
        // playback.
        playerView.setUseController(false);
        playerView.requestFocus();
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(factory);
        lastSeenTrackGroupArray = null;
        exoplayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView.setPlayer(exoplayer);
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(Uri.parse(path));

        exoplayer.addListener(new PlayerEventListener());
        // currentWindow is 0 or a restored value here, so the seek runs and prepare is told not to
        // reset the position, keeping the seek.
        boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            exoplayer.seekTo(currentWindow, playbackPosition);
        }
        exoplayer.prepare(mediaSource, !haveStartPosition, false);

        // Starts the wait-for-ready loop that sets the initial thumbs.
        handler.postDelayed(runnableThread, 0);
    }

    private class PlayerEventListener extends Player.DefaultEventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {

                // On STATE_IDLE the same file is prepared again at the stored window and position.
                case Player.STATE_IDLE:{
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                            .createMediaSource(Uri.parse(path));
                    boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
                    if (haveStartPosition) {
                        exoplayer.seekTo(currentWindow, playbackPosition);
                    }
                    exoplayer.prepare(mediaSource, !haveStartPosition, false);
                    break;
                }

                case Player.STATE_READY:
                    // Each READY event refreshes endTime and the seek bar maximum from the
                    // player's duration.
                    endTime = getTimeForTrackFormat((int) exoplayer.getDuration(), true);
                    videoSliceSeekBar.setMaxValue((int) exoplayer.getDuration());

                    // The second check is not an else. On the first READY, flag is already 1 when
                    // it is reached, so the right thumb ends at savedRightProgress, the value last
                    // reported by the seek bar listener.
                    if (flag == 0) {
                        videoSliceSeekBar.setRightProgress((int) exoplayer.getDuration());
                        Log.e("extratsk", "if ready : " + exoplayer.getDuration());
                        flag = 1;
                    }

                    if (flag == 1) {

                        Log.e("extratsk", "ekse ready : " + savedRightProgress);
                        videoSliceSeekBar.setRightProgress(savedRightProgress);
                    }

                    exoplayer.seekTo(exoplayer.getCurrentPosition());

                    // Opens the gate checked by playpausevideo, runnableThread and
                    // onResumeRunnableThread.
                    mediaplayerisready = true;

                    break;

                // At the end of the media, playback stops, the play icon returns and the playhead
                // rewinds to the left thumb so the next play starts at the range start.
                case Player.STATE_ENDED: {
                    exoplayer.setPlayWhenReady(false);

                    videoControlBtn.setImageResource(R.drawable.ic_play);
                    exoplayer.seekTo(videoSliceSeekBar.getLeftProgress());
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Uses the duration metadata to decide whether the file is usable: a missing or zero duration
     * shows the alert, otherwise the duration field is set in milliseconds. Errors from
     * setDataSource are swallowed here, and the duration check decides.
     */
    private void Videodetail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            File file = new File(path.toString());
            Uri videoUri = Uri.fromFile(file);
            retriever.setDataSource(this, videoUri);
        } catch (Exception ex) {
        }

        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // A null or "0" duration counts as unsupported; OK returns to MainActivity and finishes
        // this activity.
        if (time == null || time.equalsIgnoreCase("0")) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(VideoEdit.this, R.style.MyDialogTheme);
            builder.setMessage("Check Video is Not Supported")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(VideoEdit.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
            android.support.v7.app.AlertDialog alert = builder.create();
            alert.show();
        } else {
            duration = Long.parseLong(time);

            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            // The extractor is released in finally whether or not setDataSource throws.
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
                int numTracks = extractor.getTrackCount();
                for (int i = 0; i < numTracks; ++i) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("video/")) {
                        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            format.getInteger(MediaFormat.KEY_FRAME_RATE);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                extractor.release();
            }
        }
        // The retriever is released on both the alert path and the normal path.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the duration in milliseconds from file metadata. If the metadata has no duration, it
     * falls back to preparing a MediaPlayer on the file and reading getDuration, then releases
     * that player.
     */
    private long videoduration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);


        } catch (Exception ex) {
        }

        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long mpx;
        if (time != null) {
            // trim removes surrounding whitespace, which Long.parseLong would reject.
            mpx = Long.parseLong(time.trim());
        } else {
            mp = new MediaPlayer();
            try {
                mp.setDataSource(path);
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mpx = mp.getDuration();
            mp.release();
            return mpx;
        }
        return mpx;
    }
}
