/*
 * Extends ListView with pull-to-refresh and load-more, driven by touch and scroll events.
 * onTouchEvent tracks the finger from ACTION_DOWN and shows the header text while the list is at
 * its top. A release past PULL_HEIGHT sets the refreshing flag and calls onRefresh, and
 * setRefreshTime ends that state. Reaching idle at the last row, or tapping the footer, calls
 * onLoadMore once; the loading flag is cleared by setPullLoadEnable or by an adapter change. The
 * view registers itself as its own scroll listener and forwards events to any listener the caller
 * sets.
 */
package com.dradevo.external.XListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down refresh header (always row 0, so item positions start at 1) and a
 * load-more footer. Pulling the header down past its height calls onRefresh; scrolling to the
 * end, or tapping the footer, calls onLoadMore while loading is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private static final int PULL_HEIGHT = 60;   // px the header must be pulled to refresh

    private IXListViewListener mListViewListener;
    /**
     * Passed back in both listener calls, so one listener can serve several lists.
     */
    private int listenerId;
    private OnScrollListener mScrollListener;    // the caller's own scroll listener

    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    private TextView mFooterText;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mFooterAdded = false;
    /**
     * Raw Y of the last ACTION_DOWN. -1 means no gesture is being tracked, which blocks both the
     * move branch and the release branch.
     */
    private float mLastY = -1;
    /**
     * Time of the last setRefreshTime call as HH:mm:ss. It stays null until then, and while null
     * the header text has no last-update suffix.
     */
    private String refreshTime;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Calls super directly because the override below only stores the caller's listener. This
        // object must receive the list's real scroll callbacks to detect load-more.
        super.setOnScrollListener(this);
        mHeaderView = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setVisibility(View.GONE);
        mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added as the first header, so adapter item n sits at list position n + 1.
        // getFirstVisiblePosition() == 0 therefore means the header row is on screen and the list
        // is at its top.
        addHeaderView(mHeaderView, null, false);
        // The footer text is created here but only added to the list in setAdapter.
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setPadding(0, 20, 0, 20);
        mFooterText.setVisibility(View.GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, after the rows
        if (!mFooterAdded) {
            // The flag stops a second setAdapter call from adding another footer.
            mFooterAdded = true;
            LinearLayout footer = new LinearLayout(getContext());
            footer.addView(mFooterText, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            addFooterView(footer, null, false);
        }
        if (adapter != null) {
            // Any notifyDataSetChanged on the adapter ends a running load and restores the footer
            // text, so the listener need not call back after it appends rows.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    stopLoadMore();
                }
            });
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener, int id) {
        mListViewListener = listener;
        listenerId = id;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Turning refresh off also cancels a refresh in progress and hides the header. Turning it
        // on leaves the current state unchanged.
        if (!enable) {
            mPullRefreshing = false;
            mHeaderText.setVisibility(View.GONE);
        }
    }

    /**
     * Turns loading more on or off. When off, a non-empty tag shows the "no more data" line
     * under the rows; an empty tag hides the footer.
     */
    public void setPullLoadEnable(boolean enable, String tag) {
        mEnablePullLoad = enable;
        // Every call clears the loading flag, so this is one way the listener ends a load,
        // including the case where it reports no more data.
        mPullLoading = false;
        if (enable) {
            mFooterText.setText("查看更多");
            mFooterText.setVisibility(View.VISIBLE);
        } else if (tag != null && tag.length() > 0) {
            mFooterText.setText("没有更多数据了");
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            mFooterText.setVisibility(View.GONE);
        }
    }

    /** Marks the list as just refreshed: ends a running refresh and keeps the time shown. */
    public void setRefreshTime() {
        refreshTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        mPullRefreshing = false;
        mHeaderText.setVisibility(View.GONE);
    }

    private void startLoadMore() {
        // Footer taps and an idle scroll at the end both land here. The guard keeps a second
        // onLoadMore from firing while one is running.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterText.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore(listenerId);
        }
    }

    /** A load ends when the listener calls setPullLoadEnable or the adapter's rows change. */
    private void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // If loading was disabled in the meantime, the footer keeps the text that
            // setPullLoadEnable chose.
            if (mEnablePullLoad) {
                mFooterText.setText("查看更多");
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a refresh runs, touches are not tracked, so a new pull can only start after
        // setRefreshTime or setPullRefreshEnable(false) clears mPullRefreshing. The event always
        // reaches super, so the list still scrolls.
        if (mEnablePullRefresh && !mPullRefreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: a down at raw Y 300 followed by a move to 380 gives 80 > 60, so the
                    // release prompt shows. A move to 340 gives 40, so the pull prompt shows with
                    // the last refresh time, if there is one.
                    if (mLastY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - mLastY > 0) {
                        mHeaderText.setVisibility(View.VISIBLE);
                        mHeaderText.setText(ev.getRawY() - mLastY > PULL_HEIGHT ? "松开刷新数据"
                                : "下拉刷新" + (refreshTime == null ? "" : " 上次更新: " + refreshTime));
                    }
                    break;
                // Any action other than down or move ends the gesture, including ACTION_UP and
                // ACTION_CANCEL. Past PULL_HEIGHT it starts a refresh; otherwise it hides the
                // header.
                default:
                    if (mLastY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - mLastY > PULL_HEIGHT) {
                        mPullRefreshing = true;
                        mHeaderText.setText("正在刷新...");
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh(listenerId);
                        }
                    } else {
                        mHeaderText.setVisibility(View.GONE);
                    }
                    // Reset here so that a later move without a fresh down is ignored.
                    mLastY = -1;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener, so this view stays registered as the list's real scroll
        // listener.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and the footer, so the last position is the footer. Going
        // idle with the footer in view triggers load-more.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 实现这个接口来获取刷新/加载更多的事件; id is the one given to setXListViewListener.
     */
    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }
}
