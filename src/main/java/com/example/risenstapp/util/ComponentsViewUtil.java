/*
 * Builds one child view from a ComponentsModel by matching its component name against four known
 * kinds. The two list kinds first turn the page's JSON into rows with AnalyseJsonUtil.analyseJson,
 * then pass those rows to their view class. Each view class is given the context, the parent
 * layout and the model, and its view is returned.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.view.FHorizontalListView;
import com.example.risenstapp.view.FLabTitleView;
import com.example.risenstapp.view.FTopImageView;
import com.example.risenstapp.view.FVerticalListView;
import com.example.risenstapp.view.timeselector.Utils.TextUtil;

import java.util.List;
import java.util.Map;

/**
 * 公用组件列表
 */
public class ComponentsViewUtil {


    /**
     * Returns null for an unknown component name, or for a list component whose data field is
     * empty, so callers must handle null.
     */
    public static View setContentView(Context mContext, LinearLayout Parentlayout,ComponentsModel contents,String data) {
        View subview = null;
        if ("labTitleView".equals(contents.component)) {
            FLabTitleView labTitle = new FLabTitleView(mContext, Parentlayout, contents);
            subview = labTitle.getView();
            return subview;
        } else if ("verticalListView".equals(contents.component)) {
            if (!TextUtil.isEmpty(contents.data)) {
                // The key is converted here and converted again inside analyseJson, so
                // contents.data goes through StringUtil.getConfigKey twice.
                List<Map<String, String>> listDatas = AnalyseJsonUtil.analyseJson(StringUtil.getConfigKey(contents.data), data);
                FVerticalListView verticalListView = new FVerticalListView(mContext, Parentlayout, contents, listDatas);
                subview = verticalListView.getView();
                return subview;
            }
        } else if ("topImageView".equals(contents.component)) {
            FTopImageView p = new FTopImageView(mContext, Parentlayout, contents);
            // This view class is read through getImageView rather than getView.
            subview = p.getImageView();
            return subview;
        } else if ("horizontalListView".equals(contents.component)) {
            if (!TextUtil.isEmpty(contents.data)) {
                List<Map<String, String>> listDats = AnalyseJsonUtil.analyseJson(StringUtil.getConfigKey(contents.data), data);
                FHorizontalListView p = new FHorizontalListView(mContext, Parentlayout, contents, listDats);
                subview = p.getView();
                return subview;
            }
        }
        return subview;
    }

}
