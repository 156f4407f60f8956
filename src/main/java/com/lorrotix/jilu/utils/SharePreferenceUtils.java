/*
 * Typed getters and savers over one private SharedPreferences file, each pair tied to one key
 * constant below. Every save uses apply, so the change is in memory at once and written to disk in
 * the background, and a get right after a save sees the new value. When a key was never saved, its
 * default applies: sound and personalized start on, the other switches off, numbers at zero, and
 * the token null.
 */
package com.lorrotix.jilu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved settings, in one preferences file. */
public class SharePreferenceUtils {
    private static final String NAME = "jilu_settings";
    private static final String SCREEN_SIZE = "screen_size";
    private static final String SHOW_VIP_TIME = "show_vip_time";
    private static final String TAKE_PHOTO_SOUND = "take_photo_sound";
    private static final String TAKE_PHOTO_VIBRATE = "take_photo_vibrate";
    private static final String REFERENCE_LINE = "reference_line";
    private static final String KEEP_ORIGIN = "keep_origin";
    private static final String PERSONALIZED = "personalized";
    private static final String TOKEN = "token";
    private static final String DELAY_ON_SECOND = "delay_on_second";
    private static final String TURN_ON_LIGHT = "turn_on_light";

    /**
     * Looked up on each call; the platform keeps one instance per file name, so repeated calls
     * share the same data and edits.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getScreenSize(Context context) {
        return sp(context).getInt(SCREEN_SIZE, 0);
    }

    public static void saveScreenSize(Context context, int screenSize) {
        sp(context).edit().putInt(SCREEN_SIZE, screenSize).apply();
    }

    public static int getDelayOnSecond(Context context) {
        return sp(context).getInt(DELAY_ON_SECOND, 0);
    }

    public static void saveDelayOnSecond(Context context, int second) {
        sp(context).edit().putInt(DELAY_ON_SECOND, second).apply();
    }

    /** The flash: true is on, false is off, null is auto. */
    public static Boolean getTurnOnLight(Context context) {
        // Stored as an int because a boolean cannot hold three states: 0 off, 1 on, 2 auto. A key
        // never saved reads 0, so the flash starts off, and any other stored number also reads as
        // off.
        int light = sp(context).getInt(TURN_ON_LIGHT, 0);
        return light == 2 ? null : light == 1;
    }

    public static void saveTurnOnLight(Context context, Boolean on) {
        // The inverse of the getter: null saves 2, true saves 1, false saves 0.
        sp(context).edit().putInt(TURN_ON_LIGHT, on == null ? 2 : on ? 1 : 0).apply();
    }

    public static long getShowVipTime(Context context) {
        return sp(context).getLong(SHOW_VIP_TIME, 0L);
    }

    public static void saveShowVipTime(Context context, long time) {
        sp(context).edit().putLong(SHOW_VIP_TIME, time).apply();
    }

    public static boolean getTakePhotoSound(Context context) {
        return sp(context).getBoolean(TAKE_PHOTO_SOUND, true);
    }

    public static void saveTakePhotoSound(Context context, boolean open) {
        sp(context).edit().putBoolean(TAKE_PHOTO_SOUND, open).apply();
    }

    public static boolean getTakePhotoVibrate(Context context) {
        return sp(context).getBoolean(TAKE_PHOTO_VIBRATE, false);
    }

    public static void saveTakePhotoVibrate(Context context, boolean open) {
        sp(context).edit().putBoolean(TAKE_PHOTO_VIBRATE, open).apply();
    }

    public static boolean getReferenceLineStatus(Context context) {
        return sp(context).getBoolean(REFERENCE_LINE, false);
    }

    public static void saveReferenceLineStatus(Context context, boolean open) {
        sp(context).edit().putBoolean(REFERENCE_LINE, open).apply();
    }

    public static boolean getKeepOriginStatus(Context context) {
        return sp(context).getBoolean(KEEP_ORIGIN, false);
    }

    public static void saveKeepOriginStatus(Context context, boolean open) {
        sp(context).edit().putBoolean(KEEP_ORIGIN, open).apply();
    }

    public static boolean getPersonalizedStatus(Context context) {
        return sp(context).getBoolean(PERSONALIZED, true);
    }

    public static void savePersonalizedStatus(Context context, boolean open) {
        sp(context).edit().putBoolean(PERSONALIZED, open).apply();
    }

    /**
     * Null until a token is saved; saving null removes the key, as putString does with a null
     * value.
     */
    public static String getToken(Context context) {
        return sp(context).getString(TOKEN, null);
    }

    public static void saveToken(Context context, String token) {
        sp(context).edit().putString(TOKEN, token).apply();
    }
}
