/*
 * Display-metric helpers. dip2px rounds to the nearest pixel by adding 0.5 before truncating, so 2
 * dp at density 2.75 gives 6.
 */
package com.lorrotix.jilu.adUtils;

import android.content.Context;

public class UIUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
