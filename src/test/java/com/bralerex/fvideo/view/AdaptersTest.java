/*
 * Binds rows of the three list adapters in Robolectric and reads the bound views back. The video
 * adapters are checked for names, cell size and a started image load. The audio adapter is checked
 * for name shortening and for the order and reset of its filter.
 */
package com.bralerex.fvideo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerex.fvideo.R;
import com.bralerex.fvideo.model.AudioModel;
import com.bralerex.fvideo.model.MyVideoCursorAdapter;
import com.bralerex.fvideo.model.VideoCursorAdapter2;
import com.bralerex.fvideo.model.VideoData;
import com.bralerex.fvideo.util.ContentUtill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A thumbnail and a name per row, in square cells of half the screen's width. */
    @Test
    public void videoRowsBindThumbnailAndName() {
        File clip = new File("/sdcard/clip.mp4");
        // A one-element list of VideoData; the null is passed through as the adapter's last
        // argument.
        VideoCursorAdapter2 grid = new VideoCursorAdapter2(context,
                new ArrayList<>(Arrays.asList(new VideoData("clip.mp4", Uri.fromFile(clip), clip.getPath()))), null);
        // A FrameLayout parent is given so the row is inflated with layout parameters, which the
        // size checks read.
        FrameLayout row = (FrameLayout) grid.getView(0, null, new FrameLayout(context)).findViewById(R.id.rl_main);
        assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        // Both sides are half the screen width, so a two-column grid gets square cells.
        assertEquals(ContentUtill.getScreenWidth() / 2, row.getLayoutParams().width);
        assertEquals(ContentUtill.getScreenWidth() / 2, row.getLayoutParams().height);
        // Glide keeps its request in the view's tag, so a non-null tag shows that a load was
        // started.
        assertNotNull("Glide's request", row.findViewById(R.id.image_preview).getTag());

        // A single _id column of 42 is all the cursor offers, so bindView must need nothing else
        // from it.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        cursor.addRow(new Object[]{42});
        cursor.moveToFirst();
        ImageView thumb = new ImageView(context);
        thumb.setId(R.id.thumbImage);
        // A hand-made row holding only thumbImage stands for the inflated myvideo_row layout.
        FrameLayout cursorRow = new FrameLayout(context);
        cursorRow.addView(thumb);
        new MyVideoCursorAdapter(context, R.layout.myvideo_row, cursor, null).bindView(cursorRow, context, cursor);
        assertNotNull("Glide's request", thumb.getTag());
    }

    /**
     * Binds each position into a fresh holder and collects the shown names. getItemCount reflects
     * the current filter, so the same helper reads both the full and the filtered lists.
     */
    private static String[] names(AudioListAdapter adapter, Context context) {
        String[] names = new String[adapter.getItemCount()];
        for (int i = 0; i < names.length; i++) {
            AudioListAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, i);
            names[i] = holder.audio_name.getText().toString();
        }
        return names;
    }

    /** Names lose their extension and are cut past 25; the filter ignores case, nearest match first. */
    @Test
    public void audioRowsShortenNamesAndFilterIgnoringCase() {
        ArrayList<AudioModel> shown = new ArrayList<>(Arrays.asList(
                new AudioModel("/m/1", "A very long track name for a song.mp3", "03:00"),
                new AudioModel("/m/2", "my song.mp3", "02:00"),
                new AudioModel("/m/3", ".hidden", "04:00"),
                new AudioModel("/m/4", "Song One.mp3", "01:00")));
        AudioListAdapter adapter = new AudioListAdapter(context, shown);
        String[] all = {"A very long track name fo...", "my song", ".hidden", "Song One"};
        assertEquals(Arrays.asList(all), Arrays.asList(names(adapter, context)));

        // The match starts at 0 in Song One and at 3 in my song, and later in the long name, while
        // .hidden does not match at all.
        adapter.filter("song");
        assertEquals(Arrays.asList("Song One", "my song", "A very long track name fo..."), Arrays.asList(names(adapter, context)));
        // An empty query restores every row in the original order.
        adapter.filter("");
        assertEquals(Arrays.asList(all), Arrays.asList(names(adapter, context)));
    }
}
