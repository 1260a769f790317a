/*
 * Stand-in for the com.videolib.libffmpeg library, which is not served: it hands on to the
 * ffmpeg program of the machine (Debian's ffmpeg package), with only the members the app calls.
 */
package com.videolib.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {
    void onStart();

    /**
     * Never called by loadBinary here, which passes the version line to onSuccess(String) instead.
     */
    void onSuccess();

    /** Gives ffmpeg's version line. */
    void onSuccess(String message);

    void onFailure();

    /** Gives the reason why ffmpeg does not run. */
    void onFailure(String message);

    void onFinish();
}
