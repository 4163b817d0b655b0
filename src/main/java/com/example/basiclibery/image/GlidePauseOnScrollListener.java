/*
 * List scroll listener that pauses Glide requests for the list's context during a fling and
 * resumes them once the list comes to rest.
 */
package com.example.basiclibery.image;

import android.widget.AbsListView;

import com.bumptech.glide.Glide;

public class GlidePauseOnScrollListener implements AbsListView.OnScrollListener {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // SCROLL_STATE_TOUCH_SCROLL has no case, so loading continues while a finger drags the
        // list.
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                // Glide.with can throw, e.g. for a destroyed activity; the exception is printed
                // instead of propagated.
                try{
                    if (view.getContext() != null){
                        Glide.with(view.getContext()).pauseRequests();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case SCROLL_STATE_IDLE:
                try{
                    if (view.getContext() != null){
                        Glide.with(view.getContext()).resumeRequests();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
