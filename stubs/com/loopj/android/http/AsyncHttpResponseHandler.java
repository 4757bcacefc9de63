/*
 * Replacement for the modified copy of android-async-http that the analytics upload was built
 * against (no registry serves it: its handler carries the ids of the rows that a request sends).
 * Its callbacks do nothing until they are overridden.
 */
package com.loopj.android.http;

public class AsyncHttpResponseHandler {
    private final String ids;

    public AsyncHttpResponseHandler(String ids) {
        this.ids = ids;
    }

    public String getIds() {
        return ids;
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }
}
