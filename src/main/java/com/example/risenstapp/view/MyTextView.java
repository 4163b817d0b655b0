/*
 * A TextView built from a top-bar button model: the constructor applies caption, visibility, font
 * size and colour, then loads an icon and wires clicks to ActionUtil. A network icon is downloaded
 * on a background thread and handed back to the UI thread. A local icon is resolved to a resource
 * id and set at once. Both paths end in setLeftButtonDrawable, which places the icon by
 * iconDirection. The click handler may rewrite icons in the shared ConfigModel and rebuild the
 * header before dispatching the action string.
 */
package com.example.risenstapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.config.top.TopButtonModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MyTextView extends TextView {

	/**
	 * Written by the download thread and read in the runOnUiThread callback; reset to null before
	 * each load.
	 */
	private Drawable drawable = null;
	private ActionUtil actionUtil;

	public MyTextView(final Activity context,final TopButtonModel leftButton, final ConfigModel configModel) {
		super(context);

		this.actionUtil = new ActionUtil(context);

		if (leftButton.caption != null && !"".equals(leftButton.caption)) {
			setText(leftButton.caption);
		}

        // Only the literal "false" hides the view (GONE, so it takes no space); any other
        // non-empty value shows it, and null or empty keeps the default.
        if (leftButton.visible != null && !"".equals(leftButton.visible)) {
		    if ("false".equals(leftButton.visible)) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        }
		
		if (leftButton.fontSize != null && !"".equals(leftButton.fontSize)) {
			// Must be an integer string, e.g. "16" gives 16 sp; anything else throws
			// NumberFormatException out of the constructor.
			setTextSize(Integer.parseInt(leftButton.fontSize));
		}
		
		if (leftButton.fontColor != null && !"".equals(leftButton.fontColor)) {
			// Color.parseColor expects forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException otherwise.
			setTextColor(Color.parseColor(leftButton.fontColor));
		}
		
		if (leftButton.iconType != null && !"".equals(leftButton.iconType) 
				&& (leftButton.iconUrl != null && !"".equals(leftButton.iconUrl))) {
			drawable = null;
			// 图片类型是网络
			if ("1".equals(leftButton.iconType)) {
				// Android forbids network access on the main thread, so the fetch runs on its own
				// thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							URL url = new URL(leftButton.iconUrl);
							InputStream inputStream = (InputStream) url.getContent();
							drawable = Drawable.createFromStream(inputStream, "src");
							inputStream.close();
							// Views may only be changed on the UI thread, so the drawable is
							// applied there.
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setLeftButtonDrawable(leftButton, drawable);
								}
							});

						} catch (MalformedURLException e) {
							// On failure the stack trace is printed and the view keeps no icon.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				// 图片类型是本地
				drawable = getResources().getDrawable(
						CommonActivitySupport.getResourceId(leftButton.iconUrl));
				setLeftButtonDrawable(leftButton, drawable);
			}

		}
		
		if (leftButton.onClick != null) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reminder-icon case on the home page: every "icon_remind2.png" in both the
					// left and right button lists of the config becomes "icon_remind.png", then
					// the header is rebuilt so the change shows.
					if ("icon_remind2.png".equals(leftButton.iconUrl) && context instanceof HomePageActivity) {
						try {
							List<TopButtonModel> left = configModel.viewDesign.top.leftContent.LeftButtons;
							List<TopButtonModel> right = configModel.viewDesign.top.rightContent.RightButtons;
							for (TopButtonModel leftButtonModel : left ) {
								if ("icon_remind2.png".equals(leftButtonModel.iconUrl)) {
									leftButtonModel.iconUrl = "icon_remind.png";
								}
							}
							for (TopButtonModel rightButtonModel : right ) {
								if ("icon_remind2.png".equals(rightButtonModel.iconUrl)) {
									rightButtonModel.iconUrl = "icon_remind.png";
								}
							}
							HomePageActivity.setHeadbar(configModel, context);
						} catch (Exception e) {
                            e.printStackTrace();
                        }


					}
					// Actions containing "GPS" or "setConfigInfo" go to getConfigInfo with an
					// empty second argument; all others go to setOnclick.
					if (leftButton.onClick.contains("GPS") || leftButton.onClick.contains("setConfigInfo")) {
						actionUtil.getConfigInfo(leftButton.onClick,"");

					} else {
						actionUtil.setOnclick(leftButton.onClick);
					}
				}
			});
		}
	}
	
	/**
	 * 根据按钮配置的图标方向设置图标
	 */
	private void setLeftButtonDrawable(final TopButtonModel leftButton,Drawable drawabl) {
		if (drawabl != null) {
			// setCompoundDrawables draws with the bounds as set, so a size (70×70 px) is needed or
			// nothing appears.
			drawabl.setBounds(0, 0, 70, 70);
		}
		// 图标&文字根据图标的方向
		if (drawabl != null && "TopModel".equals(leftButton.iconDirection)) {
			setCompoundDrawables(null, drawabl, null, null);
		} else if (drawabl != null && "Left".equals(leftButton.iconDirection)) {
			setCompoundDrawables(drawabl, null, null, null);
			// When StringUtil's checks on hintCount pass, the hint text replaces the caption, red
			// on a white span covering the whole string, top-aligned, with padding -20 pulling it
			// over the icon.
			if (!StringUtil.isEmpty(StringUtil.getConfigKey(leftButton.hintCount)) && !StringUtil.hasConfigKey(leftButton.hintCount)) {//消息条数提醒,背景白色，字体红色
                setCompoundDrawablePadding(-20);
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                spanBuilder.append(leftButton.hintCount);
                spanBuilder.setSpan(new BackgroundColorSpan(Color.WHITE),0,leftButton.hintCount.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                 setText(spanBuilder);
                 setTextColor(Color.RED);
                 setGravity(Gravity.TOP);
            }
		} else if (drawabl != null && "BottomModel".equals(leftButton.iconDirection)) {
			setCompoundDrawables(null, null, null, drawabl);
		} else if (drawabl != null && "Right".equals(leftButton.iconDirection)) {
			// 图标靠右
			drawabl.setBounds(0, 0,50,30);
			setCompoundDrawables(null, null, drawabl, null);
		} else {
			// Any other direction, including null, puts the icon on the right at 70×70; with a
			// null drawable this clears all compound drawables.
			setCompoundDrawables(null, null, drawabl, null);
		}
	}
}
