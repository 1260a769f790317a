/*
 * Maps values linearly onto a horizontal track. The track leaves thumbRadius of padding at both
 * ends so the thumbs are drawn whole, and xOf and valueAt are inverse mappings used by drawing and
 * by touch. The thumb positions live in leftProgress and rightProgress; the setters and drags
 * change them, and every change goes through thumbsChanged, which redraws and notifies the
 * listener. The playing mark is independent: it is drawn only after videoPlayingProgress and
 * hidden again by removeVideoStatusThumb.
 */
package com.bralerex.fvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralerex.fvideo.R;

/**
 * A bar with two thumbs that mark a slice of a track, and a mark for the playing position. Values
 * are in the caller's units, from 0 to the max value. Every change of a thumb, by a drag or a
 * set call, is reported to the SeekBarChangeListener.
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    /**
     * The values that selectedThumb takes; 0 means no thumb is held.
     */
    public static final int LEFT_THUMB = 1, RIGHT_THUMB = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ten density-independent pixels in pixels, for example 20 px at density 2. It sets the thumb
     * size, the end padding and the stroke width.
     */
    private final float thumbRadius;
    private SeekBarChangeListener listener;
    /**
     * Used until setMaxValue is called.
     */
    private int maxValue = 100;
    private int leftProgress, rightProgress;
    /** The least gap between the thumbs, in percent of the max value. */
    private int progressMinDiff;
    private int selectedThumb;
    private boolean sliceBlocked;
    private boolean showPlayingProgress;
    private int playingProgress;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        // Neither clamps nor reports the thumbs, so positions above the new maximum are drawn past
        // the track's end until they are set again.
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        // Read on every touch, so a new value applies from the next drag.
        this.progressMinDiff = progressMinDiff;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public void setLeftProgress(int leftProgress) {
        // Not clamped to the range or to the gap, and reported to the listener even when
        // unchanged.
        this.leftProgress = leftProgress;
        thumbsChanged();
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        thumbsChanged();
    }

    /**
     * LEFT_THUMB while the left thumb is dragged, RIGHT_THUMB while the right one is, else 0.
     */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    /**
     * While blocked, the thumbs can't be dragged.
     */
    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void videoPlayingProgress(int progress) {
        // In the same units as the thumbs, and it may sit outside the slice.
        playingProgress = progress;
        showPlayingProgress = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        showPlayingProgress = false;
        invalidate();
    }

    private void thumbsChanged() {
        invalidate();
        if (listener != null) {
            // Always sends both positions, whichever thumb changed.
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float xOf(int value) {
        // For example, with width 220, radius 10 and maxValue 100, value 25 gives 10 + 200 * 25 /
        // 100 = 60. Math.max keeps a maximum of 0 from dividing by zero.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * value / Math.max(1, maxValue);
    }

    private int valueAt(float x) {
        // The inverse of xOf: x 60 gives 50 * 100 / 200 = 25. Math.max(1, ...) keeps a view
        // narrower than two thumbs, as before layout, from giving a negative or zero divisor.
        float value = (x - thumbRadius) * maxValue / Math.max(1, getWidth() - 2 * thumbRadius);
        // Touches beyond either end are clamped to 0 or maxValue.
        return (int) Math.max(0, Math.min(maxValue, value));
    }

    /**
     * A touch takes the nearer thumb, and a drag moves it, kept the least gap away from the other.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            // Returning false also refuses ACTION_DOWN, so no moves follow and the touch goes to
            // the parent.
            return false;
        }
        int value = valueAt(event.getX());
        // Computed in long so that a large maximum times the percent can't overflow. For example,
        // a maximum of 60000 with progressMinDiff 10 gives a gap of 6000.
        int gap = (int) ((long) maxValue * progressMinDiff / 100);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tie goes to the right thumb unless the touch is left of the left thumb. With
                // both thumbs at 20, a touch at 10 takes LEFT and a touch at 30 takes RIGHT, so
                // overlapping thumbs can still be pulled apart.
                boolean nearerLeft = Math.abs(value - leftProgress) < Math.abs(value - rightProgress);
                selectedThumb = nearerLeft || value < leftProgress ? LEFT_THUMB : RIGHT_THUMB;
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == LEFT_THUMB) {
                    // Stays at least gap below the right thumb. If right minus gap is below 0, the
                    // result is 0.
                    leftProgress = Math.max(0, Math.min(value, rightProgress - gap));
                } else if (selectedThumb == RIGHT_THUMB) {
                    // Stays at least gap above the left thumb, capped at maxValue.
                    rightProgress = Math.min(maxValue, Math.max(value, leftProgress + gap));
                }
                // Reported on every move, even when the clamp left the value unchanged.
                thumbsChanged();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedThumb = 0;
                break;
        }
        // Consuming ACTION_DOWN is what makes the view receive the MOVE and UP events that follow.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = xOf(leftProgress), right = xOf(rightProgress);
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        // The gray line spans the whole track. The accent segment drawn next covers the slice
        // between the thumbs.
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(getResources().getColor(R.color.colorAccent));
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, thumbRadius, paint);
        canvas.drawCircle(right, y, thumbRadius, paint);
        if (showPlayingProgress) {
            float x = xOf(playingProgress);
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            // A vertical line as tall as a thumb's diameter, drawn in colorPrimary.
            canvas.drawLine(x, y - thumbRadius, x, y + thumbRadius, paint);
        }
    }
}
