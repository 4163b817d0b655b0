/*
 * Builds a title bar from an inflated layout that holds a back text view, a title, a right-side
 * text view and a divider line, and exposes setters for their text, colors, visibility, compound
 * drawables and the bar background. Each constructor runs addHeadView first, because every setter
 * uses the views it finds. setTopInfo reads a TopModel and drives those setters. It also starts
 * ShowImageUtil loads whose listener callbacks apply drawables later, after the method has
 * returned. For the title icons, it resets the shared isTwo, titleLeftDrawable and
 * titleRightDrawable fields before the loads start. When both icons are configured, each callback
 * stores its drawable and messages HeadBarHandler, which applies the pair only once both are
 * present.
 */
package com.example.risenstapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.top.TopModel;
import com.example.risenstapp.util.StringUtil;

import java.lang.ref.WeakReference;

public class HeadBar extends RelativeLayout {

    /**
     * Stored by addHeadView and used for resource lookups and as the context of every image load.
     */
    Context context;

    private TextView tvBack, tvTitle, ivRight;
    View rootView;
    private View viewLine;
    private IndexDictionaries dictionaries;
    private WindowsManagerUtil windowsManagerUtil;

    private Drawable backDrawable;

    /**
     * Created while the view is constructed, so its messages are handled on the looper of the
     * thread that constructs the view.
     */
    private HeadBarHandler mHeadBarHandler = new HeadBarHandler(this);

    // 图标显示多种样式判断
    private int isTwo = 0;
    /**
     * Latest loaded title icons, read by HeadBarHandler; together with isTwo (0 after reset or
     * with no icons, 1 with one side configured, 2 with both) they decide who applies the title
     * drawables.
     */
    private Drawable titleRightDrawable, titleLeftDrawable;


    /**
     * Holds the bar only through a weak reference, so pending messages do not keep the view
     * reachable; the message code is ignored, since every sender uses 0.
     */
    static class HeadBarHandler extends Handler {

        WeakReference<HeadBar> mWeakReference;

        public HeadBarHandler(HeadBar headBar) {
            mWeakReference = new WeakReference<HeadBar>(headBar);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            HeadBar mHeadBar = mWeakReference.get();

            // Only the two-icon mode goes through here; in mode 1 the load callbacks set the
            // drawable directly.
            if (mHeadBar.isTwo == 2) {
                // Whichever of the two loads finishes first finds the other drawable still null
                // and returns; the second message then sizes both icons to their minimum
                // dimensions and sets them left and right of the title.
                if (mHeadBar.titleLeftDrawable == null
                        || mHeadBar.titleRightDrawable == null)
                    return;
                mHeadBar.titleLeftDrawable.setBounds(0, 0, mHeadBar.titleLeftDrawable.getMinimumWidth(), mHeadBar.titleLeftDrawable.getMinimumHeight());
                mHeadBar.titleRightDrawable.setBounds(0, 0, mHeadBar.titleRightDrawable.getMinimumWidth(), mHeadBar.titleRightDrawable.getMinimumHeight());
                mHeadBar.tvTitle.setCompoundDrawables(mHeadBar.titleLeftDrawable, null, mHeadBar.titleRightDrawable, null);
            }
        }
    }

    /**
     * Must run after rootView is inflated, because it looks the child views up inside it.
     */
    private void initView() {
        tvBack = (TextView) rootView.findViewById(R.id.tvBack);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        ivRight = (TextView) rootView.findViewById(R.id.ivRight);
        viewLine = rootView.findViewById(R.id.view_line);
    }

    private void addHeadView(Context context) {
        this.context = context;
        dictionaries = new IndexDictionaries();
        // With a null parent, the layout root's own layout attributes are not applied; addView
        // then gives rootView this layout's default params.
        rootView = LayoutInflater.from(context).inflate(
                R.layout.view_headbar, null);
        windowsManagerUtil = new WindowsManagerUtil(context);
        initView();
        addView(rootView);
    }

    public HeadBar(Context context) {
        super(context);
        addHeadView(context);
    }

    public HeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The textTitle attribute is read before inflation but applied afterwards, because tvTitle
        // exists only once addHeadView has run; the TypedArray is recycled last.
        TypedArray t = context.obtainStyledAttributes(attrs,
                R.styleable.HeadBar);
        String titleString = t.getString(R.styleable.HeadBar_textTitle);
        addHeadView(context);
        tvTitle.setText(titleString);
        t.recycle();
    }

    /**
     * Unlike the two-argument constructor, this one does not read the textTitle attribute.
     */
    public HeadBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addHeadView(context);
    }

    /**
     * 是否隐藏返回
     *
     * @param isHide
     */
    public void setBackIsHide(boolean isHide) {
        // INVISIBLE keeps the back view's space in the layout, unlike GONE.
        if (isHide) {
            tvBack.setVisibility(View.INVISIBLE);
        } else {
            tvBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否隐藏右侧图标
     *
     * @param isHide
     */
    public void setRightIsHide(boolean isHide) {
        if (isHide) {
            ivRight.setVisibility(INVISIBLE);
        } else {
            ivRight.setVisibility(VISIBLE);
        }
    }

    public void setRightBackground(int resId) {
        ivRight.setBackgroundResource(resId);
    }

    /**
     * 设置右侧按钮文字颜色
     *
     * @param colorId
     */
    public void setRightTextColor(int colorId) {
        // The value goes straight to setTextColor, so it must be an ARGB color int, not a color
        // resource id.
        ivRight.setTextColor(colorId);
    }

    /**
     * 设置返回按钮文字颜色
     *
     * @param colorId
     */
    public void setLeftTextColor(int colorId) {
        tvBack.setTextColor(colorId);
    }

    /**
     * 设置标题颜色
     * @param color
     */
    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * 设置bar显示内容
     *
     * @param str
     */
    public void setTitle(String str) {
        tvTitle.setText(str);
    }

    /**
     * 设置左边文字内容
     *
     * @param str
     */
    public void setLeftText(String str) {
        tvBack.setText(str);
    }

    /**
     * 设置返回文字和图标
     *
     * @param str
     * @param resId
     */
    public void setLeftText(String str, int resId) {

        // str may be null, which leaves the layout params as they are. A caption longer than two
        // characters replaces the back view's layout params: wrap-content width, full height and a
        // 10 dp left margin.
        if (str != null && str.length() > 2) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(windowsManagerUtil.dip2px(10f), 0, 0, 0);
            tvBack.setLayoutParams(layoutParams);
        }

        tvBack.setText(str);

        // A resId of 0 clears any left drawable, so the caption is shown alone.
        if (resId == 0){
            tvBack.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(resId);

            // With no caption the icon keeps its minimum size; with a caption it is forced to 45
            // by 50 raw pixels, which are not scaled by screen density.
            if (TextUtils.isEmpty(str))
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            else {
                drawable.setBounds(0, 0, 45, 50);
            }

            tvBack.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void setLeftDrawableNULL() {
        tvBack.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 设置右侧图标，mType为"1"时通过ShowImageUtil加载，否则取本地资源
     *
     * @param resId
     */
    public void setRightIcon(String resId, String mType) {
        Drawable  d;

        // With mType "1", resId is handed to ShowImageUtil as an image address; otherwise it is a
        // key that dictionaries.getMapV turns into a drawable resource id.
        if ("1".equals(mType)) {
            ShowImageUtil.newInstance().loadImage(context, resId, new IImageLoaderListener() {

                private Drawable rightIconDrawable;

                @Override
                public void loadSuccess(Bitmap bitmap) {
                    rightIconDrawable = new BitmapDrawable(bitmap);
                    // Success and failure both size the icon to 23 by 20 dp and place it to the
                    // right of the text.
                    rightIconDrawable.setBounds(0,0, windowsManagerUtil.dip2px(23f), windowsManagerUtil.dip2px(20f));
                    ivRight.setCompoundDrawables(null, null, rightIconDrawable, null);
                }

                @Override
                public void loadFailure(Drawable drawable) {
                    // A failure with no fallback drawable leaves the current right icon in place.
                    if (drawable != null) {
                        rightIconDrawable = drawable;
                        rightIconDrawable.setBounds(0,0, windowsManagerUtil.dip2px(23f), windowsManagerUtil.dip2px(20f));
                        ivRight.setCompoundDrawables(null, null, rightIconDrawable, null);
                    }
                }
            });
        } else {
            d = context.getResources().getDrawable(dictionaries.getMapV(String.valueOf(resId)));
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            ivRight.setCompoundDrawables(null, null, d, null);
        }
    }

    /**
     * Clearing the background lets a plain text button replace one styled by setRightBackground;
     * View.setBackground needs API 16, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    public void setTvRightText(String str) {
        ivRight.setText(str);
        ivRight.setBackground(null);
    }

    /**
     * 返回标题
     *
     * @return
     */
    public String getTitle() {
        return tvTitle.getText().toString();
    }

    /**
     * 设置Headbar背景颜色
     *
     * @param res
     */
    public void setBackground(int res) {
        // Takes a color int and paints the inner rootView rather than this layout; the String
        // overload below loads an image instead.
        rootView.setBackgroundColor(res);
    }

     /*
* 设置HeadBar背景
     */
    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        // Redirects background resources to rootView, so they cover the inflated content instead
        // of the outer layout.
        rootView.setBackgroundResource(resid);
    }

    /**
     * 清除标题左右两边的drawable
     */
    public void setTitleDrawableNULL() {
        tvTitle.setCompoundDrawables(null, null, null, null);
    }

    /**
     * headBar设置动态化图标和背景
     */
    public void setTopInfo(TopModel dataModel) {
        // A null model leaves the bar unchanged.
        if (dataModel == null) {
            return;
        }
        //顶部标题颜色
        if (dataModel.fontColor != null && !"".equals(dataModel.fontColor)) {
            // Color.parseColor accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException on an unknown format.
            setTitleTextColor(Color.parseColor(dataModel.fontColor));
        }

        //背景色
        if (dataModel.backgroundCcolor != null && !"".equals(dataModel.backgroundCcolor)) {
            rootView.setBackgroundColor(Color.parseColor(dataModel.backgroundCcolor));
        }

        //标题
        if (dataModel.title != null && !"".equals(dataModel.title)) {
            // A missing or empty title removes the title view with GONE instead of showing empty
            // text.
            tvTitle.setVisibility(VISIBLE);
            setTitle(dataModel.title);
        } else {
            tvTitle.setVisibility(GONE);
        }

        //左侧按钮
        if (dataModel.leftButton != null) {
            setBackIsHide(false);
            // Only a null backgroundCcolor counts as absent here, so even an empty color string
            // makes the back view always get an icon: the bundled white back arrow when no iconUrl
            // is given, otherwise the id that dictionaries maps iconUrl to.
            if (dataModel.backgroundCcolor != null) {
                if (TextUtils.isEmpty(dataModel.leftButton.iconUrl)) {
                    setLeftText(dataModel.leftButton.caption, R.mipmap.bg_white_back);
                } else {
                    setLeftText(dataModel.leftButton.caption, dictionaries.getMapV(String.valueOf(dataModel.leftButton.iconUrl)));
                }
            } else {
                // Without a background color, nothing changes when the caption is null; a caption
                // with no iconUrl uses the one-argument setLeftText, which keeps the existing
                // drawable.
                if (dataModel.leftButton.caption != null) {
                    if (TextUtils.isEmpty(dataModel.leftButton.iconUrl)) {
                        setLeftText(dataModel.leftButton.caption);
                    } else {
                        setLeftText(dataModel.leftButton.caption, dictionaries.getMapV(String.valueOf(dataModel.leftButton.iconUrl)));
                    }
                }
            }

            if (!TextUtils.isEmpty(dataModel.leftButton.fontColor)) {
                setLeftTextColor(Color.parseColor(dataModel.leftButton.fontColor));
            }
        } else {
            setBackIsHide(true);
        }
        //右侧按钮
        if (dataModel.rightButton != null) {
            // setTvRightText also clears the right view's background, so a configured right button
            // always loses any previous background resource.
            setTvRightText(StringUtil.getString(dataModel.rightButton.caption));
            if (!TextUtils.isEmpty(dataModel.rightButton.iconUrl)) {
                setRightIcon(dataModel.rightButton.iconUrl, dataModel.rightButton.iconType);
            }
            if (!TextUtils.isEmpty(dataModel.rightButton.fontColor)) {
                setRightTextColor(Color.parseColor(dataModel.rightButton.fontColor));
            }
            // The right view is hidden only when the caption is non-null and blank after
            // StringUtil.getString and iconUrl is exactly ""; for example, caption "" with a null
            // iconUrl keeps the view visible.
            if (dataModel.rightButton.caption != null && "".equals(StringUtil.getString(dataModel.rightButton.caption)) && "".equals(dataModel.rightButton.iconUrl)) {
                setRightIsHide(true);
            } else {
                setRightIsHide(false);
            }
        } else {
            setRightIsHide(true);
        }

        // 标题栏左侧单独配置图标
        if (!StringUtil.isEmpty(dataModel.titleLeftIcon)) {
            // When the image arrives it replaces the back view's icon with a 31 by 25 dp image and
            // clears its caption, overriding the left-button setup above.
            ShowImageUtil.newInstance().loadImage(context, dataModel.titleLeftIcon, new IImageLoaderListener() {
                @Override
                public void loadSuccess(Bitmap bitmap) {
                    backDrawable = new BitmapDrawable(bitmap);
                    backDrawable.setBounds(0, 0, windowsManagerUtil.dip2px(31f),windowsManagerUtil.dip2px(25f));
                    tvBack.setCompoundDrawables(backDrawable, null, null, null);
                    tvBack.setText("");
                }

                @Override
                public void loadFailure(Drawable drawable) {
                    if (drawable != null) {
                        backDrawable = drawable;
                        backDrawable.setBounds(0,0, windowsManagerUtil.dip2px(31f), windowsManagerUtil.dip2px(25f));
                        tvBack.setCompoundDrawables(backDrawable, null, null, null);
                        tvBack.setText("");
                    }
                }
            });
        }

        // Resetting before new loads start keeps drawables from an earlier call from being paired
        // with the new ones.
        isTwo = 0;
        titleRightDrawable = null;
        titleLeftDrawable = null;

        // 标题栏有单独配置图标 做不同样式判断显示
        if (!StringUtil.isEmpty(dataModel.titleLeftIcon2) && !StringUtil.isEmpty(dataModel.titleRightIcon2)) {
            isTwo = 2; // 左右图标都设置过
        } else if (StringUtil.isEmpty(dataModel.titleLeftIcon2) && StringUtil.isEmpty(dataModel.titleRightIcon2)) {
            tvTitle.setCompoundDrawables(null, null, null, null);
        } else {
            isTwo = 1; // 只设置了左或只设置了右
        }

        // 标题栏左侧图标
        if (!StringUtil.isEmpty(dataModel.titleLeftIcon2)) {
            ShowImageUtil.newInstance().loadImage(context, dataModel.titleLeftIcon2, new IImageLoaderListener() {
                @Override
                public void loadSuccess(Bitmap bitmap) {
                    titleLeftDrawable = new BitmapDrawable(bitmap);
                    // In mode 2 sizing is left to the handler, which uses each drawable's minimum
                    // dimensions.
                    if (isTwo == 2) {
                        mHeadBarHandler.sendEmptyMessage(0);
                    } else if (isTwo == 1) {
                        // A loaded left icon is shown at 16 by 16 dp with 5 dp padding, whereas
                        // the fallback at 429 gets 31 by 25 dp and no padding change.
                        titleLeftDrawable.setBounds(0, 0, windowsManagerUtil.dip2px(16f), windowsManagerUtil.dip2px(16f));
                        tvTitle.setCompoundDrawablePadding(windowsManagerUtil.dip2px(5f));
                        tvTitle.setCompoundDrawables(titleLeftDrawable, null, null, null);
                    }
                }

                @Override
                public void loadFailure(Drawable drawable) {
                    if (drawable == null)
                        return;
                    titleLeftDrawable = drawable;
                    if (isTwo == 2) {
                        mHeadBarHandler.sendEmptyMessage(0);
                    } else if (isTwo == 1) {
                        titleLeftDrawable.setBounds(0, 0, windowsManagerUtil.dip2px(31f), windowsManagerUtil.dip2px(25f));
                        tvTitle.setCompoundDrawables(titleLeftDrawable, null, null, null);
                    }
                }
            });
        }

        // 标题栏右侧图标
        if (!TextUtils.isEmpty(dataModel.titleRightIcon2)) {
            ShowImageUtil.newInstance().loadImage(context, dataModel.titleRightIcon2, new IImageLoaderListener() {
                @Override
                public void loadSuccess(Bitmap bitmap) {
                    titleRightDrawable = new BitmapDrawable(null, bitmap);
                    if (isTwo == 2) {
                        mHeadBarHandler.sendEmptyMessage(0);
                    } else if (isTwo == 1) {
                        // The right title icon uses 93 by 76 raw pixels, so its size on screen
                        // changes with density.
                        titleRightDrawable.setBounds(0, 0, 93, 76);
                        tvTitle.setCompoundDrawables(null, null, titleRightDrawable, null);
                    }
                }

                @Override
                public void loadFailure(Drawable drawable) {
                    if (drawable == null) return;

                    titleRightDrawable = drawable;
                    if (isTwo == 2) {
                        mHeadBarHandler.sendEmptyMessage(0);
                    } else if (isTwo == 1) {
                        titleRightDrawable.setBounds(0, 0, 93, 76);
                        tvTitle.setCompoundDrawables(null, null, titleRightDrawable, null);
                    }
                }
            });
        }

        //背景渐变图
        if ("0".equals(dataModel.shadingIiconType)) {
            if (dataModel.shadingIconUrl != null) {
                setBackground(dataModel.shadingIconUrl);
            }
        } else {
            if (dataModel.shadingIconUrl != null) {
                Drawable d = getResources().getDrawable(CommonActivitySupport.getResourceId(dataModel.shadingIconUrl));
                rootView.setBackground(d);
            }
        }
    }

    /**
     * The back and right views share one listener, so it must tell them apart by the clicked view.
     */
    public void setHeadBarOnclick(OnClickListener onclick){
        tvBack.setOnClickListener(onclick);
        ivRight.setOnClickListener(onclick);
    }

    /**
     * headbar背景渐变
     *
     * @param url
     */
    public void setBackground(String url) {
        // A failed load is ignored and the current background stays.
        ShowImageUtil.newInstance().loadImage(context, url, new IImageLoaderListener() {
            @Override
            public void loadSuccess(Bitmap bitmap) {
                rootView.setBackground(new BitmapDrawable(bitmap));
            }

            @Override
            public void loadFailure(Drawable drawable) {

            }
        });
    }

    public View getTitleView(){
        return tvTitle;
    }

    public View getRightView(){
        return ivRight;
    }

    /**
     * GONE also frees the divider's space in the layout.
     */
    public void setLineVisible(boolean flag){
        viewLine.setVisibility(flag ? VISIBLE : GONE);
    }
}
