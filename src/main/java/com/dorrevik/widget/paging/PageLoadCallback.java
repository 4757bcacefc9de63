/*
 * Applies the outcome of a page request to a PagedAdapter. onSuccess passes the ResTO to
 * handleResponse, which either reports a server error or appends the page, advances pageIndex and
 * sets the footer. onFailure reports transport errors through the adapter's errorListener.
 */
package com.dorrevik.widget.paging;

import com.dorrevik.android.base.request.RequestCallback;
import com.dorrevik.to.ResTO;

/**
 * 请求回调处理 
 */
 final class PageLoadCallback implements RequestCallback {
    final PagedAdapter adapter;

    PageLoadCallback(PagedAdapter adapter) {
        this.adapter = adapter;
    }

    private void handleResponse(ResTO resTO) {
        // A server error is either a non-null message or a positive code, so a code of zero or
        // below with no message counts as success.
        if (resTO.errorMsg != null || resTO.errorCode > 0) {
            adapter.footer.showLoadFailed();
            adapter.showError(resTO.errorCode, resTO.errorMsg);
            PagedAdapter.finishLoading(adapter);
        } else {
            adapter.items.addAll(resTO.getList());
            // pageIndex moves only after a successful page, so after an error it still names the
            // same page.
            adapter.pageIndex++;
            // 一页不足10条时说明没有更多数据
            if (resTO.getList().size() != PagedAdapter.PAGE_SIZE) {
                PagedAdapter.markNoMore(adapter);
            } else {
                adapter.footer.showLoadMore();
            }
            adapter.notifyDataSetChanged();
            PagedAdapter.finishLoading(adapter);
        }
    }

    public final void onFailure(Throwable throwable) {
        adapter.footer.showLoadFailed();
        if (adapter.errorListener != null) {
            String s = "";
            if (throwable != null) {
                s = throwable.getMessage();
            }
            adapter.errorListener.onError(new Error(s));
        }
        // Loading is finished on the failure, server-error and success paths.
        PagedAdapter.finishLoading(adapter);
    }

    public final void onSuccess(Object obj) {
        // The result must be a ResTO; any other type throws ClassCastException here.
        handleResponse((ResTO)obj);
    }
}
