/*
 * Title bar that inflates head_view_layout into this RelativeLayout and sets it up from a
 * TopModel: text colour, background, title, a left back control, and a right control that shows
 * either an image or text. The left and right controls sit in the ll_left and ll_right containers,
 * which setBackIsHide and setRightIsHide show or hide as a whole. The two-argument constructor
 * also takes the title from the textTitle XML attribute.
 */
package com.example.risenstapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.top.TopModel;

public class HeadViewBar extends RelativeLayout {
    View v;
    private IndexDictionaries dictionaries;
    /**
     * 标题栏
     */
    private TextView tvLeft, tvTitle, tvRight;
    private ImageView ivLeft, ivRight;
    private LinearLayout ll_left, ll_right;
    //环境
    Context context;

    public HeadViewBar(Context context) {
        super(context);
        addHeadView(context);
    }

    public HeadViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view is inflated before the title is applied, so tvTitle exists by then, and the
        // TypedArray is recycled once it has been read. The three-argument constructor reads no
        // attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadBar);
        String mytext = a.getString(R.styleable.HeadBar_textTitle);
        addHeadView(context);
        if (tvTitle != null) {
            tvTitle.setText(mytext);
        }
        a.recycle();
    }

    public HeadViewBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addHeadView(context);
    }

    private void addHeadView(Context context) {
        this.context = context;
        // The layout is inflated with no parent, so its root's layout_* attributes are ignored and
        // addView gives it default parameters.
        v = LayoutInflater.from(context).inflate(R.layout.head_view_layout, null);
        dictionaries = new IndexDictionaries();
        initView();
        addView(v);
    }

    private void initView() {
        tvLeft = (TextView) v.findViewById(R.id.tv_left);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvRight = (TextView) v.findViewById(R.id.tv_right);
        ivLeft = (ImageView) v.findViewById(R.id.iv_left);
        ivRight = (ImageView) v.findViewById(R.id.iv_right);
        ll_left = (LinearLayout) v.findViewById(R.id.ll_left);
        ll_right = (LinearLayout) v.findViewById(R.id.ll_right);
    }

    /**
     * 设置返回键显示与隐藏
     */
    public void setBackIsHide(boolean isHide) {
        if (isHide) {
            ll_left.setVisibility(INVISIBLE);
        } else {
            ll_left.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右边按钮显示与隐藏
     */
    public void setRightIsHide(boolean isHide) {
        if (isHide) {
            ll_right.setVisibility(INVISIBLE);
        } else {
            ll_right.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右边按钮背景
     */
    public void setRightBackground(int res) {
        ivRight.setBackgroundResource(res);
    }

    /**
     * 设置右边文字的颜色
     */
    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    /**
     * 设置左上角按钮字体颜色
     */
    public void setLeftTextColor(int color) {
        tvLeft.setTextColor(color);
    }

    /**
     * 设置title的字体颜色
     */
    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * 设置title的值
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 设置左边按钮文字
     */
    public void setLeftText(String edtTitle) {
        tvLeft.setText(edtTitle);
    }

    /**
     * imageId must name a real drawable: there is no zero check here, and getDrawable throws
     * Resources.NotFoundException for an unknown id. The bounds are fixed at 45 by 50 pixels
     * because setCompoundDrawables draws with the bounds exactly as set.
     */
    public void setLeftText(String edtTitle, int imageId) {
        tvLeft.setText(edtTitle);
        //得到要操作的drawable
        Drawable drawable = context.getResources().getDrawable(imageId);
        //设置图标大小
        drawable.setBounds(0, 0, 45, 50);
        tvLeft.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 设置右边字体内容
     */
    @SuppressLint("NewApi")
    public void setTvRightText(String rightText) {
        tvRight.setText(rightText);
        // This clears the background of the right image view, not of the text view.
        ivRight.setBackground(null);
    }

    /**
     * 获取 title
     */
    public String getTitle() {
        return tvTitle.getText().toString();
    }

    /**
     * 设置bar的信息初始化 值
     */
    public void setTopInfo(TopModel top) {
        if (top == null) {
            return;
        }
        // A single fontColor colours the right text, the left text and the title. Color.parseColor
        // throws IllegalArgumentException on a malformed string.
        if (top.fontColor != null) {
            setRightTextColor(Color.parseColor(top.fontColor));
            setLeftTextColor(Color.parseColor(top.fontColor));
            setTitleTextColor(Color.parseColor(top.fontColor));
        }
        if (top.backgroundCcolor != null) {
            v.setBackgroundColor(Color.parseColor(top.backgroundCcolor));
        }
        setTitle(top.title);
        // The icon_green_back key, or a caption equal to 返回, shows the green back image and
        // empties the left text. Any other icon key or caption shows the caption with the white
        // back icon. A leftButton with neither still shows the left container, and no leftButton
        // hides it.
        if (top.leftButton != null && !TextUtils.isEmpty(top.leftButton.iconUrl)) {
            if ("icon_green_back".equals(top.leftButton.iconUrl)) {
                ivLeft.setVisibility(VISIBLE);
                ivLeft.setImageResource(R.mipmap.back_green);
                tvLeft.setText("");
            } else {
                setLeftText(top.leftButton.caption, R.mipmap.bg_white_back);
            }
            setBackIsHide(false);
            // In the icon branch ivLeft is shown whatever the key is. In the caption branch it is
            // made visible only for the back caption.
            ivLeft.setVisibility(VISIBLE);
        }else if(top.leftButton != null &&!TextUtils.isEmpty(top.leftButton.caption)){
            if ("返回".equals(top.leftButton.caption)) {
                ivLeft.setVisibility(VISIBLE);
                ivLeft.setImageResource(R.mipmap.back_green);
                tvLeft.setText("");
            } else {
                setLeftText(top.leftButton.caption, R.mipmap.bg_white_back);
            }
            setBackIsHide(false);
        } else if(top.leftButton != null) {
            setBackIsHide(false);
        }else {
            setBackIsHide(true);
        }
        if (top.rightButton != null) {
            // An icon takes priority over a caption. icon_search maps to a local drawable id
            // through dictionaries, any other iconUrl is passed to ShowImageUtil to load into
            // ivRight, and the right text is cleared.
            if (!TextUtils.isEmpty(top.rightButton.iconUrl)) {
                if ("icon_search".equals(top.rightButton.iconUrl.toString())) {
                    ivRight.setImageResource(dictionaries.getMapV(String.valueOf(top.rightButton.iconUrl)));
                } else {
                    ShowImageUtil.getInstance().showImageView(context, top.rightButton.iconUrl, ivRight);
                }
                tvRight.setText("");
                setRightIsHide(false);
                ivRight.setVisibility(VISIBLE);
            } else {
                // With a caption and no icon, the text is set but ll_right keeps its current
                // visibility. With neither, ll_right is made visible.
                if (!TextUtils.isEmpty(top.rightButton.caption)) {
                    setTvRightText(top.rightButton.caption);
                } else {
                    setRightIsHide(false);
                }
            }
        } else {
            setRightIsHide(true);
        }
    }


    /**
     * One listener serves the left text, the left image, the right image and the right text, so
     * the callee must tell them apart by view.
     */
    public void setHeadBarOnclick(OnClickListener onClickListener) {
        tvLeft.setOnClickListener(onClickListener);
        ivRight.setOnClickListener(onClickListener);
        ivLeft.setOnClickListener(onClickListener);
        tvRight.setOnClickListener(onClickListener);
    }
}
