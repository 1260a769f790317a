/*
 * Callback for a tapped audio row, given the view, visible list and position.
 */
package com.bralerex.fvideo.view;

import android.view.View;

import com.bralerex.fvideo.model.AudioModel;

import java.util.ArrayList;

public interface AudioitemClick {
    void  OnclickType(View view, ArrayList<AudioModel> modelArrayList, int position);

}
