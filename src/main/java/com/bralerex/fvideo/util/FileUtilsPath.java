/*
 * Resolves a picker Uri to a filesystem path. It checks the file scheme first, then the media
 * documents provider, then any other content URI, and each content case goes through a single
 * _data query.
 */
package com.bralerex.fvideo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the picker's answer into a file path.
 */
public class FileUtilsPath {

    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    /**
     * A file URI gives its path. A media document such as video:42 gives the _data column of video 42
     * in MediaStore; any other content URI gives its own _data column. Returns null
     * when there is no such row.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // This runs before the content check because document URIs are content URIs too. A plain
        // _data query would go to the documents provider instead of MediaStore.
        if (MEDIA_DOCUMENTS.equals(uri.getAuthority())) {
            // Document ids have the form type:number, and the part after the colon is the
            // MediaStore _id. For example, "video:42" gives "42".
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return getDataColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns._ID + "=?", new String[]{id});
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // try-with-resources skips close on a null cursor, so a provider that returns no cursor
        // simply yields null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // _data column.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        }
        return null;
    }
}
