/*
 * Robolectric tests of VideoViewPerviewActivity, which plays a saved video and offers share,
 * delete and a rate dialog on Back. saved writes a 3-second video through Media.video, and open
 * starts the activity on Media.previewIntent. tap sends a touch-up to player_view to switch
 * between play and pause, and Media.play moves the shadow player to a position. The rater tests
 * read the app_rater_new preferences to follow the counters the dialog keeps across launches.
 * Whether Back shows the dialog again depends on launch_date_time being at least a day old, which
 * the last test sets by rewriting that key.
 */
package com.bralerex.fvideo.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralerex.fvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * Writes fast_1.mp4 in the folder_audio folder through Media.video with 3, the length in
     * seconds the preview assertions expect.
     */
    private static File saved() throws Exception {
        return Media.video(new File(Media.folder(R.string.folder_audio), "fast_1.mp4"), 3);
    }

    /** The preview that My Creation opens on its newest video. */
    private static VideoViewPerviewActivity open() {
        VideoViewPerviewActivity activity = Robolectric.buildActivity(VideoViewPerviewActivity.class, Media.previewIntent()).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void tap(VideoViewPerviewActivity activity) {
        // Only an ACTION_UP at (0, 0) is sent, with no ACTION_DOWN before it, and that alone
        // switches player_view between play and pause here.
        activity.findViewById(R.id.player_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static SharedPreferences rater() {
        // The preferences file the rate dialog writes its counters to, so the test can read them
        // and move launch_date_time back.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_rater_new", Context.MODE_PRIVATE);
    }

    private static String next(VideoViewPerviewActivity activity) {
        // Takes the next intent off the shadow's started queue, so each call returns a later one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Play and pause with the seek bar following, Share through the FileProvider, Delete. */
    @Test
    public void previewPlaysSharesAndDeletes() throws Exception {
        File video = saved();
        Media.MediaStoreProvider store = Media.mediaStore();
        // The MediaStore video row gives 3000 ms, which shows as 00:03 in tvEndVideo.
        store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getPath(), "3000");
        VideoViewPerviewActivity activity = open();
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.tvEndVideo)).getText().toString());

        // The first tap plays, Media.play(1500) moves to 1.5 s and the second tap pauses. The seek
        // bar then lies between 1500 and 2000, and tvStartVideo reads 00:01 because seconds are
        // cut off.
        tap(activity);
        Media.play(1500);
        tap(activity);
        int progress = ((SeekBar) activity.findViewById(R.id.sbVideo)).getProgress();
        assertTrue(progress >= 1500 && progress < 2000);
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.tvStartVideo)).getText().toString());
        // While paused the icon is ic_play; after the third tap it is pause.
        assertEquals(R.drawable.ic_play, shadowOf(activity.findViewById(R.id.videoplayicon).getBackground()).getCreatedFromResId());
        tap(activity);
        assertEquals(R.drawable.pause, shadowOf(activity.findViewById(R.id.videoplayicon).getBackground()).getCreatedFromResId());
        // Playing to 3000 ms reaches the end, which resets the seek bar to 0, the time to 00:00
        // and the icon to ic_play.
        Media.play(3000);
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.sbVideo)).getProgress());
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.tvStartVideo)).getText().toString());
        assertEquals(R.drawable.ic_play, shadowOf(activity.findViewById(R.id.videoplayicon).getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.share).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the send intent. Its stream is a content
        // URI under the app's provider authority, not a file path.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.bralerex.fvideo.provider", shared.getAuthority());

        activity.findViewById(R.id.delete).performClick();
        // Confirming delete removes the file and its row in the MediaStore video table, then opens
        // MyCreation and finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(video.exists());
        assertEquals(0, store.db.query("video", null, null, null, null, null, null).getCount());
        assertEquals(MyCreation.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    /** A saved video whose metadata gives no duration keeps the one that MediaPlayer measures. */
    @Test
    public void videoWithoutDurationInItsMetadataOpens() throws Exception {
        File video = new File(Media.folder(R.string.folder_audio), "fast_2.mp4");
        Files.write(video.toPath(), new byte[]{1});
        // The file holds one byte, so its metadata gives no duration. The shadow MediaPlayer
        // reports 3000 ms for that path, and the end label shows 00:03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        assertEquals("00:03", ((TextView) open().findViewById(R.id.tvEndVideo)).getText().toString());
    }

    /** The first Back shows the rate dialog; Never counts and goes on to My Creation. */
    @Test
    public void backShowsRaterThenMyCreation() throws Exception {
        saved();
        VideoViewPerviewActivity activity = open();
        // The first Back shows the dialog and stores first_launch_date_time and a
        // total_launch_count of 2. Because the reads default to 0 and 1, a missing key makes the
        // assertions fail.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotEquals(0, rater().getLong("first_launch_date_time", 0));
        assertEquals(2, rater().getInt("total_launch_count", 1));

        // Never raises never_count to 2 and goes on to MyCreation.
        dialog.findViewById(R.id.never).performClick();
        assertEquals(2, rater().getInt("never_count", 1));
        assertEquals(MyCreation.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void raterShowsAgainOnlyAfterADay() throws Exception {
        saved();
        VideoViewPerviewActivity first = open();
        first.onBackPressed();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Remind me leaves never_count at 1 or unset, and still goes on to MyCreation.
        shown.findViewById(R.id.remindme).performClick();
        assertEquals(1, rater().getInt("never_count", 1));
        assertEquals(MyCreation.class.getName(), next(first));

        // A second open on the same day shows no new dialog, so the latest dialog is still the
        // first one, and Back goes straight to MyCreation.
        VideoViewPerviewActivity sameDay = open();
        sameDay.onBackPressed();
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertEquals(MyCreation.class.getName(), next(sameDay));

        // Moving launch_date_time back 86,400,000 ms, one day, makes the next Back show a new
        // dialog.
        rater().edit().putLong("launch_date_time", rater().getLong("launch_date_time", 0) - 86400000).commit();
        VideoViewPerviewActivity dayAfter = open();
        dayAfter.onBackPressed();
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        // Rate now sets rate_count to 2 and total_launch_count reaches 3. Two activities start:
        // MyCreation first, then the market URI for the app's package.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        assertEquals(2, rater().getInt("rate_count", 1));
        assertEquals(3, rater().getInt("total_launch_count", 1));
        assertEquals(MyCreation.class.getName(), next(dayAfter));
        assertEquals("market://details?id=com.bralerex.fvideo", shadowOf(dayAfter).getNextStartedActivity().getDataString());
    }
}
