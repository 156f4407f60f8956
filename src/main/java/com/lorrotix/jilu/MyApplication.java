/*
 * Keeps process-wide state: the app instance and screen size set in onCreate, the current user and
 * id in statics, and the latest location fix. initBaiduSDK registers one listener on every enabled
 * provider. Each fix is geocoded on its own thread, kept in poiInfo and posted on EventBus, so
 * subscribers and getPoiInfo see the same object. getmInstance returns null until onCreate has
 * run.
 */
package com.lorrotix.jilu;

import android.annotation.SuppressLint;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.lorrotix.jilu.bean.MyPoiInfo;
import com.lorrotix.jilu.bean.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {
    /** Cleared before a trip to a system settings screen, so coming back does not show the splash. */
    public static boolean allowLoadSplash = true;
    /**
     * Starts as a visitor, so getUserInfo has a value before any login.
     */
    public static UserInfo userInfo = UserInfo.visitor();
    private static String userId;
    private static MyApplication mInstance;

    private MyPoiInfo poiInfo;
    private boolean locating = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, since Constants.getTempPath reaches the cache folder through
        // it.
        mInstance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Constants.screenWidth = metrics.widthPixels;
        Constants.screenHeight = metrics.heightPixels;
    }

    public static MyApplication getmInstance() {
        return mInstance;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getCurrentUserId() {
        return userId;
    }

    public MyPoiInfo getPoiInfo() {
        return poiInfo;
    }

    /** Starts location updates (callers hold the location permission); each fix is kept and posted on EventBus. */
    @SuppressLint("MissingPermission")
    public void initBaiduSDK() {
        // locating is set only inside the loop, so if no provider is enabled a later call tries
        // again.
        if (locating) return;
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        LocationListener listener = this::onLocation;
        for (String provider : manager.getProviders(true)) {
            locating = true;
            // The last known fix, if any, is handled at once, so poiInfo fills before the first
            // update arrives.
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) onLocation(last);
            // Updates are asked for at most every 5000 ms and after a 10 m move, and are delivered
            // on the main looper.
            manager.requestLocationUpdates(provider, 5000L, 10f, listener, Looper.getMainLooper());
        }
    }

    /** The address comes from Geocoder when it answers, else the coordinates stand in for it. */
    private void onLocation(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Geocoder.getFromLocation is a blocking call, so the lookup runs on a new thread, and
        // poiInfo is written and the event posted from that thread.
        new Thread(() -> {
            String address = null;
            try {
                List<Address> addresses = new Geocoder(this, Locale.CHINA).getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) address = addresses.get(0).getAddressLine(0);
            } catch (Exception ignored) {
            }
            // Locale.ROOT keeps a dot as the decimal mark: 31.2304, 121.4737 becomes "31.23040,
            // 121.47370".
            if (address == null) address = String.format(Locale.ROOT, "%.5f, %.5f", latitude, longitude);
            poiInfo = new MyPoiInfo(latitude, longitude, address);
            EventBus.getDefault().post(poiInfo);
        }).start();
    }
}
