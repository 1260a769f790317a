/*
 * Lists the device's audio tracks longer than ten seconds from MediaStore, shows them in a
 * RecyclerView that filters as the user types, and returns the tapped track to the caller as the
 * activity result. onCreate fills audio through getMusic before it chooses between the empty view
 * and the list and before it builds the adapter. OnclickType is the click callback registered with
 * the adapter through setClickListener, and it stores the tapped track's path and name. The done
 * and btn_ok buttons read those values and finish with them under "audio_name" and "song_name".
 */
package com.bralerex.fvideo.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.bralerex.fvideo.R;
import com.bralerex.fvideo.model.AudioModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MusicListActivity extends Activity implements AudioitemClick {
    MediaPlayer mp;
    /**
     * Path and display name of the last tapped track; both stay null until OnclickType runs, and
     * btn_ok uses that null to choose between RESULT_OK and RESULT_CANCELED.
     */
    String select_audio, select_song_name;
    final String MEDIA_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    private String mp3Pattern = ".mp3";
    File finalfile;
    SearchView searchView;
    private RecyclerView.LayoutManager layoutManager;
    AudioListAdapter audioListAdapter;
    RecyclerView recy_list;
    EditText editTextSearch;
    /**
     * Filled only by getMusic and kept sorted case-insensitively by name; the adapter is built on
     * this same list.
     */
    ArrayList<AudioModel> audio;
    ArrayList<AudioModel> search_audio;
    LinearLayout back, main_layout, empty_audio, done;
    TextView txt_title;
    ImageView btn_ok;
    ImageView btn_cancel;
    Typeface font;
    int select_position;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The duration threshold is MIN_TRIM_DURATION + 10000 ms, so with 0 only tracks over ten
     * seconds are listed.
     */
    int MIN_TRIM_DURATION = 0;
    int music_duration;

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onBackPressed() {
      super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // mp is assigned in onCreate, so it is non-null here and is released before the activity
        // goes away.
        mp.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // This call replaces the mode set on the line above, so SOFT_INPUT_STATE_HIDDEN is the one
        // that takes effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mp = new MediaPlayer();


        editTextSearch = findViewById(R.id.editTextSearch);

        txt_title = findViewById(R.id.txt_title);

        font = Typeface.createFromAsset(getAssets(), "font/archive.otf");
        txt_title.setTypeface(font);

        main_layout = findViewById(R.id.main_layout);
        empty_audio = findViewById(R.id.empty_audio);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        searchView = findViewById(R.id.searchView);
        recy_list = findViewById(R.id.recy_list);

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok = findViewById(R.id.btn_ok);

        audio = new ArrayList<>();
        search_audio = new ArrayList<>();

        // Must run before the size check and the adapter construction below, because both read
        // audio.
        getMusic();

        editTextSearch.setBackgroundResource(R.color.tran);

        // An empty result shows empty_audio instead of the list.
        if (audio.size() != 0) {
            empty_audio.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);

        } else {
            empty_audio.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.GONE);

        }
        audioListAdapter = new AudioListAdapter(MusicListActivity.this, audio);
        layoutManager = new LinearLayoutManager(MusicListActivity.this, LinearLayoutManager.VERTICAL, false);
        recy_list.setLayoutManager(layoutManager);
        recy_list.setAdapter(audioListAdapter);
        audioListAdapter.setClickListener(MusicListActivity.this);
        audioListAdapter.notifyDataSetChanged();


        // Set up the EditText for live filtering.
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change hands the whole current text to the adapter's filter.
                audioListAdapter.filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Unlike btn_ok, done always finishes with RESULT_OK, even before any track is tapped, in
        // which case both extras are null.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent only carries the result data through setResult; no activity is
                // started with it.
                Intent intent = new Intent(MusicListActivity.this, VideoViewActivity.class);
                intent.putExtra("audio_name", select_audio);
                Log.d("song_name__", "onClick_____list: " + select_song_name);
                intent.putExtra("song_name", select_song_name);
                Log.e("audio_selectttt__", "onClick: " + select_audio);
                setResult(RESULT_OK, intent);
                finish();


            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null select_audio means no track was tapped, so the caller gets
                // RESULT_CANCELED with no extras.
                if (select_audio!=null){
                    Intent intent = new Intent(MusicListActivity.this, VideoViewActivity.class);
                    intent.putExtra("audio_name", select_audio);
                    Log.e("audio_selectttt__", "onClick: " + select_audio);

                    intent.putExtra("song_name", select_song_name);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    Intent intent = new Intent(MusicListActivity.this, VideoViewActivity.class);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicListActivity.this, VideoViewActivity.class);
                setResult(RESULT_CANCELED, intent);
                finish();

            }
        });
    }

    /**
     * A null cursor, or a duration that Integer.parseInt rejects (including null), throws into the
     * catch. Scanning stops there, and audio keeps only the tracks added before that row. The
     * cursor is closed either way.
     */
    private void getMusic() {
        // Declared outside the try so the finally block can close it.
        Cursor songCursor = null;
        try {
            // Cursor for audio files
            ContentResolver contentResolver = getContentResolver();
            Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // The query asks for name, file path and duration, ordered by lowercased title; the
            // list is re-sorted by display name below anyway.
            songCursor = contentResolver.query(songUri, new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, null, null, "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC");
            // An empty result makes moveToFirst return false, so the loop is skipped and audio
            // stays empty.
            if (songCursor.moveToFirst()) {
                do {
                    // The duration string is in milliseconds; for example "215000" becomes 215000.
                    music_duration = Integer.parseInt(songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                    // With the threshold at 10000, a 9500 ms clip and one of exactly 10000 ms are
                    // skipped, and a 10001 ms clip is kept.
                    if (music_duration > MIN_TRIM_DURATION + 10000) {
                        // The duration column is read and parsed again, this time as a long, to
                        // build the "mm:ss" text.
                        audio.add(new AudioModel(songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)),
                                songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)),
                                formatMilliSecond(Long.parseLong(songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))))));
                        // The sort runs after every added track, so audio stays ordered by
                        // getaName ignoring case; String.valueOf turns a null name into "null"
                        // rather than throwing.
                        Collections.sort(audio, new Comparator<AudioModel>() {
                            @Override
                            public int compare(AudioModel o1, AudioModel o2) {
                                return String.valueOf(o1.getaName()).compareToIgnoreCase(String.valueOf(o2.getaName()));
                            }

                        });

                    }
                } while (songCursor.moveToNext());
            }

        } catch (Exception e) {
            // The exception is only logged, so the screen shows whatever tracks were added before
            // the failing row.
            Log.e("getMusic exception", "" + e);
        } finally {
            if (songCursor != null) {
                songCursor.close();
            }
        }
    }

    /**
     * Splits the time into whole minutes and leftover seconds, each padded to two digits; 215000
     * ms gives 3 minutes and 215 - 180 = 35 seconds, so "03:35", while 6000000 ms prints as
     * "100:00".
     */
    public static String formatMilliSecond(long milliSeconds) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliSeconds), TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
    }


    /**
     * The audio parameter hides the field, so position indexes the list passed in by the caller,
     * not this activity's audio list.
     */
    @Override
    public void OnclickType(View view, ArrayList<AudioModel> audio, int position) {
        select_position = position;
        AudioModel at = audio.get(select_position);
        select_audio=at.getaPath();
        select_song_name=at.getaName();
        Log.e("select_path__", "OnclickType: "+select_song_name );
        Log.e("select_path__", "OnclickType: "+at.getaName() );
        Log.e("select_path__", "OnclickType: "+at.getDuration() );
    }
}
