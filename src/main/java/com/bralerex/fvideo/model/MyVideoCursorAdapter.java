/*
 * Binds device videos from a MediaStore cursor to grid cells that show a thumbnail. For each row,
 * bindView reads the video's _ID and appends it to the external video content URI. It then lets
 * Glide load that URI into the cell's thumbImage view. The constructor keeps the context and an
 * ImageLoader for the adapter's use.
 */
package com.bralerex.fvideo.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bralerex.fvideo.R;

public final class MyVideoCursorAdapter extends ResourceCursorAdapter {

    Context ctx;
    ImageLoader imageLoader;
    public MyVideoCursorAdapter(Context context, int layout, Cursor c, ImageLoader imageLoader) {
        super(context, layout, c);
        ctx = context;
        this.imageLoader = imageLoader;
    }

    @SuppressLint("NewApi")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {


        ImageView thumb = view.findViewById(R.id.thumbImage);
        // The row ID becomes the last path segment; for _ID 42 the URI ends in /42 under the
        // external video media URI.
        Uri vidPath = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getLong(cursor));

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.color.trans)
                .showImageForEmptyUri(R.color.trans)
                .cacheInMemory().cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Glide decodes a frame from the content URI's string form and caches it, so recycled
        // views get the right thumbnail per row.
        Glide.with(thumb.getContext()).load(vidPath.toString()).into(thumb);
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the named column is not in the
     * cursor's projection.
     */
    private String getString(Cursor cursor, String value) {
        return cursor.getString(cursor.getColumnIndexOrThrow(value));
    }

    private String getLong(Cursor cursor) {
        // Concatenating with an empty string turns the long ID into text, for example 42 becomes
        // "42".
        return cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)) + "";
    }
}
