package com.lorrotix.jilu;

import android.os.Environment;

import com.lorrotix.jilu.utils.BitmapUtils;

import java.io.File;

public class Constants {
    /** Filled by MyApplication.onCreate from the display. */
    public static int screenWidth;
    public static int screenHeight;

    /** A file in the cache folder, for pictures not yet saved. */
    public static String getTempPath(String dir, String name) {
        return file(MyApplication.getmInstance().getCacheDir(), dir, name);
    }

    /** A file under the app's folder of the pictures album, where saved pictures go too. */
    public static String getPath(String dir, String name) {
        return file(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), BitmapUtils.ALBUM), dir, name);
    }

    private static String file(File root, String dir, String name) {
        File folder = new File(root, dir);
        folder.mkdirs();
        return new File(folder, name).getAbsolutePath();
    }
}
