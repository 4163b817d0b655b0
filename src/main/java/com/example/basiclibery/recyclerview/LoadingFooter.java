/*
 * A full-width footer view that inflates a progress bar and a text once and switches them by
 * state: Normal hides the inflated content entirely, Loading shows progress and text, TheEnd shows
 * only the text.
 */
package com.example.basiclibery.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.R;

/**
 * 列表底部的加载更多 footer：正常（不显示）、加载中、没有更多了
 */
public class LoadingFooter extends RelativeLayout {

    public enum State {
        Normal, TheEnd, Loading
    }

    private State mState = State.Normal;
    private View mContent;
    private View mProgress;
    private TextView mText;

    public LoadingFooter(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated without a parent and then added with explicit match-parent width, so the layout
        // root's own params are not used.
        mContent = View.inflate(context, R.layout.layout_loading_footer, null);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mProgress = mContent.findViewById(R.id.loading_progressbar);
        mText = (TextView) mContent.findViewById(R.id.loading_text);
        // Starts hidden, so a new footer takes no height until Loading or TheEnd is set.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                mContent.setVisibility(VISIBLE);
                mProgress.setVisibility(VISIBLE);
                mText.setText("正在加载...");
                break;
            case TheEnd:
                mContent.setVisibility(VISIBLE);
                mProgress.setVisibility(GONE);
                mText.setText("没有更多了");
                break;
            // Normal hides only mContent; progress and text keep their previous settings for the
            // next visible state.
            default:
                mContent.setVisibility(GONE);
                break;
        }
    }
}
