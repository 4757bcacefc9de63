package com.dorrevik.android.base.request;

/**
 * The answer to a request: onSuccess with the server's answer, or onFailure when the request
 * could not be made.
 */
public interface RequestCallback {
    void onSuccess(Object obj);

    void onFailure(Throwable throwable);
}
