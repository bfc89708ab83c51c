// Stand-in for SuperRecyclerView (no registry serves it): a RecyclerView that calls its refresh
// listener when pulled down at its top, and asks its more listener for the next page once the
// last item comes within the threshold of the last visible one, and again only after new items
// arrive.
package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.internal.widget.LinearLayoutManager;

public class SuperRecyclerView extends FrameLayout {
    private static final int PULL_DP = 64;
    private final RecyclerView recyclerView;
    private final ProgressBar progress;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private OnMoreListener moreListener;
    private int threshold;
    private boolean loadingMore;
    private float downY;
    private final RecyclerView.AdapterDataObserver arrived = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            hideMoreProgress();
        }
    };

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(com.android.internal.widget.RecyclerView rv, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                int total = manager.getItemCount();
                int lastVisible = manager.findLastVisibleItemPosition();
                if (moreListener != null && !loadingMore && total > 0 && total - 1 - lastVisible <= threshold) {
                    loadingMore = true;
                    progress.setVisibility(VISIBLE);
                    moreListener.onMoreAsked(total, threshold, lastVisible);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && refreshListener != null
                && e.getY() - downY > PULL_DP * getResources().getDisplayMetrics().density
                && !recyclerView.canScrollVertically(-1)) {
            setRefreshing(true);
            refreshListener.onRefresh();
        }
        return super.dispatchTouchEvent(e);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        adapter.registerAdapterDataObserver(arrived);
        recyclerView.setAdapter(adapter);
        hideMoreProgress();
    }

    public void setRefreshing(boolean refreshing) {
        progress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setupMoreListener(OnMoreListener listener, int max) {
        moreListener = listener;
        threshold = max;
    }

    public void removeMoreListener() {
        moreListener = null;
    }

    public void hideMoreProgress() {
        loadingMore = false;
        progress.setVisibility(GONE);
    }

    public void setRefreshingColorResources(int... colorRes) {
        progress.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorRes[0])));
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        recyclerView.addOnItemTouchListener(listener);
    }
}
