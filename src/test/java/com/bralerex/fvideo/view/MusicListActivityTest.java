/*
 * Robolectric tests of MusicListActivity, the screen for picking a music track. open fills the
 * audio MediaStore with name and duration pairs, starts the activity and runs the main looper. The
 * tests then read rows of recy_list through text, type into the search box, or tap rows and
 * buttons, and check the result code and extras the activity sets. The looper is run again after
 * each text change or row tap before views are counted, because the assertions count the laid-out
 * child views.
 */
package com.bralerex.fvideo.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralerex.fvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {

    /**
     * rows alternates file name and duration in milliseconds, so it must have an even length; an
     * odd count throws at rows[i + 1]. Each pair becomes a row at /music/<name> in the external
     * audio table before the activity is built, so the activity's first query already sees it.
     */
    private static MusicListActivity open(String... rows) {
        Media.MediaStoreProvider store = Media.mediaStore();
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        for (int i = 0; i < rows.length; i += 2) {
            store.add(audio, "/music/" + rows[i], rows[i + 1]);
        }
        MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        // Runs whatever the activity posted during setup, so the list children exist before the
        // caller counts them.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the text of the view with the given id inside one list row; it throws
     * ClassCastException if that view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Tracks over 10 s by name, ignoring case, with a live filter; OK hands the tapped one back. */
    @Test
    public void listsLongTracksByNameAndHandsBackTheTapped() {
        // Durations are 185000, 65000, 10000 and 10001 ms. Only ten.mp3, at exactly 10000, is
        // dropped, so the cut is strictly above 10 s and three rows remain.
        MusicListActivity activity = open("beta.mp3", "185000", "Gamma.mp3", "65000", "ten.mp3", "10000", "Alpha.mp3", "10001");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recy_list);
        assertEquals(3, list.getChildCount());
        // Alpha comes before beta and beta before Gamma, so the sort ignores case, and names show
        // without their .mp3 extension.
        assertEquals("Alpha", text(list.getChildAt(0), R.id.audio_name));
        // 10001 ms shows as 00:10, so seconds are cut off rather than rounded; 185000 ms is 3 min
        // 5 s, which gives 03:05.
        assertEquals("00:10", text(list.getChildAt(0), R.id.audio_duration));
        assertEquals("beta", text(list.getChildAt(1), R.id.audio_name));
        assertEquals("03:05", text(list.getChildAt(1), R.id.audio_duration));
        assertEquals("Gamma", text(list.getChildAt(2), R.id.audio_name));

        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("AMM");
        shadowOf(getMainLooper()).idle();
        // "AMM" keeps only Gamma, so the match ignores case and may fall inside the name.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        // The tapped row shows its select_audio marker only after the looper has run.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.select_audio).getVisibility());

        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // audio_name carries the full path and song_name the bare file name with its extension.
        assertEquals("/music/Gamma.mp3", shadowOf(activity).getResultIntent().getStringExtra("audio_name"));
        assertEquals("Gamma.mp3", shadowOf(activity).getResultIntent().getStringExtra("song_name"));
    }

    @Test
    public void cancelHandsBackNothing() {
        // A row is tapped before Cancel to show that a selection is not handed back.
        MusicListActivity activity = open("beta.mp3", "185000");
        ((RecyclerView) activity.findViewById(R.id.recy_list)).getChildAt(0).performClick();

        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // A result intent exists but has no audio_name extra.
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("audio_name"));
    }

    @Test
    public void noLongTrackShowsTheEmptyPanel() {
        MusicListActivity activity = open("ten.mp3", "10000");
        // When every track is at or under 10 s, empty_audio shows and main_layout is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_audio).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_layout).getVisibility());
    }
}
