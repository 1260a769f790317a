/*
 * Exercises file naming and Uri resolution against Robolectric's external storage and the SQLite
 * MediaStore that Media registers.
 */
package com.bralerex.fvideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.bralerex.fvideo.view.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    /** The lowest free fast-NNN-name in FastVideoMaker. */
    @Test
    public void targetFileNameTakesTheLowestFreeNumber() throws Exception {
        // Index 0 means the FastVideoMaker root itself, with no subfolder.
        File folder = Media.folder(0);
        for (String name : new String[]{"fast-000-a.mp4", "fast-002-a.mp4", "fast-001-b.mp4"}) {
            new File(folder, name).createNewFile();
        }
        // fast-000-a is taken, and 001 is used only with the name b, so 001 is still free for a,
        // while fast-002-a plays no part. Only the source's file name matters; its folder does
        // not.
        assertEquals(new File(folder, "fast-001-a.mp4").getPath(), FileUtilsx.getTargetFileName("/elsewhere/a.mp4"));
    }

    @Test
    public void pathOfFileContentAndMediaDocumentUris() {
        Context context = RuntimeEnvironment.getApplication();
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String path = new File(Environment.getExternalStorageDirectory(), "clip.mp4").getPath();
        // Registers the provider and adds one video row, returning its _id for the URIs below.
        long id = Media.mediaStore().add(videos, path, "1000");

        // The file scheme returns the decoded path, space included, without any query.
        assertEquals("/sdcard/a b.mp4", FileUtilsPath.getPath(context, Uri.fromFile(new File("/sdcard/a b.mp4"))));
        // A MediaStore URI with an id is resolved through the _data column of that id's row.
        assertEquals(path, FileUtilsPath.getPath(context, ContentUris.withAppendedId(videos, id)));
        // The media document id video:<id> is split and looked up by _ID in the video table.
        assertEquals(path, FileUtilsPath.getPath(context,
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:" + id)));
        // An id with no row yields null instead of throwing.
        assertNull(FileUtilsPath.getPath(context, ContentUris.withAppendedId(videos, id + 1)));
    }
}
