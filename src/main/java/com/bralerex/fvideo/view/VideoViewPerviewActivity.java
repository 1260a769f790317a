/*
 * Plays one local video file, whose path arrives in the launching intent, with an ExoPlayer
 * instance driven by a custom seek bar, play icon and time labels in place of the built-in
 * controller. onCreate looks up the views, builds the data source factory, creates and prepares
 * the player, then reads the file's duration to size the seek bar. While the video plays, a
 * Handler-posted runnable copies the player position into the seek bar. progressValue is the
 * shared resume point: the seek bar listener writes it, and the READY handler, onPause and
 * onResume seek to it, so playback returns to where it stopped after onPause releases the player
 * and onResume rebuilds it.
 */
package com.bralerex.fvideo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.bralerex.fvideo.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

public class VideoViewPerviewActivity extends AppCompatActivity {
    private AdView adView;

    private PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * True while playback is paused or has ended; the run loop stops rescheduling itself once it
     * sees this set.
     */
    private boolean videoispause = false;
    /**
     * Set when playback reaches the end and cleared on the next play; while set, updateseekbar
     * keeps the seek bar at 0 instead of reading the player position.
     */
    private boolean videocomplete = false;
    /**
     * Position in milliseconds to seek to. It starts at 1, so the first READY seeks to 1 ms.
     */
    private int progressValue = 1;
    /**
     * Set on the first READY and never cleared afterwards; playpausevideo ignores play requests
     * until it is true.
     */
    private boolean mediaplayerisready = false;
    /**
     * Set by onPause only after it released a player; it tells onResume to build a new one.
     */
    private boolean activitypause = false;
    int a;
    ImageView btnDeleteVideo;
    private Context context;
    private ImageView playicon;
    private ProgressBar progressBar;
    private SeekBar seekVideo;
    private long videoduration;
    private Handler handler;
    private DefaultTrackSelector trackSelector;
    ImageView back, delete, share;
    private TrackGroupArray lastSeenTrackGroupArray;
    ImageView ivScreen;
    String videoPath;
    Typeface font;
    String Get_Screen;
    TextView txt_title, tvEndVideo, tvStartVideo;
    private boolean playWhenReady;
    int position = 0;
    /**
     * 1 between onPause and the next onResume; the share click handler checks it.
     */
    int check_share = 0;


    /**
     * Bundle keys that videoviewinitialization reads to restore whether to play, the window index
     * and the position.
     */
    private static final String KEY_PLAY_WHEN_READY = "play_when_ready";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";


    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private Timeline.Window window;

    /**
     * currentWindow and playbackPosition give the start point that initializePlayer and the IDLE
     * handler seek to before prepare; releasePlayer refreshes both from the player.
     */
    private int currentWindow;
    private long playbackPosition;
    private boolean shouldAutoPlay;

    /**
     * Must run after setContentView, because it looks up banner_container in the inflated layout;
     * the ad view it creates is destroyed in onDestroy.
     */
    void loadFacebookbannerads() {
        adView = new AdView(this, getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before loadFacebookbannerads and init, since both call
        // findViewById on it.
        setContentView(R.layout.video_view_perview);
        loadFacebookbannerads();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // init must come before the playicon and seekVideo calls below, which would otherwise act
        // on null fields.
        init();
        txt_title = (TextView) findViewById(R.id.txt_title);
        font = Typeface.createFromAsset(getAssets(), "font/archive.otf");
        txt_title.setTypeface(font);

        playicon.setBackgroundResource(R.drawable.ic_play);

        seekVideo.setPadding(25, 0, 25, 0);

        Intent i = getIntent();
        context = VideoViewPerviewActivity.this;
        Get_Screen = i.getStringExtra("isfrommain");
        videoPath = i.getStringExtra("videourl");
        position = getIntent().getIntExtra("position", 0);
        // videoviewinitialization creates bandwidthMeter and mediaDataSourceFactory, which
        // initializePlayer uses, so the order of these two calls matters; extratask then measures
        // videoPath to size the seek bar.
        videoviewinitialization(savedInstanceState);
        initializePlayer();
        extratask();

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sharing is ignored while the activity is paused
                if (check_share != 1) {

                    String shareBody = VideoViewPerviewActivity.this.getResources().getString(R.string.app_name);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // paths configured for this authority's provider.
                    Uri u = FileProvider.getUriForFile(
                            getApplicationContext(),
                            "com.bralerex.fvideo.provider",
                            new File(videoPath));

                    sharingIntent.setType("video/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, u);
                    startActivity(Intent.createChooser(sharingIntent, "Share Audio"));

                }
            }


        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses first so the video does not keep playing behind the confirmation dialog.
                playpausevideo(false);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only the positive button acts; "No" just lets the dialog dismiss.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Deletes the file, then opens the creations list and finishes
                                // this screen, so the user never returns to a preview of a removed
                                // file.
                                deleteTmpFile(videoPath);
                                Intent i = new Intent(VideoViewPerviewActivity.this, MyCreation.class);
                                startActivity(i);
                                finish();
                                break;
                        }
                    }

                };

                new AlertDialog.Builder(VideoViewPerviewActivity.this).setMessage("Delete this video?").setPositiveButton("Yes", dialogClickListener).
                        setNegativeButton("No", dialogClickListener).show();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so that the rating prompt logic also runs for the
                // on-screen back button.
                onBackPressed();
            }
        });

    }

    /**
     * Caches every view the screen uses. The Handler is created here during onCreate on the main
     * thread, so the runnables it posts run on that thread.
     */
    public void init() {
        playerView = (PlayerView) findViewById(R.id.player_view);
        playicon = (ImageView) findViewById(R.id.videoplayicon);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        seekVideo = (SeekBar) findViewById(R.id.sbVideo);
        tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
        tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);
        handler = new Handler();
        // btnDeleteVideo and delete both refer to the same R.id.delete view.
        btnDeleteVideo = (ImageView) findViewById(R.id.delete);
        share = (ImageView) findViewById(R.id.share);
        delete = (ImageView) findViewById(R.id.delete);
        back = (ImageView) findViewById(R.id.back);

    }


    /**
     * Returns the duration in milliseconds. It first reads the container metadata and, when that
     * has no duration, prepares a MediaPlayer on the same path and asks it. A failing
     * setDataSource on the retriever is swallowed, so control always reaches extractMetadata.
     */
    private long videoduration(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri);
        } catch (Exception e) {
        }
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long timeInmillisec;
        if (time != null) {
            // trim() strips surrounding whitespace before parsing; a non-numeric value would throw
            // NumberFormatException here.
            timeInmillisec = Long.parseLong(time.trim());
        } else {
            // no duration in the metadata, let MediaPlayer measure it
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(uri);
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            timeInmillisec = mp.getDuration();
            mp.release();
        }
        return timeInmillisec;
    }

    /**
     * On a fresh start, playback is set to begin at window 0, position 0, with play-when-ready on;
     * on re-creation these three come from the bundle. The bandwidth meter is cast to a
     * TransferListener and passed to the data source factory, so bytes read through those sources
     * are reported to it.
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
        shouldAutoPlay=true;
         bandwidthMeter=new DefaultBandwidthMeter();
         mediaDataSourceFactory =new DefaultDataSourceFactory(this, Util.getUserAgent(this,"mediaPlayerSample"),(TransferListener<? super DataSource>) bandwidthMeter);
        window=new Timeline.Window();
    }


    /**
     * Builds a new player each time it is called, so onResume can call it again after
     * releasePlayer. The controller is disabled because the custom icon and seek bar drive
     * playback.
     */
    private void initializePlayer() {
        playerView.setUseController(false);
        playerView.requestFocus();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        lastSeenTrackGroupArray = null;
        player= ExoPlayerFactory.newSimpleInstance(this,trackSelector);
        playerView.setPlayer(player);
        MediaSource mediaSource = new ExtractorMediaSource.Factory(
                mediaDataSourceFactory).createMediaSource(
                Uri.parse(videoPath));
        // The listener is attached before prepare so it sees the first BUFFERING and READY
        // changes.
        player.addListener(new PlayerEventListener());
        // On a fresh start currentWindow is 0, not C.INDEX_UNSET, so this is true: the player
        // seeks to window 0 at 0 ms, and prepare(source, false, false) keeps that seek instead of
        // resetting the position.
        boolean haveStartPosition =currentWindow!= C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(currentWindow, playbackPosition);
        }
        player.prepare(mediaSource, !haveStartPosition, false);

    }

    /**
     * Maps player states onto the spinner, the play icon and the seek bar, and re-prepares the
     * player when it drops to IDLE.
     */
    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {

                case Player.STATE_BUFFERING:
                    // The spinner stays up until READY, ENDED or a later state hides it.
                    progressBar.setVisibility(View.VISIBLE);

                    break;
                // After the end, playback is parked paused at 1 ms with the seek bar at 0.
                // progressValue is set to 1 so the next READY seek goes there as well.
                case Player.STATE_ENDED:
                    progressBar.setVisibility(View.GONE);
                    videoispause = true;
                    videocomplete = true;
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    playicon.setBackgroundResource(R.drawable.ic_play);

                    player.setPlayWhenReady(false);
                    progressValue = 1;
                    player.seekTo(progressValue);
                    break;
                // The player falls back to IDLE after a playback error. This rebuilds the source
                // and prepares again from currentWindow and playbackPosition, which hold the start
                // point or the last values saved by releasePlayer, not progressValue.
                case Player.STATE_IDLE:
                    MediaSource mediaSource = new ExtractorMediaSource.Factory(
                            mediaDataSourceFactory).createMediaSource(Uri.parse(videoPath));
                    boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
                    if (haveStartPosition) {
                        player.seekTo(currentWindow, playbackPosition);
                    }
                    player.prepare(mediaSource, !haveStartPosition, false);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case Player.STATE_READY:
                    // The first READY jumps to progressValue. Later ones follow a seek, which goes
                    // through BUFFERING, so seeking on them would repeat without end. There is no
                    // break, so control falls into default.
                    if (!mediaplayerisready) {
                        player.seekTo(progressValue);
                    }
                    mediaplayerisready = true;
                    progressBar.setVisibility(View.GONE);
                default:
                    break;
            }

        }

        /**
         * Track groups are compared by reference, so only a new array replaces
         * lastSeenTrackGroupArray.
         */
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            if (trackGroups != lastSeenTrackGroupArray) {
                trackSelector.getCurrentMappedTrackInfo();
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }

    /**
     * Sets up the tap-to-toggle gesture, the duration label and the seek bar listener. It reads
     * the file's metadata synchronously on the calling thread.
     */
    public void extratask() {
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Toggling on ACTION_UP means one tap gives one toggle; returning true consumes
                // the whole gesture so the view does nothing else with it.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (player.getPlayWhenReady()) {
                        playpausevideo(false);
                    } else
                        playpausevideo(true);
                }
                return true;
            }
        });



        // The seek bar range is the duration in milliseconds, matching the player positions that
        // updateseekbar feeds into it.
        videoduration = videoduration(videoPath);
        seekVideo.setMax((int) videoduration);

        // Example: 3725000 ms gives 3725 s, hour 1, minute 2, second 5, shown as "01:02:05"; 95000
        // ms has hour 0 and is shown as "01:35".
        long totalSeconds = videoduration / 1000;
        long hour = totalSeconds / 3600;
        long minute = totalSeconds % 3600 / 60;
        long second = totalSeconds % 60;
        if (hour > 0) {

            tvEndVideo.setText(String.format("%02d:%02d:%02d", hour, minute, second));

        } else {
            tvEndVideo.setText(String.format("%02d:%02d", minute,
                    second));
        }
        Videodetail(videoPath);
        seekVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This fires for programmatic setProgress calls as well as user drags, because the
                // fromUser flag is ignored. That is how progressValue follows playback.
                progressValue = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Dragging pauses playback and seeks to the thumb's current position, so the frame
                // follows the start of the drag.
                if (player != null) {
                    playpausevideo(false);

                    player.seekTo(progressValue);
                    int time = seekBar.getProgress();
                    try {
                        String timeH = "" + formatTimeUnit(time);
                        tvStartVideo.setText(timeH);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to where the thumb was released; playback stays paused until the video is
                // tapped again.
                player.seekTo(progressValue);
                int time = seekBar.getProgress();
                try {
                    String timeH = "" + formatTimeUnit(time);
                    tvStartVideo.setText(timeH);

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reads the duration a second time through the Context and file-URI form of setDataSource and,
     * if it is present, replaces videoduration with it. It then opens the same path with a
     * MediaExtractor and walks the tracks looking for a video track's frame rate.
     */
    private void Videodetail(String string) {
        // read the duration from the file metadata
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Log.d("papapapappapa", "Videodetail: " + string);
            retriever.setDataSource(this, Uri.fromFile(new File(string.toString())));

        } catch (Exception e) {
        }
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("pwpwpeppepe", "Videodetail: " + time);
        // Without a duration in the metadata, the one that videoduration measured stays.
        if (time != null) {
            videoduration = Long.parseLong(time);
        }

        // create object of media extractor
        MediaExtractor extractor = new MediaExtractor();

        try {


            // An IOException from opening or reading the file is only logged; the finally block
            // still releases the extractor.
            extractor.setDataSource(string);
            int trackCount = extractor.getTrackCount();
            // Run through all tracks and find video track
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String s = format.getString(MediaFormat.KEY_MIME);
                if (s.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // release the extractor
            extractor.release();
        }


    }

    /**
     * While playback has ended, the seek bar is held at 0. Otherwise it mirrors the player
     * position in milliseconds, and the start label is formatted from it in the same way as the
     * end label, for example 65400 ms becomes 65 s and "01:05".
     */
    private void updateseekbar() {
        if (videocomplete) {
            seekVideo.setProgress(0);

        } else {
            // setProgress also fires onProgressChanged, which is how progressValue keeps up with
            // playback.
            seekVideo.setProgress((int) player.getCurrentPosition());
            long timeRemain = seekVideo.getProgress() / 1000;
            long hour = timeRemain / 3600;
            long minute = timeRemain % 3600 / 60;
            long second = timeRemain % 60;

            if (hour > 0) {

                tvStartVideo.setText(String.format("%02d:%02d:%02d", hour, minute, second));
            } else {
                tvStartVideo.setText(String.format("%02d:%02d", minute, second));
            }

        }

    }

    /**
     * Starting is silently ignored until the first READY. Starting posts the refresh runnable at
     * once and again after 100 ms, and pausing only sets videoispause, so a running refresh loop
     * stops on its next pass rather than straight away.
     */
    private void playpausevideo(Boolean play) {

        if (play) {
            if (mediaplayerisready) {
                Log.d("playvideeeoooooo", "playpausevideo: " + progressValue);
                player.setPlayWhenReady(true);
                handler.post(run);
                playicon.setBackgroundResource(R.drawable.pause);
                videoispause = false;
                videocomplete = false;
                 handler.postDelayed(run, 100);
            }
        } else {
            Log.d("playvideeeoooooo", "playpausevideo:______ " + progressValue);

            player.setPlayWhenReady(false);
            playicon.setBackgroundResource(R.drawable.ic_play);
            videoispause = true;
        }
    }
    // keeps refreshing the seek bar until playback is paused
    Runnable run = new Runnable() {
        @Override
        public void run() {
            // The handler already runs this on the main thread, so runOnUiThread executes
            // updateseekbar right away.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateseekbar();
                }
            });
            if (!videoispause)


            {
                // A delay of 0 re-queues the refresh at once, so the seek bar updates as often as
                // the main looper allows while playing.
                handler.postDelayed(run, 0);
            }
        }
    };

    @Override
    protected void onResume() {
        // Re-enables sharing, which onPause blocked.
        check_share = 0;
        // The player is rebuilt only after onPause released it. It comes back paused at the
        // position saved in progressValue.
        if (player != null && activitypause) {
            initializePlayer();
            playpausevideo(false);
            activitypause = false;
            // initializePlayer has already sought to the position releasePlayer saved; this extra
            // seek puts it at progressValue instead. mediaplayerisready is still true from before,
            // so the new player's first READY will not seek on its own.
            player.seekTo(progressValue);
        }
        super.onResume();
    }

    /**
     * Saves the window, position and play state before releasing, since a released player can no
     * longer report them. The player field keeps its reference, which onResume relies on when it
     * checks player != null.
     */
    private void releasePlayer() {
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
        }
    }


    @Override
    protected void onPause() {
        check_share = 1;
        if (player != null) {
            player.setPlayWhenReady(false);
            // The position is captured before releasePlayer, since a released player can't report
            // it; onResume seeks back to it.
            progressValue = (int) player.getCurrentPosition();
            Log.d("pepepepepvvvvv", "onPause: " + progressValue);
            playpausevideo(false);
            releasePlayer();
            activitypause = true;
        }
        super.onPause();
    }

    /**
     * Formats whole minutes and the seconds left over. Example: 125000 ms is 2 minutes and 125 -
     * 120 = 5 seconds, giving "02:05". Minutes are not wrapped into hours, so 3725000 ms gives
     * "62:05".
     */
    public static String formatTimeUnit(long timeInMilli) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeInMilli),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilli) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilli)));

    }

    @Override
    public void onBackPressed() {
        // Pausing stops the refresh loop, and clearing the keep-screen-on flag lets the screen
        // sleep again.
        playpausevideo(false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SharedPreferences prefs = getSharedPreferences("app_rater_new",
                MODE_PRIVATE);
        // Missing keys read as 1 for the counters and 0 for the dates, so with nothing stored the
        // first branch below is taken.
        int launch_count = prefs.getInt("total_launch_count", 1);
        int ask_count = prefs.getInt("never_count", 1);
        int rate_count = prefs.getInt("rate_count", 1);
        long date_firstLaunch = prefs.getLong("first_launch_date_time", 0);
        long launch_date = prefs.getLong("launch_date_time", 0);
        Log.e("wwlwwwwwwwww", "onBackPressed: " + date_firstLaunch);
        // A rating prompt is shown on the first run or, once at least one day has passed since
        // launch_date, while launch_count is at most 3, never_count at most 1 and rate_count at
        // most 2. With launch_count 4, for instance, the user goes straight to the creations list.
        // In the AppRater branches this method neither navigates nor finishes.
        if (date_firstLaunch == 0) {
            AppRater.app_launched(this, R.layout.rate_us_layout, R.id.never, R.id.remindme,
                    R.id.rate_now);
        } else if (System.currentTimeMillis() >= launch_date + DateUtils.DAY_IN_MILLIS
                && (launch_count <= 3) && (ask_count <= 1) && (rate_count <= 2)) {
            AppRater.app_launched(this, R.layout.rate_us_layout, R.id.never, R.id.remindme,
                    R.id.rate_now);
        } else {
            Intent i = new Intent(VideoViewPerviewActivity.this, MyCreation.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Removes the file from disk and then deletes the media store row whose DATA column equals the
     * same path, so the media store no longer lists it.
     */
    public void deleteTmpFile(String filePath) {
        File file = new File(filePath);

        // A missing file, or one that can't be deleted, is left alone, and no toast is shown.
        if (file.exists() && file.delete()) {
            Uri VideosCRUDUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            VideoViewPerviewActivity.this.getContentResolver().delete(VideosCRUDUri,
                    MediaStore.Video.Media.DATA + "=?"
                    , new String[]{filePath});
            Toast.makeText(VideoViewPerviewActivity.this, "Video Deleted Successfully.", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    protected void onDestroy() {
        // The flag is cleared here as well, since the activity can be destroyed without passing
        // through onBackPressed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
