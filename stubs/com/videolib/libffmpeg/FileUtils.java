/*
 * Stand-in for the com.videolib.libffmpeg library, which is not served: it hands on to the
 * ffmpeg program of the machine (Debian's ffmpeg package), with only the members the app calls.
 */
package com.videolib.libffmpeg;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /** The path of the ffmpeg program on the PATH, or "ffmpeg" when there is none. */
    public static String getFFmpeg(Context context) {
        // Searches the PATH, or /usr/bin when PATH is unset, rather than the app's private files
        // folder where the library keeps its own ffmpeg binary.
        String path = System.getenv("PATH");
        for (String dir : (path == null ? "/usr/bin" : path).split(File.pathSeparator)) {
            File program = new File(dir, "ffmpeg");
            if (program.canExecute()) {
                return program.getPath();
            }
        }
        return "ffmpeg";
    }
}
