package com.netease.dega.usual;

import android.os.SystemClock;

import com.netease.dega.DEGAAccount;
import com.netease.dega.data.SqliteWriter;
import com.netease.dega.http.HttpUtils;

/**
 * ObjectUtils sets up and cleans up the SDK objects.
 */
public final class ObjectUtils {

    /**
     * Set up objects.
     */
    public synchronized static void setUp() {
        HttpUtils.createHttpThread();
        SqliteWriter.reset();
    }

    /**
     * Clean up objects.
     */
    public synchronized static void cleanUp() {
        // Interrupting stops the upload loop at its next sleep; the end time is measured from
        // device boot.
        HttpUtils.interruptHttpThread();
        SharedPreUtils
                .setSDKEndTime(SystemClock.elapsedRealtime());

        if (DEGAAccount.account == null) {
        }
    }
}
