/*
 * Replacement for the modified copy of android-async-http that the analytics upload was built
 * against (no registry serves it). get() does a real HTTP GET on a background thread and answers
 * onSuccess with the body on a 2xx status, or onFailure on any other status or an I/O error.
 */
package com.loopj.android.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpClient {

    public void get(final String url, final AsyncHttpResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String body = in == null ? null : new String(in.readAllBytes(), "UTF-8");
                    if (status >= 200 && status < 300) {
                        handler.onSuccess(body);
                    } else {
                        handler.onFailure(new IOException("HTTP " + status), body);
                    }
                } catch (IOException e) {
                    handler.onFailure(e, null);
                }
            }
        }).start();
    }
}
