/*
 * Wraps the lab_title_view layout, made of a coloured marker view and a title text. It offers
 * setters for their colours, the title's text and style, and the root's background, padding and
 * margins. The caller adds getView to its own layout.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.risenstapp.R;

public class LabTitleView {

    private Context context;
    private View view;
    private TextView labTitle;
    private View labView;


    public LabTitleView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.lab_title_view,null);
        labView = view.findViewById(R.id.lab_view);
        labTitle = view.findViewById(R.id.lab_title);
    }

    public View getView() {
        return view;
    }

    public void setLabView(int rgb) {
        labView.setBackgroundColor(rgb);
    }

    public void setLabTitle(String title) {
        labTitle.setText(title);
    }

    public void setTitleFontColor(int rgb) {
        labTitle.setTextColor(rgb);
    }

    /**
     * Only the value bold has an effect: it turns on fake bold on the title's paint, and nothing
     * here turns it off again.
     */
    public void setTextStyle(String style) {
        if ("bold".equals(style)) {
            setTextStyleToBold();
        }
    }

    public void setViewColor(int rgb) {
        view.setBackgroundColor(rgb);
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        view.setPadding(left,top,right,bottom);
    }

    /**
     * The view was inflated without a parent, so getLayoutParams is null until it has been added
     * to one. Call this only after that, and only when the parent's params are MarginLayoutParams,
     * or the cast fails.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(left,top,right,bottom);
        view.setLayoutParams(layoutParams);
    }

    private void setTextStyleToBold() {
        labTitle.getPaint().setFakeBoldText(true);
    }
}
