/*
 * Plain holder for one video's name, content URI, file path and optional duration text.
 */
package com.bralerex.fvideo.model;

import android.net.Uri;

public class VideoData {

    public Uri VideoUri;
    public String videoName, videoPath, Duration;
    public long videoId;

    public VideoData(String videoName, Uri videoUri, String videoPath, String duration) {

        this.videoName = videoName;
        this.VideoUri = videoUri;
        this.videoPath = videoPath;
        this.Duration = duration;
    }

    /**
     * Duration stays null here, and videoId keeps its default of 0 under both constructors.
     */
    public VideoData(String videoName, Uri videoUri, String videoPath) {

        this.videoName = videoName;
        this.VideoUri = videoUri;
        this.videoPath = videoPath;
    }


}
