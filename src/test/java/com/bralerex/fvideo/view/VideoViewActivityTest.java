/*
 * Robolectric tests of VideoViewActivity, which lays a chosen music track under a video with
 * ffmpeg, or saves the video unchanged through Skip or Back. add_music starts MusicListActivity,
 * and its answer comes back through receiveResult. create_video then runs ffmpeg off the main
 * thread while openDialog shows a percentage, and on success VideoViewPerviewActivity opens on the
 * muxed file. Because that work runs in the background, tests wait with Media.await. They also
 * reach private state directly: mPlayer, openDialog, outputPath, and durationToProgress by
 * reflection.
 */
package com.bralerex.fvideo.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bralerex.fvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    /**
     * Runs the main looper after setup so posted work has run before the test reads views.
     */
    private static VideoViewActivity open(Intent intent) {
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** VideoViewActivity on the video that VideoEdit made of a 4 s clip. */
    private static VideoViewActivity open() throws Exception {
        // Media.viewerIntent opens the activity on a 4-second clip written by Media.video.
        return open(Media.viewerIntent(Media.video(new File(Media.folder(0), "clip.mp4"), 4)));
    }

    private static File shown(Activity activity) {
        // The video the activity was opened on, read from its videourl extra.
        return new File(activity.getIntent().getStringExtra("videourl"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The track chosen in the music list goes under the video, cut to its slice. */
    @Test
    public void createLaysMusicUnderTheVideo() throws Exception {
        VideoViewActivity activity = open();
        // The 12 s track is added to the audio MediaStore so the real MusicListActivity lists it.
        // Its answer is passed back by hand with receiveResult, and mPlayer's prepared listener is
        // then fired, after which the song name and length labels are filled.
        File tone = Media.audio("A Rather Long Song Name.mp3", 12);
        Media.mediaStore().add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tone.getPath(), "12000");
        activity.findViewById(R.id.add_music).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, choose).setup().get();
        shadowOf(getMainLooper()).idle();
        ((RecyclerView) list.findViewById(R.id.recy_list)).getChildAt(0).performClick();
        list.findViewById(R.id.btn_ok).performClick();
        shadowOf(activity).receiveResult(choose, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(activity.mPlayer).invokePreparedListener();
        // The name is cut to its first 20 characters, "A Rather Long Song N", followed by "....".
        assertEquals("A Rather Long Song N....", text(activity, R.id.song_name));
        assertEquals("00:12", text(activity, R.id.tvEndAudio));
        VideoSliceSeekBar bar = (VideoSliceSeekBar) activity.findViewById(R.id.audio_seekbar);
        // A slice from 1000 to 5000 ms is 4 s of audio, which matches the cut track checked in
        // temp_audio below.
        bar.setLeftProgress(1000);
        bar.setRightProgress(5000);

        activity.findViewById(R.id.create_video).performClick();
        Media.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewPerviewActivity.class.getName(), preview.getComponent().getClassName());
        File out = new File(preview.getStringExtra("videourl"));
        assertEquals(Media.folder(R.string.folder_audio), out.getParentFile());
        // The output is fast_<digits>.mkv in the folder_audio folder, with one video and one audio
        // stream.
        assertTrue(out.getName().matches("fast_\\d+\\.mkv"));
        assertEquals("video\naudio", Media.streams(out));
        // Its length is the source video's length rounded down to whole seconds, within 0.1 s.
        assertEquals(Math.floor(Media.seconds(shown(activity))), Media.seconds(out), 0.1);
        assertEquals(4.0, Media.seconds(Media.only(Media.folder(R.string.temp_audio))), 0.1);
        // The progress dialog ends at 100%.
        assertEquals("100%", ((TextView) activity.openDialog.findViewById(R.id.text_progress)).getText().toString());
    }

    @Test
    public void trackUnderFiveSecondsResetsThePanel() throws Exception {
        VideoViewActivity activity = open();
        // A 4 s track is under 5 s, so a toast shows and the panel goes back to its start:
        // add_music is shown, and ll_addmusic and create_video are hidden.
        choose(activity, Media.audio("short.mp3", 4));

        assertEquals("audio must be more than 5 sec ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_addmusic).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_music).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.create_video).getVisibility());
    }

    /** A track that ffmpeg can't read any more is not cut, so nothing is muxed and no preview opens. */
    @Test
    public void failedCutMakesNoVideo() throws Exception {
        VideoViewActivity activity = open();
        File track = Media.audio("gone.mp3", 12);
        choose(activity, track);
        // Deleting the track after it is chosen makes the ffmpeg cut fail.
        track.delete();

        activity.findViewById(R.id.create_video).performClick();
        // The test waits for the progress dialog to close. Then a toast reports the failure,
        // nothing starts and folder_audio stays empty.
        Media.await(() -> !activity.openDialog.isShowing());
        assertEquals("audio could not be cut", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, Media.folder(R.string.folder_audio).list().length);
    }

    /** A video whose metadata gives no duration keeps the one that MediaPlayer measures. */
    @Test
    public void videoWithoutDurationInItsMetadataOpens() {
        File video = new File(Media.folder(0), "stream.mp4");
        // No file is written; the shadow MediaPlayer alone reports 4000 ms for the path, which
        // shows as 00:04.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        VideoViewActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("videourl", video.getPath()).putExtra("isfrommain", "0"));
        assertEquals("00:04", text(activity, R.id.tvEndVideo));
    }

    /** ffmpeg's time= lines give the percentage of the video done, shown 15 points ahead. */
    @Test
    public void ffmpegTimeLinesBecomePercent() throws Exception {
        File video = new File(Media.folder(0), "long.mp4");
        // Media.describe gives the video a duration of 60000 ms, so 30 s of ffmpeg time is half of
        // it.
        Media.describe(video, 60000);
        VideoViewActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("videourl", video.getPath()));
        // durationToProgress is private and is reached by reflection.
        Method progress = VideoViewActivity.class.getDeclaredMethod("durationToProgress", String.class);
        progress.setAccessible(true);

        // time=00:00:30.00 of a 60 s video gives 50. A line with no time= returns the last value,
        // 50 again.
        assertEquals(50, progress.invoke(activity, "frame=  300 fps=0.0 size=  1kB time=00:00:30.00 bitrate= 0.3kbits/s"));
        assertEquals(50, progress.invoke(activity, "Stream mapping:"));
        shadowOf(getMainLooper()).idle();
        // After the looper runs, the dialog shows 65%, which is 50 plus 15.
        assertEquals("65%", ((TextView) activity.openDialog.findViewById(R.id.text_progress)).getText().toString());
    }

    /** The music chosen in the list, as MusicListActivity hands it back. */
    private static void choose(VideoViewActivity activity, File track) {
        // Taps add_music so the activity starts its request, then answers that same intent with
        // RESULT_OK, the track's path in audio_name and its file name in song_name, as
        // MusicListActivity does.
        activity.findViewById(R.id.add_music).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("audio_name", track.getPath()).putExtra("song_name", track.getName()));
    }

    @Test
    public void cancelEndsFfmpegDeletesPartialOutputAndGoesToStart() throws Exception {
        VideoViewActivity activity = open();
        // A track that arrives a byte at a time, so the cut is still running at cancel.
        File stream = new File(Environment.getExternalStorageDirectory(), "stream.mp3");
        // mkfifo makes a named pipe. Opening it for writing blocks until a reader opens it, and
        // the write loop ends with an exception once the reader has gone.
        Media.run("mkfifo", stream.getPath());
        Thread feed = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(stream)) {
                for (; ; Thread.sleep(50)) {
                    out.write(0);
                }
            } catch (Exception readerGone) {
            }
        });
        // A daemon thread, so the endless feed does not keep the JVM alive.
        feed.setDaemon(true);
        feed.start();
        // The pipe has no readable metadata, so the shadow MediaPlayer gives it 12000 ms, which
        // passes the 5-second check.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
        choose(activity, stream);
        activity.findViewById(R.id.create_video).performClick();
        List<ProcessHandle> runs = new ArrayList<>();
        // Polls until at least one descendant process whose command ends with ffmpeg is found;
        // addAll returns true only when it added something.
        Media.await(() -> runs.addAll(ProcessHandle.current().descendants()
                .filter(run -> run.info().command().orElse("").endsWith("ffmpeg")).collect(Collectors.toList())));
        // A three-byte file is set as outputPath so the test can see cancel delete it.
        File partial = new File(Media.folder(R.string.folder_audio), "fast_1.mkv");
        Files.write(partial.toPath(), new byte[]{1, 2, 3});
        activity.outputPath = partial.getPath();

        activity.openDialog.findViewById(R.id.cancel_progress).performClick();
        for (ProcessHandle run : runs) {
            // Each ffmpeg run gets up to 10 s to exit and must have ended by then. destroy stops
            // any run that has not, before the assertion fails.
            run.onExit().completeOnTimeout(run, 10, TimeUnit.SECONDS).join();
            boolean running = run.isAlive();
            run.destroy();
            assertFalse(running);
        }
        assertFalse(partial.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Skip keeps the video as it is and opens the preview on the copy. */
    @Test
    public void skipCopiesTheVideo() throws Exception {
        VideoViewActivity activity = open();
        // Skip starts the preview without running the looper. The preview opens on a
        // fast_video<digits>.mp4 copy in folder_audio whose bytes equal the source's.
        activity.findViewById(R.id.skip).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewPerviewActivity.class.getName(), preview.getComponent().getClassName());
        File copy = new File(preview.getStringExtra("videourl"));
        assertEquals(Media.folder(R.string.folder_audio), copy.getParentFile());
        assertTrue(copy.getName().matches("fast_video\\d+\\.mp4"));
        assertArrayEquals(Files.readAllBytes(shown(activity).toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void backAsksToSaveWithoutMusic() throws Exception {
        VideoViewActivity saving = open();
        // Back shows a dialog whose positive button saves a byte-for-byte copy and opens it.
        saving.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        String copy = shadowOf(saving).getNextStartedActivity().getStringExtra("videourl");
        assertArrayEquals(Files.readAllBytes(shown(saving).toPath()), Files.readAllBytes(new File(copy).toPath()));

        // A second activity on the same intent checks the negative button, which opens
        // MainActivity and finishes.
        VideoViewActivity leaving = open(saving.getIntent());
        leaving.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(leaving).getNextStartedActivity().getComponent().getClassName());
        assertTrue(leaving.isFinishing());
    }
}
