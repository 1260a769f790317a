/*
 * Plays a video with ExoPlayer and lets the user either keep it unchanged or lay a looped slice of
 * a music track over it. A MediaPlayer plays the picked track alongside the video, and
 * StateObserver loops it between the VideoSliceSeekBar thumbs. The create button follows
 * check_skip: skip_option copies the file as is, or cutaudio runs ffmpeg to cut the slice to an
 * mp3 and then starts Addaudio, which muxes that mp3 looped under the video into an mkv. Both
 * paths end in VideoViewPerviewActivity, and the lifecycle methods release and rebuild the video
 * player and hold that navigation back while the activity is paused.
 */
package com.bralerex.fvideo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.bralerex.fvideo.R;
import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity keeps two players: player, an ExoPlayer that shows the video, and mPlayer, a
 * MediaPlayer that plays the picked audio. The touch listener in extratask starts and pauses them
 * together, and the video player is released on pause and rebuilt on resume.
 */
@SuppressLint("NewApi")
public class VideoViewActivity extends Activity {

    /**
     * Bundle keys that videoviewinitialization reads to restore play state, window index and
     * position when the activity is recreated with saved state.
     */
    private static final String KEY_PLAY_WHEN_READY = "play_when_ready";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    /**
     * Request code for MusicListActivity, matched again in onActivityResult for both the picked
     * and the cancelled outcome.
     */
    public static final int RESULT_LOAD_AUDIO = 1;
    /**
     * Video length in seconds, set by durationToProgress from player.getDuration() and used by
     * updateInMili as the divisor. The long division drops the fraction, so 95,400 ms gives 95.0.
     */
    private float durationSeconds;
    FFmpeg ffmpeg;
    private Timeline.Window window;
    Typeface font;
    TextView tvStartVideo, tvEndVideo, tvStartAudio, song_name, text_progress, tvEndAudio, txt_title;
    ImageView back, btnDeleteVideo, cancel_progress, close_audio;
    ImageView ivScreen;
    /**
     * Video length in milliseconds: measured in extratask, possibly replaced by Videodetail, and
     * used as the maximum of seekVideo, so the seekbar progress is itself a position in
     * milliseconds.
     */
    private long videoduration;
    private SeekBar seekVideo;
    /**
     * videoispause stops the run loop from posting itself again. videocomplete is set when
     * playback ends, makes updateseekbar show 0, and makes the next tap restart the audio from the
     * left thumb.
     */
    private boolean videoispause = false, videocomplete = false;
    private ProgressBar progressBar;
    ProgressBar dialog_progress;
    /**
     * Last seekbar value in milliseconds. The first READY state and onResume seek the video here,
     * and STATE_ENDED puts it back to 1 so the next play starts from the beginning.
     */
    private int progressValue = 1;
    /**
     * Set on the first READY state and never cleared, so playpausevideo(true) does nothing until
     * the video has loaded once.
     */
    private boolean mediaplayerisready = false;
    /**
     * Set when the video player is released in onPause or before opening the music list; onResume
     * then builds a new player.
     */
    private boolean activitypause = false;
    private PlayerView playerView;
    private ImageView playicon;
    private SimpleExoPlayer player;
    Dialog openDialog;
    int counter;
    private Handler handler;
    VideoSliceSeekBar audioSliceSeekbar;
    private TrackGroupArray lastSeenTrackGroupArray;
    private boolean shouldAutoPlay;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory mediaDataSourceFactory;
    String videoPath;
    Uri selectedAudio;
    String audioPathName;
    String dest;


    /**
     * Saved by releasePlayer or restored from the bundle. initializePlayer seeks to them before
     * prepare whenever currentWindow is not C.INDEX_UNSET, which holds for the 0 set on a fresh
     * start.
     */
    private int currentWindow;
    private long playbackPosition;
    private boolean playWhenReady;
    private Context context;
    private BandwidthMeter bandwidthMeter;
    int position = 0;
    int check_share = 0;
    LinearLayout add_music, create_video, skip;
    FrameLayout ll_addmusic;
    String Get_Screen;
    MediaPlayer mPlayer;
    /**
     * True means create_video saves the video without audio through skip_option. Opening the music
     * list sets it false so that create_video runs cutaudio; skip, close_audio and a too-short
     * track set it back to true.
     */
    boolean check_skip = true;
    /**
     * Command line built by cutaudio or Addaudio just before exec. Its first element, from
     * FileUtils.getFFmpeg, is the program that Runtime.exec runs.
     */
    String[] args;
    /** The ffmpeg run of the cut or the mux, and the task that runs it. */
    Process process;
    AsyncTask<Void, Void, Boolean> runningTask;

    boolean cut_audio_check = false;
    /**
     * Path of the mkv that Addaudio writes. It is null until the mux starts, is passed to the
     * preview, and is deleted if the user cancels the progress dialog.
     */
    String outputPath = null;
    /**
     * Path of the mp3 that cutaudio writes, read by the amovie filter in Addaudio, so the mux must
     * not start before the cut ends.
     */
    String outputPath_audio = null;
    /**
     * Matches the progress field that ffmpeg prints, such as time=00:01:30.50. The dot before the
     * hundredths is unescaped and so matches any character.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Percentage from the last ffmpeg line that had a time, returned again for lines without one.
     */
    int last = 0;

    /**
     * Percentage shown in the progress dialog, written by updateInMili on the main thread.
     */
    double percent = 0;
    /**
     * Holds 1 between onPause and onResume; Addaudio reads it to decide whether it may open the
     * preview at once.
     */
    int check_pause = 0;
    /**
     * Set to 1 by Addaudio when the mux ends and cleared by onPause; onResume opens the preview
     * when it is still 1.
     */
    int openPreviewOnResume = 0;

    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        // Keeps the display on while the video plays or ffmpeg runs; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must run first, since it assigns the views and the FFmpeg instance that every later step
        // uses.
        init();
        txt_title = findViewById(R.id.txt_title);
        font = Typeface.createFromAsset(getAssets(), "font/archive.otf");
        txt_title.setTypeface(font);

        playicon.setBackgroundResource(R.drawable.ic_play);


        seekVideo.setPadding(25, 0, 25, 0);

        Intent intent = getIntent();
        context = this;
        Get_Screen = intent.getStringExtra("isfrommain");
        // The source video path; the player, both duration reads, skip_option and the mux all use
        // it.
        videoPath = intent.getStringExtra("videourl");
        position = getIntent().getIntExtra("position", 0);
        // Must come before initializePlayer, which builds its track selector from bandwidthMeter
        // and its media source from mediaDataSourceFactory, both created here.
        videoviewinitialization(savedInstanceState);
        initializePlayer();

        // Runs after the player exists because its listeners call player, and it sets the seekbar
        // range from the video duration.
        extratask();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A single progress dialog is built here and shown by cutaudio. dialog_progress and
        // text_progress are then updated by updateInMili and reset when the mux ends or is
        // cancelled.
        View popupView = inflater.inflate(R.layout.progress_dialog, null);
        openDialog = new Dialog(this, R.style.AlertDialogCustom);
        openDialog.setContentView(popupView);
        dialog_progress = openDialog.findViewById(R.id.progressBar);
        dialog_progress.setProgress(0);
        cancel_progress = openDialog.findViewById(R.id.cancel_progress);
        text_progress = openDialog.findViewById(R.id.text_progress);


        cancel_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ffmpeg.killRunningProcesses();
                // The cut and the mux run ffmpeg themselves, so their run is ended here, and the
                // cancelled task starts no mux and no preview.
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
                if (process != null) {
                    process.destroy();
                }
                dialog_progress.setProgress(0);
                openDialog.dismiss();

                // outputPath is still null when the cancel comes during the cut, before Addaudio
                // has set it.
                if (outputPath != null) {
                    new File(outputPath).delete();
                }
                // Cancelling leaves for MainActivity and finishes this activity.
                Intent intent = new Intent(VideoViewActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });


        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // skip_option does not read check_skip; setting it keeps create_video on the copy
                // path if the user comes back to this screen.
                check_skip = true;
                playicon.setVisibility(View.VISIBLE);
                skip_option();
            }
        });


        close_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the track empties audioPathName and mutes mPlayer instead of releasing
                // it. It then restores the add and skip buttons and hides create_video, so the
                // create step would now copy the video unchanged.
                audioPathName = "";
                mPlayer.pause();
                mPlayer.setVolume(0, 0);
                playicon.setVisibility(View.VISIBLE);
                ll_addmusic.setVisibility(View.GONE);
                add_music.setVisibility(View.VISIBLE);
                skip.setVisibility(View.VISIBLE);
                create_video.setVisibility(View.GONE);
                player.setPlayWhenReady(false);
                check_skip = true;
            }
        });

        // Both players and the slice thumb are stopped first, so nothing keeps playing under the
        // progress dialog.
        create_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setPlayWhenReady(false);
                playicon.setBackgroundResource(R.drawable.ic_play);
                playicon.setVisibility(View.VISIBLE);
                audioSliceSeekbar.setSliceBlocked(false);
                audioSliceSeekbar.removeVideoStatusThumb();
                if (mPlayer != null) {
                    mPlayer.pause();
                }
                // check_skip picks the path. The cut task is kept in runningTask so that
                // cancel_progress can cancel it, and later the Addaudio task it starts.
                if (check_skip) {
                    skip_option();
                } else {
                    runningTask = new cutaudio().execute();
                }
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Copies the source video byte for byte into a new file, named fast_video plus the current
     * time in milliseconds, under the external storage folder and its folder_audio subfolder. It
     * then opens the preview on that copy. An IOException only prints its trace, and the preview
     * still opens with dest.
     */
    public void skip_option() {

        try {
            File source = new File(videoPath);
            dest = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.folder) +
                    File.separator + getResources().getString(R.string.folder_audio);
            File direct = new File(dest);
            if (!direct.exists()) {
                direct.mkdirs();
            }
            // The millisecond timestamp gives repeated saves different names.
            dest = dest + File.separator + "fast_video" + System.currentTimeMillis() + ".mp4";
            Log.d("lalalala", "onClick_videopath: " + videoPath);
            Log.d("lalalala", "onClick_destination: " + dest);
            File dis = new File(dest);
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(dis);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the file, which ends the loop; each pass writes only
            // the len bytes actually read, at most 1024.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The same two extras go to the preview from the copy path, from Addaudio and from
        // onResume: the output path, and "0" for isfrommain.
        Intent intent = new Intent(VideoViewActivity.this, VideoViewPerviewActivity.class);
        intent.putExtra("videourl", dest);
        intent.putExtra("isfrommain", "0");
        startActivity(intent);

    }

    /**
     * Looks up the views and the shared FFmpeg instance. The handler is created on the main thread
     * and later drives the run loop.
     */
    public void init() {
        ffmpeg = FFmpeg.getInstance(this);
        song_name = findViewById(R.id.song_name);
        close_audio = findViewById(R.id.close_audio);

        ll_addmusic = findViewById(R.id.ll_addmusic);
        tvStartAudio = findViewById(R.id.tvStartAudio);
        tvEndAudio = findViewById(R.id.tvEndAudio);
        create_video = findViewById(R.id.create_video);
        audioSliceSeekbar = findViewById(R.id.audio_seekbar);
        add_music = findViewById(R.id.add_music);
        skip = findViewById(R.id.skip);
        // openAudioGalleryFromSdCard is an instance field, so its initializer has already run by
        // the time onCreate calls init.
        add_music.setOnClickListener(openAudioGalleryFromSdCard);
        playerView = findViewById(R.id.player_view);
        playicon = findViewById(R.id.videoplayicon);
        progressBar = findViewById(R.id.progress);
        seekVideo = findViewById(R.id.sbVideo);
        tvStartVideo = findViewById(R.id.tvStartVideo);
        tvEndVideo = findViewById(R.id.tvEndVideo);
        handler = new Handler();
        btnDeleteVideo = findViewById(R.id.delete);
        back = findViewById(R.id.back);
    }


    /**
     * Opens MusicListActivity to pick a track, and the music panel appears after 500 ms. If the
     * video is playing, it is released with its position saved and activitypause is set, so
     * onResume rebuilds it when the list closes.
     */
    View.OnClickListener openAudioGalleryFromSdCard = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playicon.setBackgroundResource(R.drawable.ic_play);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ll_addmusic.setVisibility(View.VISIBLE);
                    add_music.setVisibility(View.GONE);
                }
            }, 500);

            audioSliceSeekbar.setSliceBlocked(false);
            audioSliceSeekbar.removeVideoStatusThumb();
            check_skip = false;
            if (playerView != null && player.getPlayWhenReady()) {
                playicon.setBackgroundResource(R.drawable.ic_play);
                playicon.setVisibility(View.VISIBLE);
                releasePlayer();
                playpausevideo(false);
                activitypause = true;
                player.setPlayWhenReady(false);
            }
            Intent i = new Intent(VideoViewActivity.this, MusicListActivity.class);
            startActivityForResult(i, RESULT_LOAD_AUDIO);

        }
    };
    /**
     * Each pass posts updateseekbar to the UI thread and, while videoispause is false, posts
     * itself again with no delay. playpausevideo(false) and STATE_ENDED end the loop by setting
     * videoispause.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateseekbar();
                }
            });
            if (!videoispause) {
                handler.postDelayed(run, 0);
            }
        }
    };

    /**
     * A picked track arrives as its file path in audio_name and its title in song_name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches the startActivityForResult call in openAudioGalleryFromSdCard.
        if (requestCode == RESULT_LOAD_AUDIO && resultCode == RESULT_OK && data != null) {
            ll_addmusic.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(false);
            playicon.setVisibility(View.VISIBLE);
            create_video.setVisibility(View.VISIBLE);
            skip.setVisibility(View.GONE);
            add_music.setVisibility(View.GONE);
            seekVideo.setProgress(0);
            tvStartVideo.setText("00:00");
            tvStartAudio.setVisibility(View.VISIBLE);
            tvEndAudio.setVisibility(View.VISIBLE);
            audioPathName = data.getStringExtra("audio_name");
            String get_song_name = data.getStringExtra("song_name");
            Log.d("get_song_name__", "onActivityResult: " + get_song_name);

            // Titles of 20 characters or more keep their first 20 characters plus "....", so a
            // 25-character title shows 20 characters and the dots.
            if (get_song_name.length() >= 20) {
                String limitString = get_song_name.substring(0, Math.min(get_song_name.length(), 20));

                song_name.setText(limitString + "....");
            } else {
                song_name.setText(get_song_name);
            }

            // The previous track's MediaPlayer is released before a new one is made for the new
            // path.
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(audioPathName);
                mPlayer.prepare();
                // prepare is synchronous, so the duration is known here. The whole-second division
                // rejects 4,999 ms (4) and accepts 5,000 ms (5).
                if (mPlayer.getDuration() / 1000 < 5) {
                    audioPathName = "";
                    check_skip = true;
                    // Muted rather than stopped, as close_audio does, so a tap on the video can
                    // still start it.
                    mPlayer.setVolume(0, 0);
                    add_music.setVisibility(View.VISIBLE);
                    skip.setVisibility(View.VISIBLE);
                    create_video.setVisibility(View.GONE);
                    ll_addmusic.setVisibility(View.GONE);
                    Toast.makeText(this, "audio must be more than 5 sec ", Toast.LENGTH_SHORT).show();
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When it runs, the prepared listener sets the slice to the whole track, from 0 to its
            // duration in milliseconds, and installs the thumb listener.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(final MediaPlayer mplayer) {

                    // Moving a thumb turns on looping. Only a move of the left thumb seeks the
                    // audio to the new start, and both labels show the thumbs in mm:ss.
                    audioSliceSeekbar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                        @Override
                        public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                            audioSliceSeekbar.setProgressMinDiff(5);
                            mplayer.setLooping(true);
                            if (audioSliceSeekbar.getSelectedThumb() == VideoSliceSeekBar.LEFT_THUMB) {
                                mPlayer.seekTo(audioSliceSeekbar.getLeftProgress());
                            }

                            tvStartAudio.setText(formatTimeUnit(leftThumb, true));
                            tvEndAudio.setText(formatTimeUnit(rightThumb, true));

                            if (player != null && player.getPlayWhenReady()) {
                                player.setPlayWhenReady(true);

                            }
                        }

                    });

                    audioSliceSeekbar.setSliceBlocked(false);
                    audioSliceSeekbar.setMaxValue(mplayer.getDuration());
                    audioSliceSeekbar.setLeftProgress(0);
                    audioSliceSeekbar.setRightProgress(mplayer.getDuration());
                    audioSliceSeekbar.setProgressMinDiff(5);
                    tvStartAudio.setText("00:00");
                    try {
                        tvEndAudio.setText("" + formatTimeUnit1(mplayer.getDuration()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
            // Returning true marks each playback error as handled, so MediaPlayer does not go on
            // to call an OnCompletionListener.
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mpl, int what, int extra) {
                    return true;
                }
            });

        }
        // On RESULT_CANCELED the music panel is hidden again and the add button restored.
        if (requestCode == RESULT_LOAD_AUDIO && resultCode == RESULT_CANCELED) {
            ll_addmusic.setVisibility(View.GONE);
            add_music.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Gives whole minutes, then the seconds left over after them: 83,500 ms gives 1 and 83 − 60 =
     * 23, so "01:23". Minutes are not wrapped into hours, so 3,723,000 ms gives "62:03".
     */
    public static String formatTimeUnit1(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Returns the same mm:ss text as formatTimeUnit1 for any millis.
     */
    @SuppressLint("NewApi")
    public static String formatTimeUnit(long millis, boolean isThumbly) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Returns the duration in milliseconds, first from the file's metadata and, when that key is
     * absent, by preparing a MediaPlayer on the path and asking it. A failed setDataSource on the
     * retriever is ignored.
     */
    private long videoduration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (Exception e) {
        }
        String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (timeString != null) {
            return Long.parseLong(timeString.trim());
        } else {
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(path);
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int dura = mp.getDuration();
            mp.release();
            return dura;
        }
    }

    /**
     * With no saved state, playback starts at window 0, position 0, with play on; otherwise the
     * saved values come back. It also builds the bandwidth meter, the data source factory and the
     * Timeline.Window that initializePlayer needs.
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
        // The factory reports each transfer to the bandwidth meter, which the adaptive track
        // selection then reads.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();

    }

    /**
     * The built-in controller is off because playicon and seekVideo take its place. Each call
     * creates a new ExoPlayer and media source for videoPath; onResume calls it again after
     * releasePlayer.
     */
    private void initializePlayer() {
        playerView.setUseController(false);
        playerView.requestFocus();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        lastSeenTrackGroupArray = null;
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView.setPlayer(player);
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(videoPath));
        player.addListener(new PlayerEventListener());
        // With a start position, the player seeks first and prepare is told not to reset the
        // position, so playback resumes at the saved window and time.
        boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(currentWindow, playbackPosition);
        }
        player.prepare(mediaSource, !haveStartPosition, false);
    }

    /**
     * Turns ExoPlayer state changes into the spinner, the seek on first load and the reset at the
     * end of the video.
     */
    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            switch (playbackState) {

                // An idle player is prepared again from the saved window and position, and the
                // spinner shows until the READY state hides it.
                case Player.STATE_IDLE: {

                    ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory).
                            createMediaSource(Uri.parse(videoPath));
                    boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
                    if (haveStartPosition) {
                        player.seekTo(currentWindow, playbackPosition);
                    }
                    player.prepare(mediaSource, !haveStartPosition, false);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                }

                case Player.STATE_BUFFERING: {
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                }

                case Player.STATE_READY: {
                    // The first time the player becomes ready it jumps to progressValue, the last
                    // seekbar value in milliseconds. Later READY states follow a seek, which goes
                    // through BUFFERING, so seeking on them would repeat without end.
                    if (!mediaplayerisready) {
                        player.seekTo(progressValue);
                    }
                    mediaplayerisready = true;
                    progressBar.setVisibility(View.GONE);
                    break;
                }

                // At the end, the audio pauses and the UI returns to its start state. The video is
                // parked at 1 ms with play off, so a later tap plays it from the beginning.
                case Player.STATE_ENDED: {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.pause();
                        audioSliceSeekbar.setSliceBlocked(false);
                        audioSliceSeekbar.removeVideoStatusThumb();

                    }
                    progressBar.setVisibility(View.GONE);
                    videoispause = true;
                    videocomplete = true;
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    playicon.setVisibility(View.VISIBLE);
                    playicon.setBackgroundResource(R.drawable.ic_play);
                    player.setPlayWhenReady(false);
                    progressValue = 1;
                    player.seekTo(progressValue);

                    break;
                }

                default:
                    break;
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            if (trackGroups != lastSeenTrackGroupArray) {
                trackSelector.getCurrentMappedTrackInfo();
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }

    public void extratask() {

        // Only ACTION_UP is handled, and every event is consumed by returning true. A tap while
        // the video plays pauses it along with any playing audio. A tap while paused starts the
        // video from the seekVideo position; with a track loaded, it also restarts the audio and
        // starts StateObserver.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d("play_check", "onTouch: " + player.getPlayWhenReady());
                    if (player.getPlayWhenReady()) {
                        Log.d("play_check", "onTouch_first_if: " + player.getPlayWhenReady());
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            videocomplete = false;
                            playicon.setVisibility(View.VISIBLE);
                            playpausevideo(false);
                            Log.d("play_check", "onTouch_seconde_if: " + videocomplete);
                            playicon.setVisibility(View.VISIBLE);
                            mPlayer.pause();
                            audioSliceSeekbar.setSliceBlocked(false);
                            audioSliceSeekbar.removeVideoStatusThumb();
                        } else {

                            playicon.setVisibility(View.VISIBLE);
                            playpausevideo(false);
                        }

                    } else {
                        Log.d("play_check", "onTouch_main_else: " + player.getPlayWhenReady());
                        if (mPlayer != null) {

                            // After playback has ended, the audio restarts at the slice start;
                            // otherwise it continues where it was paused.
                            if (videocomplete) {
                                playicon.setVisibility(View.GONE);
                                mPlayer.seekTo(audioSliceSeekbar.getLeftProgress());
                                audioSliceSeekbar.videoPlayingProgress(audioSliceSeekbar.getLeftProgress());

                                mPlayer.start();
                                playpausevideo(true);
                                player.seekTo(seekVideo.getProgress());
                                videoStateObserver.startVideoProgressObserving();
                            } else {
                                Log.d("lalallaww", "onTouch: " + mPlayer.getCurrentPosition());
                                playicon.setVisibility(View.GONE);
                                mPlayer.seekTo(mPlayer.getCurrentPosition());
                                audioSliceSeekbar.videoPlayingProgress(mPlayer.getCurrentPosition());
                                mPlayer.start();
                                playpausevideo(true);
                                player.seekTo(seekVideo.getProgress());
                                videoStateObserver.startVideoProgressObserving();
                            }
                        } else {
                            playicon.setVisibility(View.GONE);

                            playpausevideo(true);
                            player.seekTo(seekVideo.getProgress());
                        }
                    }
                }

                return true;
            }
        });


        // Whole seconds are split into hours, minutes and seconds: 3,725,000 ms gives 3,725 s,
        // that is 1 h 2 min 5 s, shown as "01:02:05". 95,000 ms gives "01:35", since the hour part
        // shows only when it is above zero.
        videoduration = videoduration(videoPath);
        Log.d("akkakakakakakak", "extratask: " + videoduration);

        seekVideo.setMax((int) videoduration);
        long totalSeconds = videoduration / 1000;

        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        int hours = (int) ((totalSeconds / 60) / 60);

        if (hours > 0) {
            tvEndVideo.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        } else {
            tvEndVideo.setText(String.format("%02d:%02d", minutes, seconds));
        }

        Log.d("pwpwpwpepepe", "extratask: " + videoPath);
        // Videodetail may replace videoduration with the metadata value, but the seekVideo maximum
        // and the end label keep the value measured above.
        Videodetail(videoPath);
        // progressValue follows every change. Starting a drag pauses the video and seeks it, and
        // ending a drag seeks to the final value; the start label shows it in mm:ss.
        seekVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("kkekekekekk", "onStartTrackingTouch_____1:" + progress);
                progressValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    Log.d("kkekekekekk", "onStartTrackingTouch_____2:" + seekBar.getProgress());
                    playpausevideo(false);
                    player.seekTo(progressValue);
                    int duration = seekBar.getProgress();
                    try {
                        tvStartVideo.setText("" + formatTimeUnit(duration));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("kekekekekk", "onStartTrackingTouch_____3:" + seekBar.getProgress());
                player.seekTo(progressValue);
                int duration = seekBar.getProgress();
                try {
                    tvStartVideo.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // Turns an ffmpeg "time=hh:mm:ss.xx" progress line into a percentage of the video duration
    private int durationToProgress(String stime) {
        // For a line with time=00:00:30.50 and a 120-second video, progress is 100 × 30.5 / 120,
        // which truncates to 25. A line without "time=" returns the previous value from last. The
        // outer while runs at most once, because its body ends in return.
        Pattern regex = Pattern.compile(timeRe);
        Matcher m = regex.matcher(stime);
        int progress = 0;
        while (!TextUtils.isEmpty(stime) && stime.contains("time=")) {
            while (m.find()) {
                String time = m.group();
                int index = time.lastIndexOf('=');
                time = time.substring(index + 1);
                String[] times = time.split(":");
                // Hours, minutes and seconds become seconds: 00:01:30.50 gives 0 × 3600 + 1 × 60 +
                // 30.5 = 90.5.
                final float totalSecond = Float.valueOf(times[0]) * 3600 + Float.valueOf(times[1]) * 60 + Float.valueOf(times[2]);
                Log.e("time", "totalSecond:" + totalSecond);
                durationSeconds = player.getDuration() / 1000;
                progress = (int) (100 * totalSecond / durationSeconds);
                updateInMili(totalSecond);
            }
            last = progress;
            return progress;
        }
        return last;
    }

    /**
     * Called from the background thread of Addaudio, so the dialog update is posted to the main
     * looper. The shown value is the elapsed share plus 15, capped at 100: 30.5 s of 120 s gives
     * 25.4 + 15 = 40.4, shown as 40 and "40%"; 90 s of 100 s gives 105, so 100.
     */
    private void updateInMili(final float totalSecond) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("pwpwpww", "run: " + totalSecond);
                Log.d("pwpwpww", "run: " + totalSecond);
                percent = (totalSecond * 100.0) / durationSeconds;
                Log.d("pwpwpww", "run: " + percent);
                if (percent + 15 > 100) {
                    percent = 100;
                } else {
                    percent = percent + 15;
                }
                Log.d("percntage____", "run: " + percent);
                dialog_progress.setProgress((int) percent);
                text_progress.setText(String.format("%.0f", percent) + "%");
            }
        });
    }

    /**
     * Reads the duration again, this time through a file Uri, and keeps it in videoduration when
     * present. It then walks the file's tracks and reads the frame rate of each video track that
     * declares one. Exceptions from setDataSource are ignored, and an IOException from the
     * extractor is printed.
     */
    private void Videodetail(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Log.d("papapapappapa", "Videodetail: " + url);
            retriever.setDataSource(this, Uri.fromFile(new File(url.toString())));
        } catch (Exception e) {
        }
        String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("pwpwpeppepe", "Videodetail: " + timeString);
        // Without a duration in the metadata, the one that videoduration measured stays.
        if (timeString != null) {
            videoduration = Long.parseLong(timeString);
        }
        MediaExtractor extractor = new MediaExtractor();

        try {
            extractor.setDataSource(url);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        format.getInteger(MediaFormat.KEY_FRAME_RATE);

                    }
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            extractor.release();
        }
    }

    /**
     * Created with the activity on the main thread, so its messages run there.
     */
    private StateObserver videoStateObserver = new StateObserver();

    /**
     * Polls mPlayer about every 50 ms while the audio plays, moving the slice's progress thumb and
     * the start label. When the audio reaches the second of the right thumb, it seeks back to the
     * left thumb and plays on, so the slice loops. Once the audio is paused or past the right
     * thumb, polling stops and the progress thumb is removed.
     */
    private class StateObserver extends Handler {
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {

            @Override
            public void run() {
                startVideoProgressObserving();
            }

        };

        /**
         * alreadyStarted keeps a second message from being queued while one is pending;
         * handleMessage clears it so the next round can queue again.
         */
        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;
            audioSliceSeekbar.videoPlayingProgress(mPlayer.getCurrentPosition());
            tvStartAudio.setText("" + formatTimeUnit1(mPlayer.getCurrentPosition()));
            // Example with the right thumb at 40,500 ms: at 40,100 ms the position is still below
            // it and 40 == 40, so the first branch loops back. With the right thumb at exactly
            // 40,000 ms, the first branch never matches the seconds, since positions below it give
            // 39; the else-if then loops from 40,000 to 40,999 ms.
            if (mPlayer.isPlaying() && mPlayer.getCurrentPosition() < audioSliceSeekbar.getRightProgress()) {
                postDelayed(observerWork, 50);
                if (mPlayer.getCurrentPosition() / 1000 == audioSliceSeekbar.getRightProgress() / 1000) {
                    // The video keeps playing while only the audio jumps back to the left thumb.
                    playpausevideo(true);
                    mPlayer.seekTo(audioSliceSeekbar.getLeftProgress());
                    audioSliceSeekbar.videoPlayingProgress(audioSliceSeekbar.getLeftProgress());
                    mPlayer.start();
                    videoStateObserver.startVideoProgressObserving();
                }
            } else if (mPlayer.isPlaying() && (mPlayer.getCurrentPosition() / 1000 == audioSliceSeekbar.getRightProgress() / 1000)) {
                playpausevideo(true);
                mPlayer.seekTo(audioSliceSeekbar.getLeftProgress());
                audioSliceSeekbar.videoPlayingProgress(audioSliceSeekbar.getLeftProgress());
                mPlayer.start();
                videoStateObserver.startVideoProgressObserving();
            } else {
                audioSliceSeekbar.setSliceBlocked(false);
                audioSliceSeekbar.removeVideoStatusThumb();
            }

        }
    }

    /**
     * After the end, the bar stays at 0. Otherwise it follows the player and the label shows whole
     * seconds: 754,321 ms gives 754 s, shown as "12:34", with hours added only from one hour up.
     */
    private void updateseekbar() {
        if (videocomplete) {
            seekVideo.setProgress(0);
        } else {
            seekVideo.setProgress((int) player.getCurrentPosition());

            int videoProgress = seekVideo.getProgress();
            long progress = videoProgress / 1000;

            int seconds = (int) (progress % 60);
            int minutes = (int) ((progress / 60) % 60);
            int hours = (int) ((progress / 60) / 60);

            if (hours > 0) {
                tvStartVideo.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            } else {
                tvStartVideo.setText(String.format("%02d:%02d", minutes, seconds));
            }

        }
    }

    /**
     * Playing requires mediaplayerisready, so a tap before the first READY state is ignored; it
     * then starts the run loop. Pausing sets videoispause, which ends that loop on its next pass.
     */
    private void playpausevideo(Boolean playandpause) {
        if (playandpause) {
            if (mediaplayerisready) {
                player.setPlayWhenReady(true);
                handler.post(run);
                playicon.setVisibility(View.GONE);
                videoispause = false;
                videocomplete = false;
                handler.postDelayed(run, 100);
            }
        } else {
            player.setPlayWhenReady(false);
            playicon.setBackgroundResource(R.drawable.ic_play);
            videoispause = true;
        }
    }

    @Override
    protected void onResume() {
        // Clears the paused flags that onPause set, which Addaudio reads.
        check_pause = 0;
        check_share = 0;
        playicon.setBackgroundResource(R.drawable.ic_play);
        // openPreviewOnResume is 1 only when Addaudio finished while paused. The preview opens now
        // and this activity closes.
        if (openPreviewOnResume == 1) {

            Intent intent = new Intent(VideoViewActivity.this, VideoViewPerviewActivity.class);
            intent.putExtra("videourl", outputPath);
            intent.putExtra("isfrommain", "0");
            startActivity(intent);
            finish();

        } else if (player != null && activitypause) {
            initializePlayer();
            playpausevideo(false);
            activitypause = false;
            player.seekTo(progressValue);
        }
        super.onResume();
    }

    /**
     * Saves position, window and play state for initializePlayer before releasing; the player
     * field still points at the released instance until initializePlayer replaces it.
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
        check_pause = 1;
        // Clearing openPreviewOnResume here means only a mux that finishes while the activity is
        // paused leaves openPreviewOnResume at 1 for onResume.
        openPreviewOnResume = 0;
        check_share = 1;
        playicon.setVisibility(View.VISIBLE);
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        }
        if (player != null) {
            // The player is paused and its position read before release, which saves position,
            // window and play state. Because activitypause is set, onResume rebuilds the player.
            player.setPlayWhenReady(false);
            progressValue = (int) player.getCurrentPosition();
            playpausevideo(false);
            releasePlayer();
            activitypause = true;
        }


        super.onPause();
    }

    /**
     * Same mm:ss format; the seek listener's calls with an int progress resolve to this
     * one-argument overload.
     */
    public static String formatTimeUnit(long millis) throws java.text.ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Replaces the default back action with a question, after pausing the video and the track. Yes
     * saves the video without audio through skip_option, and No returns to MainActivity and
     * finishes.
     */
    @Override
    public void onBackPressed() {
        playicon.setVisibility(View.VISIBLE);
        playpausevideo(false);
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                // Paused, not stopped, so the track can start again if the user stays.
                mPlayer.pause();
            }
        }

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        skip_option();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Intent intent = new Intent(VideoViewActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure, you want to save this video without audio ?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * Only when the file existed and was deleted does it remove the media store row whose DATA
     * column equals the path, and show the toast.
     */
    public void deleteTmpFile(String path) {
        final File file = new File(path);
        if (file.exists() && file.delete()) {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            getContentResolver().delete(uri, MediaStore.Audio.Media.DATA + " =?", new String[]{path});
            Toast.makeText(this, "Video Deleted Successfully.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * First step of the audio path: cuts the chosen slice of the track to an mp3 with ffmpeg and,
     * on success, starts Addaudio. onPreExecute shows the progress dialog, which only
     * cancel_progress can close.
     */
    public class cutaudio extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            cut_audio_check = true;
            openDialog.setCancelable(false);
            openDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Muxing starts only once the cut has finished, and only when ffmpeg cut the audio.
            if (aBoolean) {
                runningTask = new Addaudio().execute();
            } else {
                openDialog.dismiss();
                Toast.makeText(VideoViewActivity.this, "audio could not be cut", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            outputPath_audio = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + getResources().getString(R.string.folder) +
                    "/" + getResources().getString(R.string.temp_audio);
            File file = new File(outputPath_audio);
            if (!file.exists()) {
                file.mkdirs();
            }

            outputPath_audio = (file.getAbsolutePath() + "/cut_" + System.currentTimeMillis() + ".mp3");

            // Thumbs are in milliseconds and divide down to whole seconds: left 12,700 and right
            // 47,300 give a start of 12 and a length of 34,600 / 1000 = 34, not 47 − 12 = 35.
            int startMs = audioSliceSeekbar != null ? audioSliceSeekbar.getLeftProgress() / 1000 : 0;
            int originalDuration = (audioSliceSeekbar.getRightProgress() - audioSliceSeekbar.getLeftProgress()) / 1000;
            // -ss placed before -i seeks in the input, -t sets the output length, and libmp3lame
            // encodes the mp3.
            args = new String[]{FileUtils.getFFmpeg(VideoViewActivity.this),
                    "-ss", "" + startMs, "-i", audioPathName, "-t", "" + originalDuration, "-acodec", "libmp3lame", outputPath_audio};


            System.gc();

            process = null;
            boolean cut = false;
            try {
                process = Runtime.getRuntime().exec(args);
                // The stderr stream is read to its end, and the outer loop repeats until
                // isProcessCompleted returns true.
                while (!com.videolib.libffmpeg.Util.isProcessCompleted(process)) {
                    // Drain ffmpeg's output so the process does not block
                    BufferedReader streamResponse = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while (streamResponse.readLine() != null) {
                    }
                }
                // Success means exit code 0. Any exception leaves cut false, and onPostExecute
                // then shows the failure toast.
                cut = process.exitValue() == 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The process is destroyed whether ffmpeg ended normally or an exception was
                // thrown.
                com.videolib.libffmpeg.Util.destroyProcess(process);
            }
            return cut;
        }
    }

    /**
     * Second step: muxes the cut mp3 under the video into a new mkv while ffmpeg's progress lines
     * drive the dialog, then opens the preview or defers it to onResume.
     */
    private class Addaudio extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            cut_audio_check = false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog_progress.setProgress(0);
            openDialog.dismiss();
            openPreviewOnResume = 1;
            // If the activity is paused at this point, navigation is deferred: openPreviewOnResume
            // stays 1 and onResume opens the preview on return.
            if (check_pause != 1) {
                Intent intent = new Intent(VideoViewActivity.this, VideoViewPerviewActivity.class);
                intent.putExtra("videourl", outputPath);
                intent.putExtra("isfrommain", "0");
                startActivity(intent);
                finish();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            outputPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + getResources().getString(R.string.folder) +
                    "/" + getResources().getString(R.string.folder_audio);
            File file = new File(outputPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // A timestamped name, so earlier outputs are kept.
            outputPath = (file.getAbsolutePath() + "/fast_" + System.currentTimeMillis() + ".mkv");
            // The video's length in whole seconds sets -t, so 95,400 ms gives 95.
            int videoDurationSec = (int) (player.getDuration() / 1000);
            int startMs = audioSliceSeekbar != null ? audioSliceSeekbar.getLeftProgress() / 1000 : 0;
            int endMs = audioSliceSeekbar.getRightProgress() / 1000;

            // amovie reads the mp3, and loop=0 repeats it endlessly; asetpts=N/SR/TB rebuilds the
            // timestamps from the sample count so the repeats join into one continuous stream. The
            // video stream of input 0 is copied and the audio is encoded as AAC at 256 kb/s. -t,
            // placed after the input, ends the output at the video's length, which also stops the
            // endless audio.
            args = new String[]{FileUtils.getFFmpeg(VideoViewActivity.this), "-y", "-ss", "0",
                    "-i", videoPath, "-t", "" + videoDurationSec,
                    "-filter_complex", "amovie=" + outputPath_audio + ":loop=0,atrim=" + ",asetpts=N/SR/TB[aud]", "-map",
                    "0:v", "-map", "[aud]", "-c:v", "copy", "-c:a", "aac", "-b:a", "256k", "-preset", "ultrafast", outputPath};

            System.gc();

            process = null;
            try {
                // Each stderr line is logged and passed to durationToProgress, which updates the
                // dialog through updateInMili.
                process = Runtime.getRuntime().exec(args);
                while (!com.videolib.libffmpeg.Util.isProcessCompleted(process)) {
                    // Read ffmpeg's output to update the progress dialog
                    BufferedReader streamResponse = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line = null;
                    while ((line = streamResponse.readLine()) != null) {
                        Log.d("process", line);
                        durationToProgress(line);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                com.videolib.libffmpeg.Util.destroyProcess(process);
            }


            return null;
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mPlayer != null) {
            // Pending StateObserver messages are removed before the release, since each one calls
            // methods on mPlayer.
            videoStateObserver.removeCallbacksAndMessages(null);
            mPlayer.release();
        }
        super.onDestroy();
    }


}
