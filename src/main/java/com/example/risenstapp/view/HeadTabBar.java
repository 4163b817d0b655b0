/*
 * Top navigation bar that inflates view_headtabbar into this RelativeLayout and sets it up from a
 * TopModel: background colour, a left back button, a right button that steps through switch items,
 * and a row of title tabs. setTopInfo does all of this and builds the tabs; setTabChange repeats
 * the background, left-button and right-button steps but leaves the tabs alone. The right button's
 * position in its item list is kept in temp, and the selected tab's underline and title are kept
 * in vBottomFgx and selectTvTitle, which tab clicks swap. RightClickListener and
 * TitleTabClickListener are read when a click happens, so they may be set before or after
 * setTopInfo.
 */
package com.example.risenstapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.top.TopModel;
import com.example.risenstapp.config.top.TopSwitchItemModel;
import com.example.risenstapp.config.top.TopTitleTabModel;
import com.example.risenstapp.util.StringUtil;

import java.util.List;

/**
 * 顶部导航栏
 */
public class HeadTabBar extends RelativeLayout {

    private Context mContext;
    private View view;
    private TextView tvBack;
    private TextView ivRight;
    private IndexDictionaries mIndexDictionaries;
    private RightClickListener rightClickListener;
    /**
     * setTopInfo and setTabChange reset this to 0. The right button's click handler reads it to
     * find the current item and then overwrites it with the index it switched to.
     */
    int temp = 0;//右侧按钮当前显示项的下标
    private TitleTabClickListener titleTabClickListener;
    private LinearLayout ll_tabmenus;
    private HorizontalScrollView hsv_tab;
    /**
     * vBottomFgx and selectTvTitle hold the selected tab's underline and title. They stay null
     * until addHeadMenus builds at least one tab, and every tab click replaces them.
     */
    private View vBottomFgx;
    private TextView selectTvTitle;

    public HeadTabBar(Context context) {
        this(context, null);
    }

    public HeadTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        mIndexDictionaries = new IndexDictionaries();
        // The layout is inflated with no parent, so its root's layout_* attributes are dropped and
        // addView below gives it default parameters. initView must come after this because it
        // looks up children in view.
        view = LayoutInflater.from(context).inflate(R.layout.view_headtabbar, null);
        initView();
        addView(view);
    }

    private void initView() {

        tvBack = (TextView) view.findViewById(R.id.tvBack);
        ivRight = (TextView) view.findViewById(R.id.ivRight);
        ll_tabmenus = (LinearLayout) view.findViewById(R.id.ll_tabmenus);
        hsv_tab = (HorizontalScrollView) view.findViewById(R.id.hsv_tab);
    }

    /**
     * 设置左边按键点击监听
     */
    public void setLeftClickListener(OnClickListener l) {
        tvBack.setOnClickListener(l);
    }

    /**
     * 设置右边按键点击监听
     */
    public void setRightClickListener(RightClickListener l) {
        this.rightClickListener = l;
    }

    public void setTitleTabClickListener(TitleTabClickListener titleTabClickListener) {
        this.titleTabClickListener = titleTabClickListener;
    }

    /**
     * 设置返回键显示与隐藏
     */
    public void setBackIsHide(boolean isHide) {
        if (isHide) {
            tvBack.setVisibility(INVISIBLE);
        } else {
            tvBack.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右边按钮显示与隐藏
     */
    public void setRightIsHide(boolean isHide) {
        if (isHide) {
            ivRight.setVisibility(INVISIBLE);
        } else {
            ivRight.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右边按钮背景
     */
    public void setRightBackground(int res) {
        ivRight.setBackgroundResource(res);
    }

    public void setRightTextColor(int color) {
        ivRight.setTextColor(color);
    }

    /**
     * 设置左上角按钮字体颜色
     */
    public void setLeftTextColor(int color) {

        tvBack.setTextColor(color);
    }

    /**
     * 设置左边按钮文字
     */
    public void setLeftText(String edtTitle) {
        tvBack.setText(edtTitle);
    }

    /**
     * An imageId of 0 removes any left icon. Any other id gets fixed bounds of 45 by 50 pixels,
     * because setCompoundDrawables draws with the bounds exactly as set.
     */
    public void setLeftText(String edtTitle, int imageId) {
        tvBack.setText(edtTitle);
        //得到要操作的drawable
        if (imageId == 0) {
            tvBack.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(imageId);
            //设置图标大小
            drawable.setBounds(0, 0, 45, 50);
            tvBack.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 设置右边按钮图标
     */
    public void setRightIcon(int imageResourceId) {
        Drawable drawable = mContext.getResources().getDrawable(imageResourceId);

        // 获取图片的高度和宽度

        int width = drawable.getMinimumWidth();
        int height = drawable.getMinimumHeight();
        // The bounds are set to the drawable's own minimum size, since setCompoundDrawables uses
        // whatever bounds the drawable already has.
        drawable.setBounds(0, 0, width, height);
        ivRight.setCompoundDrawables(null, null, drawable, null);

    }

    /**
     * 设置右边字体内容
     */
    @SuppressLint("NewApi")
    public void setTvRightText(String rightText) {
        ivRight.setText(rightText);
        // Setting text also removes the right button's background, so setRightBackground has to be
        // called after this to keep one.
        ivRight.setBackground(null);
    }

    /**
     * This takes a colour int rather than a Drawable, and it paints the inflated child rather than
     * this RelativeLayout.
     */
    public void setBackground(int color) {
        view.setBackgroundColor(color);
    }

    /**
     * The resource is applied to the inflated child instead of this container.
     */
    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        view.setBackgroundResource(resid);
    }


    /**
     * 标题栏初始化
     */
    public void setTopInfo(final TopModel top){
        if (top == null) {
            return;
        }
        //背景色设置
        if (top.backgroundCcolor != null && !"".equals(top.backgroundCcolor)) {
            view.setBackgroundColor(Color.parseColor(top.backgroundCcolor));
        }

        if (top.leftButton != null) {
            setBackIsHide(false);

            // An icon is set only when backgroundCcolor is non-null, even if it is empty. The
            // iconUrl key is mapped to a drawable id through mIndexDictionaries, or the white back
            // icon is used when there is no key, and a mapped value of 0 clears the icon. With no
            // background colour, only a non-empty caption is applied.
            if (top.backgroundCcolor != null) {
                if (!TextUtils.isEmpty(top.leftButton.iconUrl)) {
                    setLeftText(top.leftButton.caption, mIndexDictionaries.getMapV(String.valueOf(top.leftButton.iconUrl)));
                } else {
                    setLeftText(top.leftButton.caption, R.mipmap.bg_white_back);
                }
            } else {
                if (!TextUtils.isEmpty(top.leftButton.caption)) {
                    setLeftText(top.leftButton.caption);
                }
            }
            if (!TextUtils.isEmpty(top.leftButton.fontColor)) {
                setLeftTextColor(Color.parseColor(top.leftButton.fontColor));
            }
        } else {
            setBackIsHide(true);
        }

        // The right button starts on the first item every time. A click reads the current item's
        // onClick string and moves to the first item in list order whose type is a substring of
        // it. Example: items are (type list, onClick map) and (type map, onClick list) with temp
        // 0. currentType is map, item 0 is skipped, item 1 matches, so it is shown and passed to
        // rightClickListener, and temp becomes 1. If no item matches, the click changes nothing.
        if (top.modelSwitchButton != null && top.modelSwitchButton.items!= null && top.modelSwitchButton.items.size() > 0) {
            temp = 0;
            switchItem(top.modelSwitchButton.items.get(temp));
            ivRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String currentType = top.modelSwitchButton.items.get(temp).onClick;
                    for (int i = 0; i < top.modelSwitchButton.items.size(); i++) {
                        TopSwitchItemModel topSwitchItemModel = top.modelSwitchButton.items.get(i);
                        if (!currentType.contains(topSwitchItemModel.type)) {
                            continue;
                        }
                        switchItem(topSwitchItemModel);

                        if (rightClickListener != null) {
                            rightClickListener.onClick(topSwitchItemModel);
                        }
                        temp = i;
                        break;
                    }

                }
            });
        }
        // The tabs are appended to ll_tabmenus, and any children already there are not removed
        // first.
        addHeadMenus(top);
    }

    /**
     * This does the same background, left-button and right-button setup as setTopInfo, but leaves
     * the title tabs and their selection as they are.
     */
    public void setTabChange(final TopModel top){
        if (top == null) {
            return;
        }
        //背景色设置
        if (top.backgroundCcolor != null && !"".equals(top.backgroundCcolor)) {
            view.setBackgroundColor(Color.parseColor(top.backgroundCcolor));
        }
        if (top.leftButton != null) {
            setBackIsHide(false);
            if (top.backgroundCcolor != null) {
                if (!TextUtils.isEmpty(top.leftButton.iconUrl)) {
                    setLeftText(top.leftButton.caption, mIndexDictionaries.getMapV(String.valueOf(top.leftButton.iconUrl)));
                } else {
                    setLeftText(top.leftButton.caption, R.mipmap.bg_white_back);
                }
            } else {
                if (!TextUtils.isEmpty(top.leftButton.caption)) {
                    setLeftText(top.leftButton.caption);
                }
            }
            if (!TextUtils.isEmpty(top.leftButton.fontColor)) {
                setLeftTextColor(Color.parseColor(top.leftButton.fontColor));
            }
        } else {
            setBackIsHide(true);
        }

        if (top.modelSwitchButton != null && top.modelSwitchButton.items!= null && top.modelSwitchButton.items.size() > 0) {
            temp = 0;
            switchItem(top.modelSwitchButton.items.get(temp));
            ivRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String currentType = top.modelSwitchButton.items.get(temp).onClick;
                    for (int i = 0; i < top.modelSwitchButton.items.size(); i++) {
                        TopSwitchItemModel topSwitchItemModel = top.modelSwitchButton.items.get(i);
                        if (!currentType.contains(topSwitchItemModel.type)) {
                            continue;
                        }
                        switchItem(topSwitchItemModel);
                        if (rightClickListener != null) {
                            rightClickListener.onClick(topSwitchItemModel);
                        }
                        temp = i;
                        break;
                    }

                }
            });
        }
    }

    /**
     * 添加标题菜单Tabs
     */
    private void addHeadMenus(final TopModel top) {
        // An empty list adds no tabs and leaves vBottomFgx and selectTvTitle unset.
        final List<TopTitleTabModel> titleTabLayout = top.titleTabLayout;

        WindowsManagerUtil windowsUtil = new WindowsManagerUtil(mContext);

        for (int i =0;i < titleTabLayout.size();i++){
            /** 每个item**/
            View item = LayoutInflater.from(mContext).inflate(R.layout.view_tab_item2, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    10, ViewGroup.LayoutParams.MATCH_PARENT);

            // The tabs share 180dp. With 3 tabs, each is dip2px(180)/3 wide. From 5 tabs up, each
            // is a quarter of it, so 6 tabs span 270dp in total.
            if(titleTabLayout.size() > 4){
                layoutParams.width =  windowsUtil.dip2px(180) / 4;
            }else{
                layoutParams.width =  windowsUtil.dip2px(180) / titleTabLayout.size();
            }

            //每个Item
            final TextView tv_title = (TextView) item.findViewById(R.id.tvTitle);
            final View vBottom = item.findViewById(R.id.vBottom);
            vBottom.setBackgroundColor(Color.parseColor("#4EC3ED"));
            // The first tab starts selected: its underline is shown, its title is coloured, and
            // both are recorded as the current selection.
            if (i == 0){
                //当前的页面显示 一些颜色的赋值
                vBottomFgx = vBottom;
                selectTvTitle = tv_title;
                vBottomFgx.setVisibility(VISIBLE);
                tv_title.setTextColor(Color.parseColor("#4EC3ED"));
            }else{
                vBottom.setVisibility(GONE);

            }
            tv_title.setText(titleTabLayout.get(i).title);

            item.setLayoutParams(layoutParams);
            ll_tabmenus.addView(item);

            // The index is copied to a final local so the click handler can report this tab's
            // model.
            final int finalI = i;
            // A click hides the previous underline and turns the previous title black, then marks
            // the clicked item's title and underline as selected. This relies on the first tab
            // having set vBottomFgx and selectTvTitle.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    /** 将之前显示的清扫**/
                    vBottomFgx.setVisibility(GONE);
                    selectTvTitle.setTextColor(getResources().getColor(R.color.black));

                    //绑定当前状态信息
                    selectTvTitle = (TextView) v.findViewById(R.id.tvTitle);
                    selectTvTitle.setTextColor(Color.parseColor("#4EC3ED"));

                    vBottomFgx = v.findViewById(R.id.vBottom);
                    vBottomFgx.setVisibility(VISIBLE);

                    if(titleTabClickListener!=null)
                        titleTabClickListener.onClick(titleTabLayout.get(finalI));

                }
            });
        }


    }

    /**
     * 作用:切换右上角内容
     *
     * @param topSwitchItemModel 内容
     */
    public void switchItem(TopSwitchItemModel topSwitchItemModel) {
        // A null item hides the right button. The text is always replaced, but an icon is set only
        // for a non-empty iconUrl, so an empty one keeps whatever right drawable was there before.
        // The button is hidden only when the caption is non-null, StringUtil.getString of it is
        // empty, and iconUrl equals the empty string; a null iconUrl leaves it visible.
        if (topSwitchItemModel != null) {
            setTvRightText(StringUtil.getString(topSwitchItemModel.caption));
            if (!TextUtils.isEmpty(topSwitchItemModel.iconUrl)) {
                setRightIcon(mIndexDictionaries.getMapV(String.valueOf(topSwitchItemModel.iconUrl)));
            }
            if (topSwitchItemModel.caption != null && "".equals(StringUtil.getString(topSwitchItemModel.caption)) && ("").equals(topSwitchItemModel.iconUrl)) {
                setRightIsHide(true);
            } else {
                setRightIsHide(false);
            }
        } else {
            setRightIsHide(true);
        }
    }

    /**
     * Receives the switch item the right button has just moved to.
     */
    public interface RightClickListener {
        void onClick(TopSwitchItemModel topSwitchItemModel);
    }

    /**
     * Receives the model of the clicked tab, after the selection styling has been updated.
     */
    public interface TitleTabClickListener{
        void onClick(TopTitleTabModel tabModel);
    }
}
