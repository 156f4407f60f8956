package com.lorrotix.jilu.net.interceptors;

/** Result of a server call, delivered on a background thread. errorCode: HTTP status, "-1" if unreachable. */
public interface OnResponseListener {
    void onSuccess(Object o);

    void onError(String url, String errorCode, String message);
}
