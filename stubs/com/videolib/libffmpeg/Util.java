/*
 * Stand-in for the com.videolib.libffmpeg library, which is not served: it hands on to the
 * ffmpeg program of the machine (Debian's ffmpeg package), with only the members the app calls.
 */
package com.videolib.libffmpeg;

public class Util {
    public static boolean isProcessCompleted(Process process) {
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
