/*
 * Small shared helpers: request codes that never repeat, a light status bar, and asking the media
 * scanner to index a saved file.
 */
package com.lorrotix.jilu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {
    /** Fragments keep request codes in 16 bits: codes count up from 1000, far below 65536. */
    private static final AtomicInteger REQUEST_CODE = new AtomicInteger(1000);

    public static int getRequestCode() {
        // incrementAndGet keeps codes unique across threads; the first call returns 1001.
        return REQUEST_CODE.incrementAndGet();
    }

    /** White status bar with dark icons. */
    public static void setActivityBarStyle(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
        // Replaces any other system UI flags on the decor view with the light-status-bar flag
        // alone.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void notifyMediaToGallery(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
