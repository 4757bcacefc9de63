/*
 * Calls HttpUtils.sendDataToServer once a minute; an interrupt during the sleep, or any other
 * exception, ends the loop and is logged.
 */
package com.netease.dega.http;

import com.netease.dega.usual.Logger;

final class MessageSenderThread implements Runnable {

    public static boolean on = true;

    @Override
    public void run() {
        try {
            while (true) {
                HttpUtils.sendDataToServer();
                Thread.sleep(60 * 1000);
            }
        } catch (Exception e) {
            Logger.e("MessageSenderThread.run() Exception: ", e.toString());
        }
    }
}
