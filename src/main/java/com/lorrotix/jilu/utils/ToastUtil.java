package com.lorrotix.jilu.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** For callers off the UI thread, such as network callbacks. */
    public static void showToastOnUi(Activity activity, String msg) {
        activity.runOnUiThread(() -> showToast(activity, msg));
    }
}
