/*
 * Shows audio items in a RecyclerView with a checkmark on the one selected, and filters them by a
 * search text. The visible list is the caller's own list object, and a separate copy keeps every
 * item for filtering. filter clears the visible list, refills it from the copy with names that
 * contain the text, and sorts it by match position. Tapping the item_click area stores the
 * selected position, reports the tap to the registered AudioitemClick, and redraws so the
 * checkmark moves. setClickListener must be called before that area is tapped.
 */
package com.bralerex.fvideo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerex.fvideo.R;
import com.bralerex.fvideo.model.AudioModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.MyViewHolder> {
    private Context context;
    /**
     * The caller's list itself, so filter's clear and add change the caller's list too.
     */
    private ArrayList<AudioModel> modelArrayList;
    /**
     * Full copy taken at construction; filter rebuilds the visible list from it, so no item is
     * lost by narrowing the search.
     */
    private ArrayList<AudioModel> arraylist;
    private AudioitemClick clickListener;

    Typeface font;
    String song_name;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView audio_name, audio_duration;
        LinearLayout no_match,item_click;
        ImageView select_audio;

        public MyViewHolder(View view) {

            super(view);

            audio_name = view.findViewById(R.id.audio_name);
            audio_duration = view.findViewById(R.id.audio_duration);
            item_click = view.findViewById(R.id.item_click);
            select_audio = view.findViewById(R.id.select_audio);
            no_match = view.findViewById(R.id.no_match);


            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // A tap on the row view reaches the listener only if one is set, with the currently
            // visible list and the holder's position.
            if(clickListener!=null)
                clickListener.OnclickType(view, modelArrayList,getAdapterPosition());
        }
    }


    public AudioListAdapter(Context context, ArrayList<AudioModel> modelArrayList) {



        this.context = context;
        this.modelArrayList = modelArrayList;
        this.clickListener=clickListener;

        arraylist = new ArrayList<AudioModel>();
        arraylist.addAll(modelArrayList);
    }

    /**
     * -1 means no row is selected, because no adapter position is negative.
     */
    int select_position=-1;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.audio_list_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    int len=20;
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only the row at the stored position shows the checkmark, so one row at most is marked.
        if (select_position == position) {
            holder.select_audio.setVisibility(View.VISIBLE);
        } else {
            holder.select_audio.setVisibility(View.GONE);
        }
        AudioModel model = modelArrayList.get(position);
        song_name=model.getaName();
        // Removes the extension only when the first dot is past index 0; "song.mp3" shows as
        // "song", while ".hidden" stays as it is.
        if(song_name.indexOf(".")>0){
            song_name=song_name.substring(0,song_name.lastIndexOf("."));
        }

        // The cut is taken from the full name, extension included; a 30-character name shows its
        // first 25 characters followed by "...".
        if(song_name.length()>25){
            song_name=model.getaName().substring(0,Math.min(model.getaName().length(), 25));
            song_name=song_name+"...";
        }

        holder.audio_name.setText(song_name);

        holder.audio_duration.setText(model.getDuration());

        holder.item_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position captured at bind time is stored before the callback, and the full
                // redraw clears the old checkmark.
                select_position=position;
                clickListener.OnclickType(view,modelArrayList,position);
                notifyDataSetChanged();

            }
        });
    }
    public void setClickListener(AudioitemClick clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * An empty text restores every item; otherwise it keeps names that contain the text, ignoring
     * case, then sorts and redraws.
     */
    public void filter(CharSequence text) {
        final String str=text.toString().toLowerCase(Locale.getDefault());

        modelArrayList.clear();
        if (text.length() == 0) {
            modelArrayList.addAll(arraylist);
        } else {
            for (AudioModel wp : arraylist) {
                text = text.toString().toLowerCase();
                // The name is lowercased with the default locale, so "Rock" matches the search
                // "ro".
                if (wp.getaName().toLowerCase(Locale.getDefault()).contains(text)) {

                    modelArrayList.add(wp);
                    Log.d("index_of_string_", "filter: "+wp.getaName().indexOf(text.toString()));
                }
            }
        }
        // Sorts by where str first occurs in each name, ignoring case. Collections.sort is stable,
        // and with empty text every indexOf is 0, so the original order is kept.
        Collections.sort(modelArrayList, new Comparator<AudioModel>() {
            @Override
            public int compare(AudioModel lhs, AudioModel rhs) {

                Log.d("sorting____", "compare: "+Double.compare(lhs.getaName().indexOf(str),rhs.getaName().indexOf(str)));
                return Double.compare(lhs.getaName().toLowerCase(Locale.getDefault()).indexOf(str), rhs.getaName().toLowerCase(Locale.getDefault()).indexOf(str));
            }
        });
        notifyDataSetChanged();
    }

    public void sortbykey(){
    }

     /**
      * Sorts the given list in place by case-sensitive name order and returns the same object, not
      * a copy.
      */
     ArrayList<AudioModel> sortList(ArrayList<AudioModel> arrays){
        ArrayList<AudioModel> tmpList = arrays;
        Collections.sort(tmpList, new Comparator<AudioModel>() {
            public int compare(AudioModel v1, AudioModel v2) {
                return v1.getaName().compareTo(v2.getaName());
            }
        });
        return tmpList;
    }

    @Override
    public int getItemCount() {
        // Follows the filtered list, so the count drops while a search is active.
        return modelArrayList.size();
    }
}
