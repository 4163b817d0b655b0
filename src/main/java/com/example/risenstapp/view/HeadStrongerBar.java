/*
 * Builds a configurable top bar from an inflated layout with left, middle and right LinearLayouts
 * inside a RelativeLayout, filled from the viewDesign.top section of a ConfigModel. setHeadbar
 * rebuilds each area whose button list is present, adding one MyTextView per TopButtonModel with a
 * 20-pixel margin. A configured title then replaces whatever was placed in the middle area. The
 * background comes either from a loaded image or from a color plus a drawable resource.
 */
package com.example.risenstapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.config.top.TopButtonModel;
import com.example.risenstapp.model.ConfigModel;

public class HeadStrongerBar extends RelativeLayout {
	private final static String TAG = "HeadStrongerBar";
	private RelativeLayout layout_head;
	private Context context;

	private LinearLayout head_left, head_middle, head_right;

	/**
	 * Every constructor chains to the three-argument one, which inflates and attaches the layout;
	 * because Exception is declared, callers must catch or declare it.
	 */
	public HeadStrongerBar(Context context) throws Exception {
		this(context, null);
	}

	public HeadStrongerBar(Context context, AttributeSet attrs)
			throws Exception {
		this(context, attrs, 0);
	}

	public HeadStrongerBar(Context context, AttributeSet attrs, int defStyle)
			throws Exception {
		super(context, attrs, defStyle);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_headstrongerbar, null);
		initView(view);
		addView(view);
	}

	private void initView(View view) {
		head_left = (LinearLayout) view.findViewById(R.id.head_left);
		head_middle = (LinearLayout) view.findViewById(R.id.head_middle);
		head_right = (LinearLayout) view.findViewById(R.id.head_right);
		layout_head = (RelativeLayout) view.findViewById(R.id.rl_head);
	}

	/**
	 * model.viewDesign is dereferenced directly, so it must be non-null; a null top section leaves
	 * the bar unchanged.
	 */
	public void setHeadbar(ConfigModel model, Activity activity) {
		if (model.viewDesign.top == null) {
			return;
		}

		// The background setup below also sits inside this check, so it is skipped when all three
		// content sections are null.
		if (model.viewDesign.top.leftContent != null
				|| model.viewDesign.top.middleContent != null
				|| model.viewDesign.top.rightContent != null) {

			if (model.viewDesign.top.leftContent != null) {
				if (model.viewDesign.top.leftContent.LeftButtons != null) {
					// An area is cleared only when its button list is present, so a section
					// without a list keeps the children from an earlier call.
					head_left.removeAllViews();
					for (TopButtonModel leftButton : model.viewDesign.top.leftContent.LeftButtons) {
						MyTextView textView = new MyTextView(activity, leftButton, model);
						// 不换行
						textView.setSingleLine(true);
						//显示最後五个    "…" 在前
						textView.setMaxEms(5);
						textView.setEllipsize(TextUtils.TruncateAt.START);

						head_left.addView(textView);

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Margins are raw pixels, not dp, so spacing varies with screen density.
						layoutParams.setMargins(20, 0, 0, 0);
						textView.setLayoutParams(layoutParams);

						// A "location" button shows the stored "addrStr" user value instead of its
						// configured text whenever that value exists.
						if ("location".equals(leftButton.type)) {
							if (MyApplication.getUserInfoValue("addrStr") != null) {
								LogUtil.d(TAG, "========\u5b9a\u4f4d\u5730\u5740:"+MyApplication.getUserInfoValue("addrStr"));
								textView.setText(MyApplication.getUserInfoValue("addrStr"));
							}
						}

					}
				}
			}

			if (model.viewDesign.top.middleContent != null) {
				if (model.viewDesign.top.middleContent.MiddleButtons != null) {
					head_middle.removeAllViews();
					for (TopButtonModel middleButton : model.viewDesign.top.middleContent.MiddleButtons) {
						MyTextView textView = new MyTextView(activity, middleButton, model);
						head_middle.addView(textView);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(20, 0, 0, 0);
						textView.setLayoutParams(layoutParams);
					}
				}
			}

			// Because this runs after the middle buttons are added, a title clears them; fontColor
			// must then be a string Color.parseColor accepts.
			if (model.viewDesign.top.title != null) {
				head_middle.removeAllViews();
				TextView textView = new TextView(activity);
				head_middle.addView(textView);
				textView.setText(model.viewDesign.top.title);
				textView.setTextColor(Color.parseColor(model.viewDesign.top.fontColor));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(20, 0, 0, 0);
				textView.setLayoutParams(layoutParams);
			}

			if (model.viewDesign.top.rightContent != null) {
				if (model.viewDesign.top.rightContent.RightButtons != null) {
					head_right.removeAllViews();
					for (TopButtonModel rightButton : model.viewDesign.top.rightContent.RightButtons) {
						MyTextView textView = new MyTextView(activity, rightButton, model);
						head_right.addView(textView);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Right-side buttons take their margin on the right, spacing them from the
						// bar's right edge.
						layoutParams.setMargins(0, 0, 20, 0);
						textView.setLayoutParams(layoutParams);
					}
				}
			}

			//背景渐变图
			if ("0".equals(model.viewDesign.top.shadingIiconType)) {
				if (model.viewDesign.top.shadingIconUrl != null) {
					ShowImageUtil.getInstance().loadImage(context, model.viewDesign.top.shadingIconUrl, new IImageLoaderListener() {
						@Override
						public void loadSuccess(Bitmap bitmap) {
							layout_head.setBackground(new BitmapDrawable(bitmap));

						}
						@Override
						public void loadFailure(Drawable drawable) {

						}
					});

				}
			} else {
				//顶部背景色
				if (model.viewDesign.top.backgroundCcolor != null) {
					layout_head
							.setBackgroundColor(Color
									.parseColor(model.viewDesign.top.backgroundCcolor));
				}
				//背景渐变图
				if (model.viewDesign.top.shadingIconUrl != null) {
					Drawable d = getResources().getDrawable(
							CommonActivitySupport
									.getResourceId(model.viewDesign.top.shadingIconUrl));
					layout_head.setBackground(d);
				}
			}

		}
	}
}
