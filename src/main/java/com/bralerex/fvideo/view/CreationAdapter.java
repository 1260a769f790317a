/*
 * Shows one thumbnail per string in a RecyclerView grid and reports taps. Each string is handed to
 * Glide as the image source. A click on a row passes that row's string to the OnItemClickListener
 * given at construction. The ViewHolder does the binding, using the adapter's context for Glide.
 */
package com.bralerex.fvideo.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bralerex.fvideo.R;

import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.ProgrammingViewHolder> {

    private ArrayList<String> modelArrayList;
    private Context context;
    private int color_code;
    private OnItemClickListener listener;

    public CreationAdapter(Context context, ArrayList<String> modelArrayList, OnItemClickListener itemClickListener) {
        this.context = context;
        this.modelArrayList = modelArrayList;
        this.listener = itemClickListener;

    }
    public CreationAdapter() {

    }

    /**
     * Receives the exact string bound to the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    @NonNull
    @Override
    public ProgrammingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list,parent, false);
        return new ProgrammingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgrammingViewHolder holder, final int position) {
        // Passes the shared listener in so the holder can attach it on every bind, including to
        // recycled rows.
        holder.bind(modelArrayList.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class ProgrammingViewHolder extends RecyclerView.ViewHolder {
         ImageView imgIcon,img_vid_play_button;

        public ProgrammingViewHolder(@NonNull View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_item2);
            img_vid_play_button = itemView.findViewById(R.id.img_play2);
        }

        /**
         * The play icon is hidden first and shown again only if the Glide call returns without
         * throwing. thumbnail(0.1f) shows a preview at a tenth of full size while the full image
         * loads.
         */
        public void bind(final String item, final OnItemClickListener listener) {



            img_vid_play_button.setVisibility(View.INVISIBLE);
            try{
                Glide.with(context).load(item).thumbnail(0.1f).into(imgIcon);
                img_vid_play_button.setVisibility(View.VISIBLE);
            }catch (Exception e){}


            // The lambda captures this bind's item, so a recycled holder reports its new string
            // and not the old one.
            itemView.setOnClickListener(v->listener.onItemClick(item));

        }
    }
}
