/*
 * Robolectric tests of VideoEdit, which trims a video between the two thumbs of a
 * VideoSliceSeekBar and speeds up the slice. open starts the activity on Media.editorIntent for a
 * file, Media.play drives the player to a position, and Media.await polls until the output work
 * has started VideoViewActivity. The last test builds the activity through an ActivityController
 * so it can destroy it and then check the player it held.
 */
package com.bralerex.fvideo.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerex.fvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoEditTest {

    /**
     * Does not run the main looper after setup, unlike the open helpers in the other tests, so
     * tests that need posted work poll with Media.await or run the looper themselves.
     */
    static VideoEdit open(File video) {
        return Robolectric.buildActivity(VideoEdit.class, Media.editorIntent(video)).setup().get();
    }

    /** Done speeds the slice up by the pressed factor, and VideoViewActivity opens on it. */
    @Test
    public void doneSpeedsUpTheSlice() throws Exception {
        // A 4-second clip puts the right thumb at 4000, so the bar works in milliseconds.
        VideoEdit activity = open(Media.video(new File(Media.folder(0), "clip.mp4"), 4));
        VideoSliceSeekBar bar = (VideoSliceSeekBar) activity.findViewById(R.id.seek_bar);
        assertEquals(4000, bar.getRightProgress());

        // Pressing three gives it the press_number background and returns two to unpress_number,
        // so only one speed is marked at a time.
        activity.findViewById(R.id.three).performClick();
        assertEquals(R.drawable.press_number, shadowOf(activity.findViewById(R.id.three).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.unpress_number, shadowOf(activity.findViewById(R.id.two).getBackground()).getCreatedFromResId());
        // -ss 1 -t 2: whole seconds, and -t is the length of the slice.
        bar.setLeftProgress(1500);
        // 1500 and 3900 become 1 s and 3 s, a 2 s slice. At three times speed that gives the 2/3 s
        // checked below, within 0.1 s.
        bar.setRightProgress(3900);
        activity.findViewById(R.id.done).performClick();

        // The output is written off the main thread, so the test polls until an activity has been
        // started.
        Media.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), viewer.getComponent().getClassName());
        File out = new File(viewer.getStringExtra("videourl"));
        assertEquals(Media.folder(R.string.temp_video), out.getParentFile());
        // The output goes to the temp_video folder as F_video followed by digits.
        assertTrue(out.getName().matches("F_video\\d+\\.mp4"));
        assertEquals(2 / 3.0, Media.seconds(out), 0.1);
        assertTrue(activity.isFinishing());
    }

    /** The preview plays from the left thumb and stops at the right one. */
    @Test
    public void previewStopsAtTheRightThumb() throws Exception {
        VideoEdit activity = open(Media.video(new File(Media.folder(0), "clip.mp4"), 4));
        VideoSliceSeekBar bar = (VideoSliceSeekBar) activity.findViewById(R.id.seek_bar);
        // With the right thumb at 2000 ms and play started from 0, the button shows pause at 1000
        // and ic_play at 2000. Playback stops there without moving the thumb.
        bar.setRightProgress(2000);
        activity.findViewById(R.id.play).performClick();

        ImageView button = (ImageView) activity.findViewById(R.id.play);
        Media.play(1000);
        assertEquals(R.drawable.pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        Media.play(2000);
        assertEquals(R.drawable.ic_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(2000, bar.getRightProgress());

        // At the end of the file the player rewinds and is ready again; the right thumb stays.
        bar.setRightProgress(4000);
        activity.findViewById(R.id.play).performClick();
        Media.play(3000);
        assertEquals(4000, bar.getRightProgress());
    }

    @Test
    public void videoWithoutDurationGoesBackToStartAndReleasesThePlayer() throws Exception {
        // unknown.mp4 is never written, so it has no duration and setup shows the "not supported"
        // dialog.
        ActivityController<VideoEdit> controller = Robolectric.buildActivity(VideoEdit.class,
                Media.editorIntent(new File(Media.folder(0), "unknown.mp4"))).setup();
        VideoEdit activity = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Check Video is Not Supported", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Its positive button opens MainActivity and finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The exoplayer field is read by reflection before destroy. Its released field must then
        // be true, so destroying the activity releases that player.
        Object player = Media.field(activity, "exoplayer");
        controller.destroy();
        assertTrue((Boolean) Media.field(player, "released"));
    }
}
