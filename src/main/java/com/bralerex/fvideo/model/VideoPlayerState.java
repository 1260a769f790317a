/*
 * Holds the file and selection of the video being edited. The setters store values as given and
 * never check them, so nothing here keeps start below stop.
 */
package com.bralerex.fvideo.model;

/**
 * The video that VideoEdit works on and its selection: start, stop and current time in
 * milliseconds.
 */
public class VideoPlayerState {

    private String filename;
    private int start, stop, currentTime;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }
}
