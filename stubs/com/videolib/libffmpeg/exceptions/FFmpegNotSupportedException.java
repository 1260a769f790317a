/*
 * Stand-in for the com.videolib.libffmpeg library, which is not served: it hands on to the
 * ffmpeg program of the machine (Debian's ffmpeg package), with only the members the app calls.
 */
package com.videolib.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
