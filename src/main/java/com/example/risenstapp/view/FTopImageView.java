/*
 * Builds a banner image view from one ComponentsModel and hands it to the caller through
 * getImageView. The layout is inflated against the body only to get its layout params, and it is
 * not added to the body, so the caller must add it. Its minimum height is 6/11 of the window
 * width. Margins are applied only when the model gives them, as one "&&"-separated string of four
 * dip values. The image is loaded from iconUrl, and a click is routed through ActionUtil when
 * onClick is set.
 */
package com.example.risenstapp.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.route.ActionUtil;

public class FTopImageView {
    private Context context;
    private WindowsManagerUtil windowsManagerUtil;
    private ComponentsModel components;
    private View view;

    public FTopImageView(Context context, LinearLayout body,ComponentsModel components) {
        this.context = context;
        this.components = components;
        windowsManagerUtil = new WindowsManagerUtil(context);
        initView(body);
    }

    private void initView(LinearLayout body) {
        // Passing body with attachToRoot false gives the root LinearLayout params, which are
        // MarginLayoutParams, so the cast in setMargins works, while the view stays detached.
        view= LayoutInflater.from(context).inflate(R.layout.top_image_view,body,false);

        // Integer math on the window width, e.g. 1080 * 6 / 11 = 6480 / 11 = 589 px.
        view.setMinimumHeight(windowsManagerUtil.getWindowsWidth() * 6 / 11);

        if (!TextUtils.isEmpty(components.margins)) {
            // Expected form is "left&&top&&right&&bottom" in dip, e.g. "10&&0&&10&&0"; fewer than
            // four parts throws ArrayIndexOutOfBoundsException, and a non-integer part throws
            // NumberFormatException.
            String[] marginStrs = components.margins.split("&&");
            setMargins(windowsManagerUtil.dip2px(Integer.parseInt(marginStrs[0])),
                    windowsManagerUtil.dip2px(Integer.parseInt(marginStrs[1])),
                    windowsManagerUtil.dip2px(Integer.parseInt(marginStrs[2])),
                    windowsManagerUtil.dip2px(Integer.parseInt(marginStrs[3])));
        }

        if (!TextUtils.isEmpty(components.iconUrl)) {
                // The cast requires the root of top_image_view to be an ImageView.
                ShowImageUtil.getInstance().showImageView(context, components.iconUrl, (ImageView) view);

        }

            if (!TextUtils.isEmpty(components.onClick)) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Actions containing "openRSView" load a config through getConfigInfo, and
                        // all others go to setOnclick; both casts need the context to be an
                        // Activity at click time.
                        if(components.onClick.contains("openRSView"))
                        {
                            new ActionUtil((Activity) context).getConfigInfo(components.onClick, "");
                        }else {
                            new ActionUtil((Activity) context).setOnclick(components.onClick, "", null, "","");
                        }
                    }
                });
            }

    }


    /**
     * 设置边距
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    private void setMargins(int left, int top, int right, int bottom) {
        // The params come from the inflate call against body; without them the cast fails.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    public View getImageView(){
        return view;
    }
}
