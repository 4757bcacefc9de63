package com.netease.dega.http;

import android.database.Cursor;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.dega.DataEaseGA;
import com.netease.dega.data.SqliteWriter;
import com.netease.dega.info.SDKInfo;
import com.netease.dega.usual.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class HttpUtils {

    /**
     * Send cache data to server.
     *
     * @return whether or not the data has been send to server.
     */
    public synchronized static boolean sendDataToServer() {

        boolean result = true;

        Logger.d("Send data to server.");

        try {
            // Encode the delimiter which maybe contained in url.
            final String ENCODE_FIELD_DELIMITER = URLEncoder.encode(String
                    .valueOf('\u0001'), "UTF-8");

            final String ENCODE_PARAM_DELIMITER = URLEncoder.encode(String
                    .valueOf('\u0002'), "UTF-8");

            Cursor cursor = SqliteWriter.select();

            if (readyToSend(cursor.getCount())) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    StringBuilder messageBuilder = new StringBuilder();
                    StringBuilder idBuilder = new StringBuilder();

                    while (!cursor.isAfterLast()) {

                        if (idBuilder.length() > 0) {
                            idBuilder.append(",");
                            messageBuilder.append(ENCODE_PARAM_DELIMITER);
                        }

                        idBuilder.append(cursor.getInt(0));

                        messageBuilder.append(cursor.getInt(0))
                                .append(ENCODE_FIELD_DELIMITER).append(
                                        URLEncoder.encode(cursor.getString(1),
                                                "UTF-8"));

                        if (messageBuilder.length() > MAX_URL_LENGTH) {

                            // If the idBuilder has only one id, that record goes
                            // out alone, then move to next record.
                            if (idBuilder.indexOf(",") < 0) {
                                cursor.moveToNext();
                                break;
                            }

                            // Remove unused data in idBuilder.
                            idBuilder.delete(idBuilder
                                    .lastIndexOf(","),
                                    idBuilder.length());

                            // Remove unused data in messageBuilder for different delimiter.
                            messageBuilder.delete(messageBuilder
                                    .lastIndexOf(ENCODE_PARAM_DELIMITER),
                                    messageBuilder.length());
                            break;
                        } else {
                            cursor.moveToNext();
                        }
                    }

                    // Build url.
                    String message = new StringBuilder(URL_PREFIX).append(
                            messageBuilder.toString()).toString();

                    SqliteWriter.update(idBuilder.toString(), 1);

                    // Send url to server.
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.get(message, new AsyncHttpResponseHandler(idBuilder
                            .toString()) {

                        @Override
                        public void onSuccess(String response) {
                            Logger.d("HttpUtils.sendDataToServer : sendDataToServer succeed.", response);
                            SqliteWriter.delete(getIds());
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            Logger.d("HttpUtils.sendDataToServer : sendDataToServer failed.", content);
                            SqliteWriter.update(getIds(), 0);
                        }
                    });
                }
            }
            cursor.close();
        } catch (UnsupportedEncodingException e) {
            Logger.e("HttpUtils.sendDataToServer() Exception: ", e.toString());
            result = false;
        }
        return result;
    }

    /**
     * Return whether or not to send data.
     *
     * @param cacheCount
     *            cache data count.
     */
    private static boolean readyToSend(int cacheCount) {
        if (cacheCount != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Create a thread that will send cache data in a special time.
     */
    protected static Thread messageSenderThread = new Thread(
            new MessageSenderThread());

    public static void createHttpThread() {
        if (!messageSenderThread.isAlive()) {
            // A thread that cleanUp stopped can't be started again, so a new one takes its place.
            messageSenderThread = new Thread(new MessageSenderThread());
            messageSenderThread.start();
        }
    }

    public static void interruptHttpThread() {
        messageSenderThread.interrupt();
    }

    /** The permitted url prefix contains app id, channel id and SDK version. */
    private static final String URL_PREFIX = "http://applog.example/query?v=" + "["
            + DataEaseGA.getAppId() + "][" + DataEaseGA.getChannelId() + "]["
            + SDKInfo.getFullVersion() + "]";

    private static final int MAX_URL_LENGTH = 2000
            - URL_PREFIX.length();
}
