/*
 * Turns touch gestures over the wrapped list into a pull-to-refresh header and a load-more footer,
 * both built by the view holder. onInterceptTouchEvent watches the list's gestures: it takes over
 * a downward drag that starts at the list's top, and it only triggers load-more, without taking
 * over, on an upward drag at the bottom. Once it has taken over, onTouchEvent sizes the header to
 * half the finger's travel, and on release it either starts a refresh or collapses the header.
 * setRefreshViewHolder must run after the layout's child is inflated and before gestures matter;
 * until then, touches pass through untouched. The refreshing flag blocks further pulls until
 * endRefreshing clears it.
 */
package com.sollelix.ccra.view.MyRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps one scrolling list (its only child in the layout file). Pulling the list down from its top
 * past the holder's refresh height starts a refresh; an upward drag at its bottom asks the
 * delegate to load more when the holder allows it. The holder's showEndLogo ends both.
 */
public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * Returns whether more is being loaded; the loading-more footer shows until showEndLogo.
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshLayoutDelegate delegate;
    private BGAStickinessRefreshViewHolder holder;
    private View header, footer, content;
    private int touchSlop;
    private float downY;
    /**
     * askedMore allows at most one load-more request per gesture and is reset on each ACTION_DOWN.
     */
    private boolean refreshing, askedMore;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(BGAStickinessRefreshViewHolder holder) {
        this.holder = holder;
        // Child 0 must be the list itself, so this must be called after inflation and before any
        // view is inserted in front of it.
        content = getChildAt(0);
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        // A height of 0 with weight 1 gives the list whatever space the header and footer leave.
        lp.height = 0;
        lp.weight = 1;
        header = holder.getRefreshHeaderView();
        LayoutParams hp = new LayoutParams(holder.getHeaderWidth(), 0);
        hp.gravity = Gravity.CENTER_HORIZONTAL;
        // The header goes in at index 0, above the list, starting at height 0 so it is hidden; the
        // footer is appended below the list.
        addView(header, 0, hp);
        footer = holder.getLoadMoreFooterView();
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (holder == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            askedMore = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // canScrollVertically(-1) is false only when the list is at its top. Resetting downY
            // makes the header height in onTouchEvent count from the takeover point, so the slop
            // distance is not added to the pull.
            if (!refreshing && dy > touchSlop && !content.canScrollVertically(-1)) {
                downY = ev.getY();
                return true;
            }
            if (dy < -touchSlop && !askedMore && holder.loadingMoreEnabled && delegate != null
                    && !content.canScrollVertically(1)) {
                askedMore = true;
                // The footer appears only when the delegate reports that it is actually loading.
                if (delegate.onBGARefreshLayoutBeginLoadingMore(this)) footer.setVisibility(VISIBLE);
            }
        }
        // Load-more returns false, so the list keeps receiving and scrolling with the gesture.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (holder == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The header follows half the finger's travel: a finger 300 px below the takeover
                // point gives a 150 px header, before clamping.
                if (!refreshing) setHeaderHeight((int) ((ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    // At density 1 the refresh height is 60 px, so the finger must have moved at
                    // least 120 px past the takeover point for the release to start a refresh.
                    if (header.getLayoutParams().height >= holder.getRefreshHeight()) {
                        beginRefreshing();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        // Clamped to between 0 and twice the refresh height; at density 2 that is 0 to 240 px.
        height = Math.max(0, Math.min(height, holder.getRefreshHeight() * 2));
        header.getLayoutParams().height = height;
        header.requestLayout();
        // The fraction runs from 0 to 2, so the holder's image turns up to two full rotations.
        holder.onPull((float) height / holder.getRefreshHeight());
    }

    private void beginRefreshing() {
        refreshing = true;
        // While refreshing, the header rests at exactly the refresh height until endRefreshing.
        setHeaderHeight(holder.getRefreshHeight());
        holder.onRefreshing();
        if (delegate != null) delegate.onBGARefreshLayoutBeginRefreshing(this);
    }

    /**
     * Ends a refresh or a load-more and hides the header and footer.
     */
    public void endRefreshing() {
        // The flag is cleared before the holder check, so the state resets even when no holder is
        // set.
        refreshing = false;
        if (holder == null) return;
        holder.onEnd();
        setHeaderHeight(0);
        footer.setVisibility(GONE);
    }
}
