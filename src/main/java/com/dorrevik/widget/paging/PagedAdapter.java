package com.dorrevik.widget.paging;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.android.base.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that loads its items a page at a time. A list screen implements requestPage,
 * which asks its server for one page and answers the callback with a ResTO, and puts footer
 * below its list. A tap on the footer loads the next page.
 */
public abstract class PagedAdapter extends BaseAdapter {
    public static final int PAGE_SIZE = 10;

    public interface ErrorListener {
        void onError(Error error);
    }

    final Context context;
    final List<Object> items = new ArrayList<Object>();
    int pageIndex = 0;
    public final PagingFooter footer;
    public ErrorListener errorListener = null;
    private boolean loading = false;
    private boolean noMore = false;

    public PagedAdapter(Context context) {
        this.context = context;
        footer = new PagingFooter(context);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
    }

    /** Asks the server for page pageIndex, of pageSize items, and answers callback. */
    protected abstract void requestPage(int pageIndex, int pageSize, RequestCallback callback);

    public void loadNextPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        footer.showLoading();
        requestPage(pageIndex, PAGE_SIZE, new PageLoadCallback(this));
    }

    void showError(int errorCode, String errorMsg) {
        Toast.makeText(context, errorMsg != null ? errorMsg : "Error " + errorCode, Toast.LENGTH_SHORT).show();
    }

    static void markNoMore(PagedAdapter adapter) {
        adapter.noMore = true;
        adapter.footer.showNoMore();
    }

    static void finishLoading(PagedAdapter adapter) {
        adapter.loading = false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(String.valueOf(items.get(position)));
        return view;
    }
}
