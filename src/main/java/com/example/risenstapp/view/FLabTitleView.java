/*
 * Builds a section title row from a component config: a coloured left block, a title text and the
 * row itself. The constructor inflates the row and applies the background, title, block colour,
 * bold style, padding and margins through setData. getView() returns the row for the caller to
 * add, with the margins already in its layout params.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.formview.ComponentsModel;

public class FLabTitleView {

    private View view;//父布局
    private Context context;
    private View labView;
    private TextView labTitle;
    private ComponentsModel components;
    private WindowsManagerUtil windowsManagerUtil;

    public FLabTitleView(Context context, LinearLayout linearLayout, ComponentsModel components) {
        this.context = context;
        this.components = components;
        windowsManagerUtil = new WindowsManagerUtil(context);
        initView(linearLayout);
    }

    private void initView(LinearLayout linearLayout) {
        // Passing linearLayout as root without attaching gives the row LinearLayout.LayoutParams,
        // which extend MarginLayoutParams; the cast in setMargins relies on this.
        view = LayoutInflater.from(context).inflate(R.layout.lab_title_view, linearLayout, false);
        labView = view.findViewById(R.id.lab_view);
        labTitle = (TextView) view.findViewById(R.id.lab_title);
        setData();
    }

    private void setData() {
        if (!TextUtils.isEmpty(components.backgroundColor)) {
            // view 背景色
            view.setBackgroundColor(Color.parseColor(components.backgroundColor));
        }
        if (!TextUtils.isEmpty(components.title)) {
            // labTitle 标题
            labTitle.setText(components.title);
        }
        // leftShape is read as a colour string and painted onto the left block.
        if (!TextUtils.isEmpty(components.leftShape)) {
            // 左侧块
            labView.setBackgroundColor(Color.parseColor(components.leftShape));
        }
        if (!TextUtils.isEmpty(components.textStyle)) {
            setTextStyle(components.textStyle);
        }
        // padding
        if (!TextUtils.isEmpty(components.padding)) {
            // The format is four integers in dp joined by "&&", in left, top, right, bottom order,
            // e.g. "10&&5&&10&&5", and each is converted with dip2px. Fewer than four parts are
            // ignored, parts past the fourth go unused, and a non-integer part throws
            // NumberFormatException.
            String[] padding = components.padding.split("&&");
            if (padding.length > 3) {
                setViewPadding(windowsManagerUtil.dip2px(Integer.parseInt(padding[0]))
                        , windowsManagerUtil.dip2px(Integer.parseInt(padding[1]))
                        , windowsManagerUtil.dip2px(Integer.parseInt(padding[2]))
                        , windowsManagerUtil.dip2px(Integer.parseInt(padding[3])));
            }
        }
        // margins
        if (!TextUtils.isEmpty(components.margins)) {
            // Same "&&" format and order as padding, but applied to the layout params instead.
            String[] margins = components.margins.split("&&");
            if (margins.length > 3) {
                setMargins(windowsManagerUtil.dip2px(Integer.parseInt(margins[0]))
                        , windowsManagerUtil.dip2px(Integer.parseInt(margins[1]))
                        , windowsManagerUtil.dip2px(Integer.parseInt(margins[2]))
                        , windowsManagerUtil.dip2px(Integer.parseInt(margins[3])));
            }
        }
    }

    private void setViewPadding(int i, int i1, int i2, int i3) {
        view.setPadding(i, i1, i2, i3);
    }

    private void setMargins(int i, int i1, int i2, int i3) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(i, i1, i2, i3);
        // Setting the params again makes the view take the new margins.
        view.setLayoutParams(params);
    }

    public void setTextStyle(String type) {
        // Only "bold" has an effect; other values are ignored.
        if ("bold".equals(type)) {
            // 加粗
            setTextStyleToBold();
        }
    }

    private void setTextStyleToBold() {
        // Fake bold thickens the strokes through the paint instead of switching typeface.
        labTitle.getPaint().setFakeBoldText(true);
    }

    public View getView() {
        return view;
    }
}
