/*
 * Horizontal scroller that snaps to pages: each child of its single content ViewGroup is one page,
 * and currentPage records the page last scrolled to. On release, onTouchEvent first lets the base
 * class run. If that triggered fling, the overridden fling moves one page in the fling direction;
 * otherwise the view settles on the page nearest the current offset. All movement goes through
 * scrollToPage, which clamps the index and smooth-scrolls.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 按页滑动的横向 ScrollView：唯一子布局中的每个子 View 是一页（如 表单 / 流程，内容 / 侧滑菜单），
 * 松手后停在最近的一页，快速滑动时翻到前一页或后一页。
 */
public class MyScrollView extends HorizontalScrollView {

    /** 当前所在页，0 为第一页 */
    public int currentPage = 0;
    /**
     * Set by fling while the base class handles a release, so onTouchEvent can skip the
     * nearest-page snap.
     */
    private boolean flung;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 回到前一页 */
    public void prePage() {
        if (currentPage > 0) {
            scrollToPage(currentPage - 1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared before super so that only a fling raised by this same release counts.
            flung = false;
            boolean result = super.onTouchEvent(ev);
            if (!flung) {
                scrollToPage(nearestPage());
            }
            return result;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityX) {
        flung = true;
        // Positive velocity moves toward larger scroll X, which is the next page. Out-of-range
        // pages are clamped in scrollToPage, so a backward fling on page 0 stays on page 0.
        scrollToPage(velocityX > 0 ? currentPage + 1 : currentPage - 1);
    }

    private int pageCount() {
        View content = getChildAt(0);
        return content instanceof ViewGroup ? ((ViewGroup) content).getChildCount() : 0;
    }

    /** 第 page 页的滑动位置；最后一页可能比屏幕窄，不超过最大可滑动距离 */
    private int pageScrollX(int page) {
        // Callers reach this only when pageCount() is positive and page is in range, so the cast
        // below holds.
        View content = getChildAt(0);
        int maxScroll = Math.max(0, content.getWidth() - getWidth());
        // Example: pages 1080, 1080 and 600 wide in a 1080 view give content 2760 and maxScroll
        // 1680, so page 2 maps to 1680, not to its left edge at 2160.
        return Math.min(((ViewGroup) content).getChildAt(page).getLeft(), maxScroll);
    }

    private int nearestPage() {
        int page = 0;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < pageCount(); i++) {
            int distance = Math.abs(getScrollX() - pageScrollX(i));
            // The strict < means a tie keeps the earlier page.
            if (distance < best) {
                best = distance;
                page = i;
            }
        }
        return page;
    }

    private void scrollToPage(int page) {
        int count = pageCount();
        if (count == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, count - 1));
        smoothScrollTo(pageScrollX(currentPage), 0);
    }
}
