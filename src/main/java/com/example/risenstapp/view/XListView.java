/*
 * Turns a ListView into a pull-to-refresh, load-more list with two extra rows: a header row whose
 * height follows the finger, and a footer row that shows the load state. onTouchEvent grows or
 * shrinks the header while the list is at its top, and on release either starts a refresh or
 * collapses the header. onScrollStateChanged and the footer click both go to startLoadMore.
 * mPullRefreshing and mPullLoading block each other, and also block repeat triggers, until
 * stopRefresh or stopLoadMore clears them.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.risenstapp.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 顶部下拉超过 header 高度后松开即刷新（onRefresh）；滑动到底部停下或点击 footer 即加载更多（onLoadMore）。
 * 数据返回后由调用方 stopRefresh / stopLoadMore 结束状态。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉距离与 header 伸出高度之比 */
    private final static float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no gesture is in progress. The first event of the next gesture seeds it even if
     * ACTION_DOWN went elsewhere, so the first MOVE always has a baseline.
     */
    private float mLastY = -1;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderContainer;
    private View mHeaderContent;
    private View mHeaderProgress;
    private TextView mHeaderHint;
    /**
     * Threshold taken from the header content's layout height. On release the visible header must
     * be taller than this to start a refresh, and the header holds this height while refreshing.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private View mFooterContent;
    private View mFooterProgress;
    private TextView mFooterHint;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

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
        // Goes through super because the overridden setOnScrollListener only stores the caller's
        // listener for forwarding.
        super.setOnScrollListener(this);
        // header 的可见高度由 mHeaderContainer 的高度控制（0 时隐藏），外层随之包裹
        LinearLayout headerView = new LinearLayout(context);
        mHeaderContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, headerView, false);
        headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
        mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
        // Added as non-selectable, so it counts in getHeaderViewsCount but never reports an item
        // click.
        addHeaderView(headerView, null, false);

        // Inflated against this list only to get layout params; setAdapter attaches it.
        mFooterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Load-more starts disabled, with the footer content hidden until the caller enables it.
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // footer 只加一次，且要在 setAdapter 之前加
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /** 是否允许下拉刷新 */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE rather than GONE keeps the content's layout. With refresh off, onTouchEvent
        // never grows the header.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /** 是否允许加载更多（还有下一页时为 true） */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Clearing mPullLoading means a later enable shows the idle footer text instead of a
            // stale loading state.
            mPullLoading = false;
            mFooterContent.setVisibility(View.GONE);
        } else {
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterLoading(mPullLoading);
        }
    }

    /** 结束刷新状态，收起 header */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText("下拉刷新");
            setHeaderVisibleHeight(0);
        }
    }

    /** 结束加载更多状态 */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterLoading(false);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        // 调用方把 position 直接当作数据下标，这里去掉下拉刷新 header 所占的位置
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header view, tapping the first data row gives position 1, and the
                // listener receives 0.
                listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // XListView 自己监听滚动，调用方的监听器由它转发
        mScrollListener = l;
    }

    private void setFooterLoading(boolean loading) {
        mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mFooterHint.setText(loading ? "正在加载..." : "查看更多");
    }

    private void startLoadMore() {
        // Ignored while disabled, while a load is running or during a refresh, so onLoadMore fires
        // once per load.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        setFooterLoading(true);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Negative heights clamp to 0, so dragging up past the top just hides the header.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // The delta is truncated to int. A 1 px finger move divided by 1.8 gives 0.55, which adds
        // nothing.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps the list on its first row so the growing header stays on screen.
        setSelection(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Acts only while the header row is at the top and the header is either already
                // showing, so upward moves shrink it, or being pulled down. For example, a 90 px
                // downward move adds 50 px.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    // Consumes the move so the list does not also scroll under the finger.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so a cancelled drag past the threshold still starts a
            // refresh.
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > 0) {
                    // A running load blocks the refresh, and the header then collapses instead.
                    if (getHeaderVisibleHeight() > mHeaderViewHeight && !mPullLoading) {
                        mPullRefreshing = true;
                        mHeaderProgress.setVisibility(View.VISIBLE);
                        mHeaderHint.setText("正在刷新...");
                        // The header stays at full height until stopRefresh.
                        setHeaderVisibleHeight(mHeaderViewHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动到最后一行并停下时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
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

    /** 刷新、加载更多的回调 */
    public interface IXListViewListener {
        /**
         * Called on the UI thread from onTouchEvent. Further pulls are ignored until stopRefresh.
         */
        void onRefresh();

        /**
         * Called from a footer click or when scrolling stops at the end. It will not fire again
         * until stopLoadMore.
         */
        void onLoadMore();
    }
}
