/*
 * Holds one row of the audio list. All three values are set in the constructor and have no
 * setters, so a model never changes after it is built.
 */
package com.bralerex.fvideo.model;

/**
 * One audio track of the music list: its file path, display name and mm:ss duration.
 */
public class AudioModel {

    private String aPath, aName, duration;

    public AudioModel(String aPath, String aName, String duration) {
        this.aPath = aPath;
        this.aName = aName;
        this.duration = duration;
    }

    public String getaPath() {
        return aPath;
    }

    public String getaName() {
        return aName;
    }

    public String getDuration() {
        return duration;
    }
}
