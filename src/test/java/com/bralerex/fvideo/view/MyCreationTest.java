/*
 * Robolectric tests of MyCreation, the grid of saved videos. file writes files of a chosen size
 * and modification time into the folder that Media.folder gives for R.string.folder_audio, and
 * open starts the activity and runs the main looper. The tests then check the VideogridView grid,
 * the tv_msg message and the activity a tap starts. Files are written before open so the activity
 * finds them when it is set up.
 */
package com.bralerex.fvideo.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralerex.fvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    /**
     * Writes bytes zero bytes, so 0 gives an empty file, then sets the last-modified time in
     * milliseconds, which the newest-first order relies on.
     */
    private static File file(String name, int bytes, long modified) throws Exception {
        File file = new File(Media.folder(R.string.folder_audio), name);
        Files.write(file.toPath(), new byte[bytes]);
        file.setLastModified(modified);
        return file;
    }

    private static MyCreation open() {
        MyCreation activity = Robolectric.buildActivity(MyCreation.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The non-empty videos, newest first in two columns; a tap opens the preview. */
    @Test
    public void gridListsVideosNewestFirst() throws Exception {
        // Of five files, fast_video3.mp4 is empty and notes.txt is not a video, so three are
        // listed. fast_video4.MP4 counts, so the extension check ignores case. Among the listed
        // files fast_2.mkv, at 3,000,000, is newest, even though notes.txt is later.
        file("fast_1.mp4", 10, 1_000_000);
        File newest = file("fast_2.mkv", 10, 3_000_000);
        file("fast_video3.mp4", 0, 4_000_000);
        file("notes.txt", 10, 5_000_000);
        file("fast_video4.MP4", 10, 2_000_000);
        MyCreation activity = open();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.VideogridView);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        // tv_msg stays hidden while at least one video is listed.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_msg).getVisibility());

        // The first child is the newest video, so its tap opens the preview with fast_2.mkv's path
        // in videourl, and MyCreation finishes itself.
        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewPerviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newest.getPath(), preview.getStringExtra("videourl"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noVideoShowsMessageAndBackGoesToStart() throws Exception {
        // A zero-byte video counts as no video, so the message shows.
        file("fast_1.mp4", 0, 1_000_000);
        MyCreation activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_msg).getVisibility());

        // backbtn starts MainActivity and finishes this one.
        activity.findViewById(R.id.backbtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
