/*
 * Drives VideoSliceSeekBar with raw touch events. It checks which thumb a press selects, how far a
 * drag may move it, and that a blocked slice ignores drags. The listener copies each reported left
 * and right value into reported, so assertions see the last pair.
 */
package com.bralerex.fvideo.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoSliceSeekBarTest {

    private final int[] reported = new int[2];

    /** A touch at value v of a 0..1000 bar, whose track is 1000 px wide after a 10 px thumb. */
    private static void touch(VideoSliceSeekBar bar, int action, int value) {
        // x is offset by the 10 px thumb, and y 24 is the middle of the 48 px high layout.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, action, 10 + value, 24, 0));
    }

    @Test
    public void dragMovesTheNearerThumbKeepingTheGap() {
        VideoSliceSeekBar bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication(), null);
        // 1020 px wide, so after the 10 px thumb offset one pixel is one unit of the 0..1000
        // range.
        bar.layout(0, 0, 1020, 48);
        bar.setSeekBarChangeListener((left, right) -> {
            reported[0] = left;
            reported[1] = right;
        });
        bar.setMaxValue(1000);
        bar.setRightProgress(1000);
        assertArrayEquals(new int[]{0, 1000}, reported);
        bar.setProgressMinDiff(10);

        // A press at 900 is nearer the right thumb at 1000, so thumb 2 is selected. Dragging it to
        // 50 reports right 100, the closest it may come to the left thumb at 0 with a min diff of
        // 10.
        touch(bar, MotionEvent.ACTION_DOWN, 900);
        assertEquals(2, bar.getSelectedThumb());
        touch(bar, MotionEvent.ACTION_MOVE, 50);
        assertArrayEquals(new int[]{0, 100}, reported);
        touch(bar, MotionEvent.ACTION_UP, 50);
        // Releasing clears the selection to 0.
        assertEquals(0, bar.getSelectedThumb());

        // A press at 10 selects the left thumb, 1. Dragging it to 500 leaves it at 0, because the
        // right thumb at 100 leaves no room past the gap.
        touch(bar, MotionEvent.ACTION_DOWN, 10);
        assertEquals(1, bar.getSelectedThumb());
        touch(bar, MotionEvent.ACTION_MOVE, 500);
        assertEquals(0, bar.getLeftProgress());
        touch(bar, MotionEvent.ACTION_UP, 500);

        // With the slice blocked, a press at 100 and a drag to 900 leave the right thumb at 100.
        bar.setSliceBlocked(true);
        touch(bar, MotionEvent.ACTION_DOWN, 100);
        touch(bar, MotionEvent.ACTION_MOVE, 900);
        assertEquals(100, bar.getRightProgress());
    }
}
