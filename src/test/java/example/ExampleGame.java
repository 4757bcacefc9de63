/*
 * Plays a short session against the library in a Robolectric activity, in three steps that share
 * only that activity. The unified SDK gets listeners that print each login, logout and order
 * result, then runs init, splash, login, an order, the manager, logout and exit. Three analytics
 * events are uploaded through the local log server. A paged adapter over 23 strings is clicked
 * through until its footer reports no more items.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.dorrevik.Dorrevik;
import com.dorrevik.android.base.request.RequestCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.widget.paging.PagedAdapter;
import com.dorrevik.widget.paging.PagingFooter;
import com.netease.dega.DataEaseGA;
import com.netease.dega.data.SqliteWriter;
import com.netease.dega.http.HttpUtils;
import com.netease.dega.usual.ObjectUtils;
import com.netease.ntunisdk.base.ConstProp;
import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.StartupActivity;

import example.applog.LogServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * A short game that uses the library, with Robolectric as its Android host and the stand-ins in
 * stubs/ as the channel SDK and the log server. Run it with: mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // The SDK, on the channel stand-in, with the IDs from the game's config asset.
        SdkMgr.init(game);
        final GamerInterface sdk = SdkMgr.getInst();
        sdk.setLoginListener(code -> System.out.println("login: " + code + ", UIN " + sdk.getPropStr(ConstProp.UID)
                + ", FULL_UIN " + sdk.getPropStr(ConstProp.FULL_UID)), ConstProp.LISTENER_CB_UI);
        sdk.setLogoutListener(code -> System.out.println("logout: " + code), ConstProp.LISTENER_CB_UI);
        sdk.setOrderListener(order -> System.out.println("order " + order.getOrderId() + ": status "
                + order.getOrderStatus() + ", reason " + order.getOrderErrReason()), ConstProp.LISTENER_CB_UI);

        sdk.ntInit(code -> System.out.println("init: " + code + ", CPID " + sdk.getPropStr(ConstProp.CPID)));
        // Builds and sets up StartupActivity from the last intent the game activity started.
        Robolectric.buildActivity(StartupActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // Advances the main looper by the splash's show time so its delayed work runs; the loop
        // below prints only its "finishListener" log lines.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartupActivity.SHOW_MILLIS));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NtUniSdk")) {
            if (item.msg.contains("finishListener")) {
                System.out.println("splash: " + item.msg);
            }
        }

        Dorrevik.getInstance().signIn("mid42", "player", "Nick", "token42");
        sdk.ntLogin();
        OrderInfo.regProduct("gem6", "6 gems", 6.0f);
        sdk.ntCheckOrder(new OrderInfo("order-1", "gem6", 3));
        sdk.ntOpenManager();
        sdk.ntLogout();
        sdk.exit();

        // Analytics, sent to the log-server stand-in.
        LogServer server = new LogServer();
        // Must come before the upload so HTTP requests reach the local server through the JVM
        // proxy properties.
        server.useAsProxy();
        DataEaseGA.init(game, "G42", "dangle");
        SqliteWriter.write("level_start");
        SqliteWriter.write("level_end");
        SqliteWriter.write("buy gem6");
        HttpUtils.sendDataToServer();
        long rowsLeft = -1;
        // Polls up to 100 times, 50 ms apart (about 5 seconds), until message_cache is empty;
        // rowsLeft starts at -1 so at least one check runs, and it stays above zero if rows are
        // never removed.
        for (int i = 0; i < 100 && rowsLeft != 0; i++) {
            Thread.sleep(50);
            try (SQLiteDatabase db = game.openOrCreateDatabase("dega_cache.db", Context.MODE_PRIVATE, null)) {
                rowsLeft = DatabaseUtils.queryNumEntries(db, "message_cache");
            }
        }
        System.out.println("log server got: " + server.getQueries() + "; rows left: " + rowsLeft);
        ObjectUtils.cleanUp();
        server.stop();

        // Paging, from 23 items in memory.
        final List<String> all = new ArrayList<>();
        for (int i = 1; i <= 23; i++) {
            all.add("item " + i);
        }
        PagedAdapter adapter = new PagedAdapter(game) {
            @Override
            protected void requestPage(int pageIndex, int pageSize, RequestCallback callback) {
                ResTO res = new ResTO();
                // With a page size of 10, say, page 2 runs from 20 to min(30, 23) = 23, so three
                // items; page 3 clamps from to 23 and adds none, so subList never passes the end.
                int from = Math.min(pageIndex * pageSize, all.size());
                res.getList().addAll(all.subList(from, Math.min(from + pageSize, all.size())));
                callback.onSuccess(res);
            }
        };
        ListView list = new ListView(game);
        // Added before setAdapter so the list wraps the adapter with its footer.
        list.addFooterView(adapter.footer);
        list.setAdapter(adapter);
        game.setContentView(list);
        // Each click asks for the next page; the loop ends only when the footer text equals
        // PagingFooter.NO_MORE.
        do {
            adapter.footer.performClick();
            System.out.println("paging: " + adapter.getCount() + " items, footer \"" + adapter.footer.getText() + "\"");
        } while (!PagingFooter.NO_MORE.contentEquals(adapter.footer.getText()));
    }
}
