package com.dorrevik.widget.paging;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The footer below a paged list. It tells whether a page is loading, more can be loaded, the
 * last load failed, or there is no more.
 */
public class PagingFooter extends TextView {
    public static final String LOADING = "Loading...";
    public static final String LOAD_MORE = "Load more";
    public static final String LOAD_FAILED = "Load failed, tap to retry";
    public static final String NO_MORE = "No more";

    public PagingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        showLoadMore();
    }

    public void showLoading() {
        setText(LOADING);
    }

    public void showLoadMore() {
        setText(LOAD_MORE);
    }

    public void showLoadFailed() {
        setText(LOAD_FAILED);
    }

    public void showNoMore() {
        setText(NO_MORE);
    }
}
