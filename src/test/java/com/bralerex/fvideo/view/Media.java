/*
 * Supplies everything the tests need from the host and from a phone. Real media files are made
 * with the machine's ffmpeg and measured with ffprobe. What Android would report for them is
 * registered with Robolectric's shadows, and a MediaStore provider is backed by in-memory SQLite.
 * The intent builders chain one after another: editorIntent goes through MainActivity,
 * viewerIntent goes on to VideoEdit, and previewIntent reads My Creation. So each one starts from
 * the screens the real app passes through.
 */
package com.bralerex.fvideo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.bralerex.fvideo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: media made by the machine's ffmpeg, what a phone would tell of
 * it, and a MediaStore with the columns the app reads.
 */
public final class Media {

    public static File folder(int resId) {
        // A resId of 0 gives the FastVideoMaker root; any other id names a subfolder after that
        // string resource.
        File dir = new File(Environment.getExternalStorageDirectory(), "FastVideoMaker/"
                + (resId == 0 ? "" : RuntimeEnvironment.getApplication().getString(resId)));
        // mkdirs is a no-op when the folder exists, so every call may make it.
        dir.mkdirs();
        return dir;
    }

    /** A test-pattern video of the given length, 160x120 at 10 frames a second. */
    public static File video(File file, int seconds) throws Exception {
        // -y overwrites an existing file and -v error keeps ffmpeg quiet unless something fails.
        // testsrc draws a moving test pattern of the given length.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                "-pix_fmt", "yuv420p", file.getPath());
        // Robolectric does not decode media, so the retriever is told the duration. For example, 3
        // seconds becomes "3000".
        describe(file, seconds * 1000);
        return file;
    }

    /** A sine tone of the given length as mp3, which MediaPlayer can open. */
    public static File audio(String name, int seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // ffmpeg picks the output format from the file name the caller gives.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=" + seconds, file.getPath());
        // Registers the duration in milliseconds and a preparation delay of 0 for
        // ShadowMediaPlayer, which does not read the file itself.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file;
    }

    /** What the phone's MediaMetadataRetriever tells of a video, by path and by file URI. */
    public static void describe(File file, int durationMs) {
        // Both forms are registered because the app may open a video by path or by Uri, and the
        // shadow matches the data source exactly.
        for (DataSource source : new DataSource[]{DataSource.toDataSource(file.getPath()),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
            // These must match the 160x120 size that video() renders.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        }
    }

    public static String run(String... command) throws Exception {
        // Standard error is merged into the output, so the assertion message below carries
        // ffmpeg's or ffprobe's complaint.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        // All output is read before waitFor, so a full pipe can't stall the process.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        // Any non-zero exit fails the test, with the whole output as the message.
        assertEquals(out.toString(), 0, process.waitFor());
        return out.toString().trim();
    }

    public static double seconds(File file) throws Exception {
        // With csv=p=0 the output is the bare number, for example "3.000000", which parses as 3.0.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()));
    }

    public static String streams(File file) throws Exception {
        // One codec type per line in stream order, for example "video" followed by "audio".
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", file.getPath());
    }

    public static File only(File dir) {
        File[] files = dir.listFiles();
        // Fails unless the folder holds exactly one entry.
        assertEquals(1, files.length);
        return files[0];
    }

    /** A field of an object that the tests can't reach otherwise, such as an activity's player. */
    public static Object field(Object object, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** Moves the clock and runs the main looper's tasks one at a time, as the preview reposts at once. */
    public static void play(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        // idle() would keep running a task that posts itself again at once, so the work is capped
        // at 100 single tasks.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Background threads run in real time, so the wait is measured by the wall clock. The main
        // looper is idled every 50 ms for at most 60 seconds.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** The MediaStore, registered at the first call of a test. */
    public static MediaStoreProvider mediaStore() {
        // A provider already registered under media is reused, so rows added earlier in the same
        // test stay visible. Otherwise a fresh, empty one is set up.
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("media");
        ContentProvider registered = client == null ? null : client.getLocalContentProvider();
        return registered instanceof MediaStoreProvider ? (MediaStoreProvider) registered
                : Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Start, and the picker's answer as a MediaStore URI: the intent that MainActivity opens VideoEdit with. */
    public static Intent editorIntent(File video) {
        // Granting storage first makes Start open the chooser directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The duration column is filled with "0" in this row.
        long id = mediaStore().add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getPath(), "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The next started activity after the click is the chooser, and it is answered with the
        // row's content URI.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Done at VideoEdit's defaults: the intent that opens VideoViewActivity on the faster video. */
    public static Intent viewerIntent(File video) throws Exception {
        // Done is clicked with the editor's untouched defaults.
        VideoEdit editor = Robolectric.buildActivity(VideoEdit.class, editorIntent(video)).setup().get();
        editor.findViewById(R.id.done).performClick();
        // Processing runs in the background, so the test waits until the editor starts the next
        // screen.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(editor).getNextStartedActivity();
        File faster = new File(viewer.getStringExtra("videourl"));
        // The output's real length, from ffprobe, is registered for the player. For example, 2.5
        // seconds gives 2500 ms.
        describe(faster, (int) (seconds(faster) * 1000));
        return viewer;
    }

    /** A tap on the newest video of My Creation: the intent that opens the preview. */
    public static Intent previewIntent() {
        MyCreation grid = Robolectric.buildActivity(MyCreation.class).setup().get();
        // Idling lets the grid load its list before the first child is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) grid.findViewById(R.id.VideogridView)).getChildAt(0).performClick();
        return shadowOf(grid).getNextStartedActivity();
    }

    /**
     * MediaStore's tables of audio and video, with the columns that the app reads, in SQLite.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * One in-memory database per provider instance, lost when the provider is discarded.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database with no file on disk.
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"audio", "video"}) {
                // Audio and video share one schema, and duration is kept as text.
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, duration TEXT)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public long add(Uri uri, String path, String duration) {
            ContentValues values = new ContentValues();
            values.put("_data", path);
            // The display name and the title both take the file name from the path.
            values.put("_display_name", new File(path).getName());
            values.put("title", new File(path).getName());
            values.put("duration", duration);
            // Returns the new _id, or -1 when SQLite rejects the row.
            return db.insert(table(uri), null, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String where = selection;
            // A URI with an appended id has four segments. Its id replaces the given selection, so
            // the query returns only that row.
            if (uri.getPathSegments().size() > 3) {
                where = "_id=" + Long.parseLong(uri.getLastPathSegment());
            }
            return db.query(table(uri), projection, where, selectionArgs, null, null, sortOrder);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return db.delete(table(uri), selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
