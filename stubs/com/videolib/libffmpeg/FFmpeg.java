/*
 * Stand-in for the com.videolib.libffmpeg library, which is not served: it hands on to the
 * ffmpeg program of the machine (Debian's ffmpeg package), with only the members the app calls.
 */
package com.videolib.libffmpeg;

import android.content.Context;

import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FFmpeg {
    private final Context context;

    private FFmpeg(Context context) {
        this.context = context;
    }

    /** The library keeps no state of its own, so each caller may hold its own instance. */
    public static FFmpeg getInstance(Context context) {
        return new FFmpeg(context);
    }

    /**
     * Runs "ffmpeg -version": onStart, then onSuccess with its first line or onFailure with the
     * reason, then onFinish. Throws when there is no ffmpeg program to run.
     */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        File program = new File(FileUtils.getFFmpeg(context));
        // When nothing is found on the PATH the path is the bare "ffmpeg", which resolves against
        // the working directory, so this check then usually fails and the exception is thrown
        // before any callback.
        if (!program.canExecute()) {
            throw new FFmpegNotSupportedException("no ffmpeg program on the PATH");
        }
        handler.onStart();
        try {
            Process process = new ProcessBuilder(program.getPath(), "-version").redirectErrorStream(true).start();
            String version;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                version = reader.readLine();
                while (reader.readLine() != null) {
                }
            }
            int exit = process.waitFor();
            if (exit == 0 && version != null) {
                // Only the String forms of onSuccess and onFailure are called, and all callbacks
                // run on the calling thread before loadBinary returns, so a handler that acts only
                // in the no-argument forms never hears the outcome.
                handler.onSuccess(version);
            } else {
                handler.onFailure(program + " -version exited with " + exit);
            }
        } catch (IOException | InterruptedException e) {
            handler.onFailure(e.toString());
        }
        handler.onFinish();
    }

    /**
     * Ends the runs that the library itself started and that are still going. The app starts its
     * ffmpeg runs itself, and this stand-in's only run, in loadBinary, has ended when it returns,
     * so there is none to end.
     */
    public void killRunningProcesses() {
    }
}
