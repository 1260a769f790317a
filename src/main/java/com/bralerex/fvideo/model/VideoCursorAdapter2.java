/*
 * Shows a list of VideoData as grid cells, each a thumbnail and a file name. The adapter keeps its
 * own list, filled from the caller's list at construction. removeItem edits only that list.
 * getView reuses recycled views through a ViewHolder stored in the view's tag. It sizes each new
 * cell to a square of half the screen width.
 */
package com.bralerex.fvideo.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralerex.fvideo.R;
import com.bralerex.fvideo.util.ContentUtill;

import java.util.ArrayList;

public class VideoCursorAdapter2 extends BaseAdapter {
    ImageLoader imgLoader;
    ArrayList<VideoData> videoList = new ArrayList();
    private LayoutInflater inflater;
    private final Context mContext;
    public VideoCursorAdapter2(Context ctx, ArrayList<VideoData> list, ImageLoader imgLoader ) {
        this.mContext = ctx;
        this.imgLoader = imgLoader;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Copies the caller's element references, so adding to or removing from the caller's list
        // later does not change what this adapter shows.
        videoList.addAll(list);
    }

    public int getCount() {
        return videoList.size();
    }
    public Object getItem(int i) {
        return videoList.get(i);
    }

    /**
     * An index outside 0..size-1 throws IndexOutOfBoundsException; notifyDataSetChanged redraws
     * the grid after a valid removal.
     */
    public void removeItem(int pos) {
        videoList.remove(pos);
        notifyDataSetChanged();
    }

    public long getItemId(int i) {
        // The position doubles as the ID, so the IDs of later items shift down by one after
        // removeItem.
        return i;
    }

    private class ViewHolder {
        RoundedImageView ivVideoThumb;
        FrameLayout rl_main;
        TextView tvVideoName;

        private ViewHolder() {
        }
    }

    public View getView(final int viewPosition, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups run only for new views; a recycled view brings its holder
        // back through getTag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.myvideo_row, null);
            holder = new ViewHolder();
            holder.ivVideoThumb = convertView.findViewById(R.id.image_preview);
            holder.tvVideoName = convertView.findViewById(R.id.file_name);
            holder.rl_main = convertView.findViewById(R.id.rl_main);

            // Both sides are set only when the view is created; on a 1080-pixel-wide screen each
            // cell is 540 by 540.
            holder.rl_main.getLayoutParams().width = ContentUtill.getScreenWidth()/2;
            holder.rl_main.getLayoutParams().height = ContentUtill.getScreenWidth()/2;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        Glide.with(holder.ivVideoThumb.getContext()).load(videoList.get(viewPosition).VideoUri.toString()).into(holder.ivVideoThumb);

        // Appending an empty string shows a null name as the text "null" instead of throwing.
        holder.tvVideoName.setText(videoList.get(viewPosition).videoName+"");

        return convertView;
    }

}
