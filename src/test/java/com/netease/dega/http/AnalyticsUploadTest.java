/*
 * Runs the analytics upload against a local LogServer used as the HTTP proxy. DataEaseGA.init sets
 * up the cache and starts HttpUtils.messageSenderThread, rows are written through SqliteWriter,
 * and each test polls the cache until the result shows. pending counts only rows with status 0,
 * while rowsLeft counts every row, so between them they tell pending, in-flight and deleted rows
 * apart.
 */
package com.netease.dega.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.netease.dega.DataEaseGA;
import com.netease.dega.data.SqliteWriter;
import com.netease.dega.info.SDKInfo;
import com.netease.dega.usual.ObjectUtils;
import com.netease.dega.usual.SharedPreUtils;

import example.applog.LogServer;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
    private LogServer server;

    @Before
    public void setUp() throws Exception {
        server = new LogServer();
        server.useAsProxy();
        DataEaseGA.init(RuntimeEnvironment.getApplication(), "G42", "dangle");
        // Returns once the sender thread sits in a timed wait, so each test starts with the thread
        // already running.
        waitFor(() -> HttpUtils.messageSenderThread.getState() == Thread.State.TIMED_WAITING);
    }

    @After
    public void tearDown() throws Exception {
        ObjectUtils.cleanUp();
        HttpUtils.messageSenderThread.join(5000);
        server.stop();
    }

    /**
     * Polls every 20 ms, up to 500 times (about 10 seconds), and fails the test if the condition
     * never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private static int pending() {
        Cursor cursor = SqliteWriter.select();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static long rowsLeft() {
        // Opens the cache file directly, so the count includes the in-flight rows that select
        // leaves out.
        try (SQLiteDatabase db = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase("dega_cache.db", Context.MODE_PRIVATE, null)) {
            return DatabaseUtils.queryNumEntries(db, "message_cache");
        }
    }

    private static void nothingListens() throws Exception {
        // Binding port 0 takes a free port. Once the socket is closed nothing listens there, so
        // every request through this proxy port fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    @Test
    public void uploadSendsPendingRowsInOneGetAndDeletesThemAfterThe200() throws Exception {
        SqliteWriter.write("a b");
        SqliteWriter.write("c&d");
        assertTrue(HttpUtils.sendDataToServer());
        waitFor(() -> rowsLeft() == 0);
        assertEquals(1, server.getQueries().size());
        // One GET carries both rows: app id, channel id and version in brackets, then each row id
        // with its URL-encoded message, so "a b" becomes "a+b" and "c&d" becomes "c%26d".
        assertEquals("v=[G42][dangle][" + SDKInfo.getFullVersion() + "]1%01a+b%022%01c%26d", server.getQueries().get(0));
    }

    @Test
    public void failedUploadLeavesTheRowsPending() throws Exception {
        nothingListens();
        SqliteWriter.write("a");
        SqliteWriter.write("b");
        HttpUtils.sendDataToServer();
        // The failed GET puts both rows back to pending and deletes neither.
        waitFor(() -> pending() == 2);
        assertEquals(2, rowsLeft());
    }

    @Test
    public void longMessagesGoOutInSeveralGetsWithinTheUrlLimit() throws Exception {
        String longMessage = new String(new char[700]).replace('\0', 'x');
        for (int i = 0; i < 5; i++) {
            SqliteWriter.write(longMessage);
        }
        HttpUtils.sendDataToServer();
        waitFor(() -> rowsLeft() == 0);
        // Two 700-character messages fit in a URL of at most 2000 characters but three do not, so
        // five messages go out as two, two and one in three GETs.
        assertEquals(3, server.getQueries().size());
        for (String query : server.getQueries()) {
            assertTrue(("http://applog.example/query?" + query).length() <= 2000);
        }
    }

    @Test
    public void aRecordLongerThanTheLimitGoesOutAloneAndTheNextOneFollows() throws Exception {
        // At 2100 characters this record alone exceeds the limit, so it goes out by itself and "b"
        // follows in a second GET.
        SqliteWriter.write(new String(new char[2100]).replace('\0', 'x'));
        SqliteWriter.write("b");
        HttpUtils.sendDataToServer();
        waitFor(() -> rowsLeft() == 0);
        assertEquals(2, server.getQueries().size());
    }

    @Test
    public void setUpStartsTheSenderAndPutsInFlightRowsBackToPending() throws Exception {
        SqliteWriter.write("a");
        SqliteWriter.write("b");
        // Rows 1 and 2 are marked in flight, the state setUp must put back to pending.
        SqliteWriter.update("1,2", 1);
        assertEquals(0, pending());
        ObjectUtils.cleanUp();
        HttpUtils.messageSenderThread.join(5000);

        // Uploads fail from here on, so the rows that setUp resets stay pending instead of being
        // sent and deleted.
        nothingListens();
        ObjectUtils.setUp();
        assertTrue(HttpUtils.messageSenderThread.isAlive());
        waitFor(() -> HttpUtils.messageSenderThread.getState() == Thread.State.TIMED_WAITING);
        waitFor(() -> pending() == 2);
    }

    @Test
    public void cleanUpStopsTheSenderAndSavesTheEndTime() throws Exception {
        ObjectUtils.cleanUp();
        HttpUtils.messageSenderThread.join(5000);
        assertFalse(HttpUtils.messageSenderThread.isAlive());
        // Robolectric's clock does not advance on its own here, so the saved end time equals the
        // current reading.
        assertEquals(SystemClock.elapsedRealtime(), RuntimeEnvironment.getApplication()
                .getSharedPreferences(SharedPreUtils.PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(SharedPreUtils.SDK_END_TIME, -1));
    }
}
