/*
 * Drives PagedAdapter with a request that never leaves the test. Each requestPage call only
 * records its page index and keeps the callback, and the test answers later with a ResTO or a
 * failure. The footer text, item count, toasts and the list of requested pages show how loading,
 * retry and the end of the list behave.
 */
package com.dorrevik.widget.paging;

import static org.junit.Assert.assertEquals;

import com.dorrevik.android.base.request.RequestCallback;
import com.dorrevik.to.ResTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagedAdapterTest {
    private final List<Integer> requested = new ArrayList<>();
    private RequestCallback callback;
    private PagedAdapter adapter;

    @Before
    public void setUp() {
        adapter = new PagedAdapter(RuntimeEnvironment.getApplication()) {
            @Override
            protected void requestPage(int pageIndex, int pageSize, RequestCallback cb) {
                requested.add(pageIndex);
                // Overwritten on each request, so every answer goes to the latest request.
                callback = cb;
            }
        };
    }

    /**
     * Builds a successful page holding size strings. A size below PAGE_SIZE (10) makes it the last
     * page.
     */
    private static ResTO page(int size) {
        ResTO res = new ResTO();
        for (int i = 0; i < size; i++) {
            res.getList().add("item" + i);
        }
        return res;
    }

    private String footerText() {
        return adapter.footer.getText().toString();
    }

    @Test
    public void pagesOf10And10And3Give23ItemsThenNoMore() {
        adapter.loadNextPage();
        // Page 0 is still loading, so this call is ignored and requested keeps a single 0.
        adapter.loadNextPage();
        callback.onSuccess(page(10));
        assertEquals(PagingFooter.LOAD_MORE, footerText());
        adapter.footer.performClick();
        callback.onSuccess(page(10));
        adapter.footer.performClick();
        assertEquals(PagingFooter.LOADING, footerText());
        callback.onSuccess(page(3));
        // After the 3-item page nothing more loads, so this tap adds nothing and the count is 10 +
        // 10 + 3 = 23.
        adapter.footer.performClick();

        assertEquals(23, adapter.getCount());
        assertEquals(PagingFooter.NO_MORE, footerText());
        assertEquals(Arrays.asList(0, 1, 2), requested);
    }

    @Test
    public void serverErrorShowsLoadFailedAndATapRetriesTheSamePage() {
        adapter.loadNextPage();
        ResTO message = new ResTO();
        message.errorMsg = "server busy";
        // A message in errorMsg counts as a failure even with errorCode 0: the footer offers a
        // retry and the toast shows the message.
        callback.onSuccess(message);
        assertEquals(PagingFooter.LOAD_FAILED, footerText());
        assertEquals("server busy", ShadowToast.getTextOfLatestToast());

        adapter.footer.performClick();
        ResTO code = new ResTO();
        code.errorCode = 5;
        callback.onSuccess(code);
        assertEquals(PagingFooter.LOAD_FAILED, footerText());

        // An errorCode of -1 is not above 0, so this answer counts as success. Its 10 items are
        // kept and pageIndex moves from 0 to 1, after three requests for page 0.
        adapter.footer.performClick();
        ResTO negative = page(10);
        negative.errorCode = -1;
        callback.onSuccess(negative);
        assertEquals(Arrays.asList(0, 0, 0), requested);
        assertEquals(10, adapter.getCount());
        assertEquals(1, adapter.pageIndex);
    }

    @Test
    public void networkFailureIsReportedAndTheRetryWorks() {
        final List<Error> errors = new ArrayList<>();
        adapter.errorListener = errors::add;
        adapter.loadNextPage();
        callback.onFailure(new IOException("offline"));
        assertEquals(PagingFooter.LOAD_FAILED, footerText());
        // The failure reaches errorListener as an Error that carries the throwable's message.
        assertEquals("offline", errors.get(0).getMessage());

        adapter.footer.performClick();
        callback.onSuccess(page(10));
        assertEquals(Arrays.asList(0, 0), requested);
        assertEquals(10, adapter.getCount());
    }
}
