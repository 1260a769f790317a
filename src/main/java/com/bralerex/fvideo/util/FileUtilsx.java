/*
 * Builds a new, unused output path in the FastVideoMaker folder on external storage for a given
 * input video.
 */
package com.bralerex.fvideo.util;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class FileUtilsx {

    /**
     * Lists existing files named fast-<anything>-<input name> and returns the first numbered name
     * not yet taken.
     */
    public static String getTargetFileName(String filePaths) {

        File videoFile = new File(filePaths);
        String videoFileName = videoFile.getAbsoluteFile().getName();

        File file = new File(Environment.getExternalStorageDirectory() + "/FastVideoMaker");
        file = file.getAbsoluteFile();
        String[] files = file.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename != null && filename.startsWith("fast-") && filename.endsWith(videoFileName);
            }
        });
        List<String> existsFiles = Arrays.asList(files);
        int i = 0;
        while (true) {
            // For clip.mp4 it tries fast-000-clip.mp4, then fast-001-clip.mp4 and so on. %03d pads
            // to three digits, and from 1000 on the number simply grows wider.
            String fileName = "fast-" + String.format("%03d", i++) + "-" + videoFileName;
            if (!existsFiles.contains(fileName)) {
                return new File(Environment.getExternalStorageDirectory() + "/FastVideoMaker", fileName).getPath();
            }
        }
    }
}
