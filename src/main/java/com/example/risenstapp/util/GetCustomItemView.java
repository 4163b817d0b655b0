/*
 * Builds Android row views for form components in a ConfigModel. Each public builder takes an
 * index i into model.viewDesign.body.formView.components, inflates a layout, fills it from that
 * component and wires clicks that either pass the component's onClick string to ActionUtil or
 * start system intents. The context, model, cached instance and text-view maps are static, so
 * every instance and every pending listener reads whatever was stored last by a constructor or the
 * two-argument newInstance. getRadioTerm keeps its chosen options in mapText to allow one choice
 * at a time. Its ChangeValue helper rewrites "[this.tag]" arguments before the command is
 * dispatched.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.TextureMapView;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.IndexActivity;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.view.CustomXmlListView;
import com.example.risenstapp.view.MapContainer;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lorvinia.gesturelock.unlock.ShareUtils;
import com.lorvinia.mainfun.msg.activity.ToChatActivity;
import com.lorvinia.util.XmppConnectTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCustomItemView {
    /**
     * Static and shared by all instances. Each constructor and the reusing newInstance replace it,
     * and click listeners read it when they fire, so a listener acts on the latest context, not
     * the one it was built with.
     */
    static Context mContext;
    /**
     * Bound to the Activity at construction. The two-argument newInstance does not rebuild it when
     * it reuses the cached instance, so it stays tied to the first Activity until getCustom is set
     * back to null.
     */
    ActionUtil actionUtil;
    /**
     * Every builder reads its component as model.viewDesign.body.formView.components.get(i), so i
     * must be a valid index into that list.
     */
    static ConfigModel model;
    /**
     * Cached instance returned by the two-argument newInstance. The logout path sets it to null so
     * the next call constructs a new one.
     */
    static GetCustomItemView getCustom;
    /**
     * Option key to option TextView, filled by getRadioTerm clicks. Each constructor replaces it
     * with an empty map, which drops any earlier selection state.
     */
    static Map<String, TextView> mapText;
    /**
     * Component id to content TextView. It is set only by the three-argument constructor; the
     * two-argument constructor leaves it as it was. When null, the builders skip registering their
     * views.
     */
    static Map<String, TextView> peopleMapText;//添加人的Map
    /**
     * Converts the dp margins in getHtmlText to pixels.
     */
    WindowsManagerUtil windowsManagerUtil;

    public GetCustomItemView(Context context, ConfigModel model) {
        super();
        mContext = context;
        GetCustomItemView.model = model;
        // The cast means the context must be an Activity; any other Context fails here with
        // ClassCastException.
        actionUtil = ActionUtil.newInstance((Activity) mContext);
        mapText = new HashMap<>();
        windowsManagerUtil = new WindowsManagerUtil(context);
    }

    /**
     * When an instance is cached, only model and context are swapped; actionUtil and
     * windowsManagerUtil keep the objects built for the earlier context.
     */
    public static GetCustomItemView newInstance(Context context, ConfigModel model) {
        if (getCustom == null) {
            getCustom = new GetCustomItemView(context, model);
        } else {
            GetCustomItemView.model = model;
            mContext = context;
        }
        return getCustom;
    }

    public static GetCustomItemView newInstance(Context context, ConfigModel model, Map<String, TextView> peopleMap) {
        // Always constructs a new instance and overwrites the cache, so later two-argument calls
        // reuse this instance.
        getCustom = new GetCustomItemView(context, model, peopleMap);
        return getCustom;
    }

    //添加人信息
    public GetCustomItemView(Context context, ConfigModel model, Map<String, TextView> peopleMap) {
        mContext = context;
        GetCustomItemView.model = model;
        actionUtil = ActionUtil.newInstance((Activity) mContext);
        // Installs the caller's map into the static field, where later two-argument instances
        // still see it.
        peopleMapText = peopleMap;
        mapText = new HashMap<>();
        windowsManagerUtil = new WindowsManagerUtil(context);
    }

    /**
     * 按钮控件
     *
     * @param i
     * @return
     */
    public View getButtonView(final int i) {
        View buttonView = LayoutInflater.from(mContext).inflate(R.layout.view_button, null);
        // Tagging the row with the component id lets callers find it with findViewWithTag.
        buttonView.setTag(model.viewDesign.body.formView.components.get(i).id);
        TextView tvTitle = (TextView) buttonView.findViewById(R.id.tvTitle);
        tvTitle.setText(Html.fromHtml(model.viewDesign.body.formView.components.get(i).lable));
        ImageView ivNext = (ImageView) buttonView.findViewById(R.id.ivNext);
        ImageView imageView = (ImageView) buttonView.findViewById(R.id.ivImg);
        TextView tvRight = (TextView) buttonView.findViewById(R.id.tvRight);
        String itemType = model.viewDesign.body.formView.components.get(i).iconType;
        String defaultValue = model.viewDesign.body.formView.components.get(i).iconUrl;
        // iconType "1" loads iconUrl as a remote image through ShowImageUtil. Any other value,
        // including null (String.valueOf turns it into "null"), is looked up as a drawable in
        // IndexDictionaries.
        if ("1".equals(String.valueOf(itemType))) {
            ShowImageUtil.getInstance().showImageView(
                    mContext,
                    String.valueOf(defaultValue),
                    imageView);
        } else {
            imageView.setImageResource(new IndexDictionaries().getMapV(String.valueOf(itemType)));
        }
        //判断控件的valign是什么，分别用setGravity设置status
        if ("top".equals(StringUtil.getString(model.viewDesign.body.formView.components.get(i).valign))) {
            tvTitle.setGravity(Gravity.TOP);
        } else if ("center".equals(StringUtil.getString(model.viewDesign.body.formView.components.get(i).valign))) {
            tvTitle.setGravity(Gravity.CENTER);
        } else if ("bottom".equals(StringUtil.getString(model.viewDesign.body.formView.components.get(i).valign))) {
            tvTitle.setGravity(Gravity.BOTTOM);
        }
        // Only the exact string "false" makes the row inert: no arrow and no listener. Null or any
        // other value makes it clickable.
        if ("false".equals(StringUtil.getString(model.viewDesign.body.formView.components.get(i).isEdited))) {
            ivNext.setVisibility(View.INVISIBLE);
        } else {
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A command containing "close" only opens a confirm dialog. The listener given
                    // to setOnCancelClick does the logout. It clears preferences and cached
                    // config, turns off both locks, empties both ShowImageUtil caches, closes the
                    // IM connection, logs the application out, opens IndexActivity and finishes
                    // this Activity.
                    if (model.viewDesign.body.formView.components.get(i).onClick.contains("close")) {
                        final DialogUtil dialogUtil = new DialogUtil(((CommonActivitySupport) mContext));
                        dialogUtil.setOnCancelClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SPUtil.clear(mContext);
                                MyApplication.removeCaching();
                                MyApplication.removeConfigCaching();
                                ShareUtils.setIsLock(mContext, false);
                                ShareUtils.setIsFingerprintLock(mContext, false);
                                ShowImageUtil.newInstance().clearDiskCache(((Activity) mContext).getApplication());
                                ShowImageUtil.newInstance().clearMemory(((Activity) mContext).getApplication());
                                ShowImageUtil.getInstance().clearDiskCache(((Activity) mContext).getApplication());
                                ShowImageUtil.getInstance().clearMemory(((Activity) mContext).getApplication());
                                XmppConnectTool.closeConnection();//退出登录时断开Im连接
                                dialogUtil.dismiss();
                                MyApplication myApplication =
                                        (MyApplication) ((CommonActivitySupport) mContext).getApplication();
                                myApplication.logoutVSGState(((CommonActivitySupport) mContext));
                                mContext.startActivity(
                                        new Intent(mContext, IndexActivity.class));
                                // Clearing the cache forces the next two-argument newInstance to
                                // construct a fresh instance whose ActionUtil is bound to the new
                                // Activity.
                                getCustom = null;
                                ((CommonActivitySupport) mContext).finish();
                            }

                        });
                        dialogUtil.viewInfo(R.layout.dialog_cancel, "确定要退出登录并且清除所有缓存吗?", true, 0);
                    } else {
                        // Commands containing "editPwd" and all remaining commands both go to
                        // setOnclick. Only "openRSView" commands go through getConfigInfo, with an
                        // empty id.
                        if (model.viewDesign.body.formView.components.get(i).onClick.contains("editPwd")) {
                            actionUtil.setOnclick(model.viewDesign.body.formView.components.get(i).onClick);
                        } else if (model.viewDesign.body.formView.components.get(i).onClick.contains("openRSView")) {
                            actionUtil.getConfigInfo(model.viewDesign.body.formView.components.get(i).onClick, "");
                        } else {
                            actionUtil.setOnclick(model.viewDesign.body.formView.components.get(i).onClick);
                        }

                    }
                }
            });
        }
        return buttonView;
    }

    /**
     * 可以点击的文字
     *
     * @param i
     * @return
     */
    public View getOnClickButtonView(final int i) {
        View onClickbuttonView = LayoutInflater.from(mContext).inflate(R.layout.view_onclick_button, null);
        onClickbuttonView.setTag(model.viewDesign.body.formView.components.get(i).id);
        TextView tvTtile = (TextView) onClickbuttonView.findViewById(R.id.tv_title);
        //判断是否存在字体颜色
        if (!TextUtils.isEmpty(model.viewDesign.body.formView.components.get(i).fontColor)) {
            // Color.parseColor accepts forms such as "#FF0000". An unparsable string throws
            // IllegalArgumentException while the view is being built.
            int fontColor = Color.parseColor(model.viewDesign.body.formView.components.get(i).fontColor);
            tvTtile.setTextColor(fontColor);
        }
        //判断是否存在背景颜色
        if (!TextUtils.isEmpty(model.viewDesign.body.formView.components.get(i).backgroundColor)) {
            int bacColor = Color.parseColor(model.viewDesign.body.formView.components.get(i).backgroundColor);
            onClickbuttonView.setBackgroundColor(bacColor);
        }
        // A value containing "[", such as "[this.name]", is not shown, so the text keeps its
        // layout default.
        if (!model.viewDesign.body.formView.components.get(i).value.contains("[")) {
            tvTtile.setText(model.viewDesign.body.formView.components.get(i).value);
        }
        // An empty value shows defaultValue instead.
        if (TextUtils.isEmpty(model.viewDesign.body.formView.components.get(i).value)) {
            tvTtile.setText(
                    model.viewDesign.body.formView.components.get(i).defaultValue);
        }
        // Only the exact string "false" hides the row; it then takes no space in the parent.
        if ("false".equals(model.viewDesign.body.formView.components.get(i).isShow)) {
            onClickbuttonView.setVisibility(View.GONE);
        }
        // The listener sits on the title text, not the whole row, so taps on the background do
        // nothing.
        tvTtile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(model.viewDesign.body.formView.components.get(i).onClick.contains("openRSView")){
                    actionUtil.getConfigInfo(model.viewDesign.body.formView.components.get(i).onClick, "");
                }else {
                    actionUtil.setOnclick(model.viewDesign.body.formView.components.get(i).onClick);
                }
            }
        });
        return onClickbuttonView;
    }

    /**
     * 可以解析html的Text
     *
     * @param i
     * @return
     */
    public View getHtmlText(final int i) {
        View htmlView = LayoutInflater.from(mContext).inflate(R.layout.view_htmltext, null);
        htmlView.setTag(model.viewDesign.body.formView.components.get(i).id);
        TextView htmlTitle = (TextView) htmlView.findViewById(R.id.tv_title);
        //判断是否存在字体颜色
        if (!TextUtils.isEmpty(model.viewDesign.body.formView.components.get(i).fontColor)) {
            int fontColor = Color.parseColor(model.viewDesign.body.formView.components.get(i).fontColor);
            htmlTitle.setTextColor(fontColor);
        }
        //判断是否存在字体大小，若存在则设置
        if (!TextUtils.isEmpty(StringUtil.getString(model.viewDesign.body.formView.components.get(i).fontSize))) {
            String fontSize = StringUtil.getString(model.viewDesign.body.formView.components.get(i).fontSize);
            // The size string must be a plain integer, which setTextSize reads in sp. A value such
            // as "14.5" throws NumberFormatException.
            htmlTitle.setTextSize(Integer.parseInt(fontSize));
        }
        //判断是否存在背景颜色
        if (!TextUtils.isEmpty(model.viewDesign.body.formView.components.get(i).backgroundColor)) {
            int bacColor = Color.parseColor(model.viewDesign.body.formView.components.get(i).backgroundColor);
            htmlView.setBackgroundColor(bacColor);
        }
        if (!model.viewDesign.body.formView.components.get(i).value.contains("[")) {
            // Markup is rendered, so "<b>x</b>" shows a bold x. As in the plain variant, values
            // containing "[" are skipped.
            htmlTitle.setText(Html.fromHtml(model.viewDesign.body.formView.components.get(i).value));
        }
        //判断控件是否可见
        if ("false".equals(model.viewDesign.body.formView.components.get(i).isShow)) {
            htmlView.setVisibility(View.GONE);
        }
        //判断控件的valign是什么，分别用setGravity设置status
        if ("top".equals(StringUtil.getString(model.viewDesign.body.formView.components.get(i).valign))) {
            htmlTitle.setGravity(Gravity.TOP);
        } else if ("center".equals(StringUtil.getString(model.viewDesign.body.formView.components.get(i).valign))) {
            htmlTitle.setGravity(Gravity.CENTER);
        } else if ("bottom".equals(StringUtil.getString(model.viewDesign.body.formView.components.get(i).valign))) {
            htmlTitle.setGravity(Gravity.BOTTOM);
        } else if ("left".equals(StringUtil.getString(model.viewDesign.body.formView.components.get(i).valign))) {
            htmlTitle.setGravity(Gravity.LEFT);
        } else if ("right".equals(StringUtil.getString(model.viewDesign.body.formView.components.get(i).valign))) {
            htmlTitle.setGravity(Gravity.RIGHT);
        }
        // Margins are dp strings, and an empty string leaves its side at 0. For example,
        // leftMargin "8" with the others empty gives mLeft 8 and the rest 0, each then passed
        // through dip2px.
        String left = StringUtil.getString(model.viewDesign.body.formView.components.get(i).leftMargin);
        String bottom = StringUtil.getString(model.viewDesign.body.formView.components.get(i).bottomMargin);
        String top = StringUtil.getString(model.viewDesign.body.formView.components.get(i).topMargin);
        String right = StringUtil.getString(model.viewDesign.body.formView.components.get(i).rightMargin);
        int mLeft = 0;
        int mBottom = 0;
        int mTop = 0;
        int mRight = 0;
        if (!TextUtils.isEmpty(left)) {
            mLeft = Integer.parseInt(left);
        }
        if (!TextUtils.isEmpty(bottom)) {
            mBottom = Integer.parseInt(bottom);
        }
        if (!TextUtils.isEmpty(top)) {
            mTop = Integer.parseInt(top);
        }
        if (!TextUtils.isEmpty(right)) {
            mRight = Integer.parseInt(right);
        }
        // The cast holds only while tv_title's parent in view_htmltext is a RelativeLayout;
        // otherwise this throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) htmlTitle.getLayoutParams();
        layoutParams.setMargins(windowsManagerUtil.dip2px(mLeft),
                windowsManagerUtil.dip2px(mTop),
                windowsManagerUtil.dip2px(mRight),
                windowsManagerUtil.dip2px(mBottom));
        htmlTitle.setLayoutParams(layoutParams);
        return htmlView;
    }


    /**
     * 呼叫电话
     *
     * @param i
     * @return
     */
    public View getCallPhone(int i) {
        View callPhoneView = LayoutInflater.from(mContext).inflate(R.layout.view_callphone, null);
        TextView tvTitle = (TextView) callPhoneView.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) callPhoneView.findViewById(R.id.tvContent);
        TextView tvCallPhone = (TextView) callPhoneView.findViewById(R.id.tvCallPhone);
        final ComponentsModel components = model.viewDesign.body.formView.components.get(i);
        callPhoneView.setTag(components.id);
        tvTitle.setText(StringUtil.getString(components.lable));
        tvContent.setText(StringUtil.getString(components.value));
        // The number text carries the same id tag as its row. findViewWithTag on the row returns
        // the row itself, because a view checks its own tag before its children.
        tvContent.setTag(components.id);
        if ("false".equals(components.isEdited)) {
            tvCallPhone.setVisibility(View.GONE);
        } else {
            tvCallPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is required.
                    intent.setAction(Intent.ACTION_DIAL);
                    // The number is read when clicked; a value of "12345" gives the URI
                    // "tel:12345".
                    intent.setData(Uri.parse("tel:" + StringUtil.getString(components.value)));
                    mContext.startActivity(intent);
                }
            });
        }

        return callPhoneView;
    }

    /**
     * 获取联系人显示在详情
     *
     * @param i
     * @return
     */
    public View getPhoneBookText(int i, final Map<String, Object> map) {
        View phoneBookView = LayoutInflater.from(mContext).inflate(R.layout.view_phonebookdetail, null);
        TextView tvPhoneNumber = (TextView) phoneBookView.findViewById(R.id.tv_phonenumber);
        TextView tvPhoneNumber1 = (TextView) phoneBookView.findViewById(R.id.phonenumber);
        RelativeLayout rlSavePhone = (RelativeLayout) phoneBookView.findViewById(R.id.rl_save_phone);
        RelativeLayout rlCopyPhone = (RelativeLayout) phoneBookView.findViewById(R.id.rl_copy_phone);
        RelativeLayout emailLayout = (RelativeLayout) phoneBookView.findViewById(R.id.layout_sendmessage);
        RelativeLayout dialLayout = (RelativeLayout) phoneBookView.findViewById(R.id.calllo);
        RelativeLayout sendMsgLayout = (RelativeLayout) phoneBookView.findViewById(R.id.sendmsglo);

        final ComponentsModel components = model.viewDesign.body.formView.components.get(i);
        phoneBookView.setTag(components.id);
        tvPhoneNumber.setText(StringUtil.getString(components.lable));
        // An empty or null value shows a fixed placeholder text instead of a blank.
        tvPhoneNumber1.setText("".equals(StringUtil.getString(components.value)) ? "未填写"
                : StringUtil.getString(components.value));
        // Features are matched by substring, so separators and order do not matter. For example,
        // "phone,copy" reveals the dial and copy buttons. Features not named keep the visibility
        // set in the layout.
        String plusfunc = components.plusFunc;
        if (!TextUtils.isEmpty(plusfunc) && !"null".equals(plusfunc)) {
            //有发短信功能
            if (plusfunc.contains("ems")) {
                sendMsgLayout.setVisibility(View.VISIBLE);
            }
            //有复制功能
            if (plusfunc.contains("copy")) {
                rlCopyPhone.setVisibility(View.VISIBLE);
            }

            if (plusfunc.contains("email")) {
                emailLayout.setVisibility(View.VISIBLE);
            }

            if (plusfunc.contains("save")) {
                rlSavePhone.setVisibility(View.VISIBLE);
            }

            if (plusfunc.contains("phone")) {
                dialLayout.setVisibility(View.VISIBLE);
            }

        }
        // With no value, all five action buttons are hidden, whatever plusFunc asked for.
        if (TextUtils.isEmpty(StringUtil.getString(components.value))) {
            sendMsgLayout.setVisibility(View.GONE);
            rlCopyPhone.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
            rlSavePhone.setVisibility(View.GONE);
            dialLayout.setVisibility(View.GONE);
        }

        //拨打电话
        dialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + StringUtil.getString(components.value)));
                mContext.startActivity(intent);
            }
        });

        //发送消息
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CONFIGCODE equals 10000, the contact's name and code are joined with "&&&"
                // and passed as inputSelectPeopleID to an openRSView command. Name "N" and code
                // "C1" give inputSelectPeopleID=N&&&C1. Any other code opens ToChatActivity
                // directly.
                if (MyApplication.CONFIGCODE == 10000) {
                    String inputSelectPeopleID = map.get("cractName")
                            + "&&&" + map.get("cractCode");

                    String str = "openRSView('YHZXJLTT','撰写','inputSelectPeopleID=" +
                            inputSelectPeopleID + "')";
                    // A new ActionUtil is built here rather than using the field, so it is bound
                    // to the current mContext.
                    new ActionUtil((Activity) mContext).getConfigInfo(str, "");
                } else {
                    Intent intent = new Intent(mContext, ToChatActivity.class);
                    // The code is lowercased and suffixed, so "AB12" becomes "ab12@fydj". A
                    // missing code becomes "null@fydj" through String.valueOf.
                    intent.putExtra("friendName1", String.valueOf(map.get("cractCode")).toLowerCase() + "@fydj");
                    intent.putExtra("receiveName", String.valueOf(map.get("cractName")));
                    intent.putExtra("configCode", MyApplication.CONFIGCODE);
                    mContext.startActivity(intent);
                }
            }
        });

        //发送短信
        sendMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the value
                // without sending anything.
                intent.setData(Uri.parse("smsto:" + StringUtil.getString(components.value)));
                mContext.startActivity(intent);
            }
        });

        //复制到粘贴板
        rlCopyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                // Copies the value as plain text to the system clipboard, then confirms with a
                // short toast.
                cmb.setText(StringUtil.getString(components.value));
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });

        //保存到通讯录
        rlSavePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact is built from the row map, not from the component's value. It gets
                // two mobile and two work numbers, any of which may be empty strings.
                ContactUtil.ContactEntity contactEntity = new ContactUtil.ContactEntity();
                contactEntity.setName(String.valueOf(map.get("cractName")));
                List<String> arrPhoneNumbers = new ArrayList<>();
                arrPhoneNumbers.add(StringUtil.getString(map.get("cractMobile")));
                arrPhoneNumbers.add(StringUtil.getString(map.get("crActAndVirnum")));
                contactEntity.setMobile(arrPhoneNumbers);

                List<String> arrWorkPhones=new ArrayList<>();
                arrWorkPhones.add(StringUtil.getString(map.get("cractOfficeNum")));
                arrWorkPhones.add(StringUtil.getString(map.get("cractOfficeShort")));
                contactEntity.setWorkPhone(arrWorkPhones);
                // The name comes from String.valueOf, so a missing cractName becomes "null". That
                // string is not empty, so the save still runs.
                if (!TextUtils.isEmpty(contactEntity.getName())) {
                    boolean saveSuccess = ContactUtil.addContact(mContext, contactEntity);
                    ToastUtils.showShortToast(mContext, "保存联系人" + (saveSuccess ? "成功" : "失败"));
                }

            }
        });
        return phoneBookView;
    }


    /**
     * return: 单独一行
     */
    public View getSelectedView(final int i) {
        View timeView = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
        TextView tvTitle = (TextView) timeView.findViewById(R.id.tvTitle);
        ImageView ivNext = (ImageView) timeView.findViewById(R.id.ivNext);
        TextView tvContent = (TextView) timeView.findViewById(R.id.tvContent);
        final ComponentsModel components = model.viewDesign.body.formView.components.get(i);
        // Both the row and the content text carry the component id, so either can be found by tag.
        tvContent.setTag(components.id);
        timeView.setTag(components.id);
        tvTitle.setText(components.lable);
        tvContent.setText(components.value);
        tvContent.setHint(components.defaultValue);
        tvContent.setLines(1);
        tvContent.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // Registers the content text under the component id, so code holding the people map can
        // reach this row's text by id.
        if (peopleMapText != null) {
            peopleMapText.put(model.viewDesign.body.formView.components.get(i).id, tvContent);
        }
        // Read-only rows return here with the arrow hidden and no listener attached.
        if ("false".equals(components.isEdited)) {
            ivNext.setVisibility(View.INVISIBLE);
            return timeView;
        } else {
            ivNext.setVisibility(View.VISIBLE);
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The component id goes along with the command so the resulting action can be
                    // tied to this row.
                    actionUtil.getConfigInfo(model.viewDesign.body.formView.components.get(i).onClick, model.viewDesign.body.formView.components.get(i).id);
                }
            });
        }
        return timeView;
    }

    /**
     * 获取地图定位的视图
     *
     * @param i
     * @return
     */
    public View getSelectedLocationView(final int i) {
        // Builds the same row as getSelectedView, step for step, from the same layout.
        View timeView = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
        TextView tvTitle = (TextView) timeView.findViewById(R.id.tvTitle);
        ImageView ivNext = (ImageView) timeView.findViewById(R.id.ivNext);
        TextView tvContent = (TextView) timeView.findViewById(R.id.tvContent);
        final ComponentsModel components = model.viewDesign.body.formView.components.get(i);
        tvContent.setTag(components.id);
        timeView.setTag(components.id);
        tvTitle.setText(components.lable);
        tvContent.setText(components.value);
        tvContent.setHint(components.defaultValue);
        tvContent.setLines(1);
        tvContent.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        if (peopleMapText != null) {
            peopleMapText.put(model.viewDesign.body.formView.components.get(i).id, tvContent);
        }
        if ("false".equals(components.isEdited)) {
            ivNext.setVisibility(View.INVISIBLE);
            return timeView;
        } else {
            ivNext.setVisibility(View.VISIBLE);
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in getSelectedView, the component id goes along with the command.
                    actionUtil.getConfigInfo(model.viewDesign.body.formView.components.get(i).onClick, model.viewDesign.body.formView.components.get(i).id);
                }
            });
        }
        return timeView;
    }

    /**
     * 获取添加版块
     *
     * @param i
     * @param xmlListView
     * @return
     */
    public View getRadioTerm(final int i, final CustomXmlListView xmlListView) {
        View termView = LayoutInflater.from(mContext).inflate(R.layout.view_term, null);
        ComponentsModel components = model.viewDesign.body.formView.components.get(i);
        LinearLayout llTerm = (LinearLayout) termView.findViewById(R.id.llTerm);
        TextView tvTitle = (TextView) termView.findViewById(R.id.tvTitle);
        tvTitle.setText(components.lable);
        termView.setTag(components.id);
        // Without items, only the titled block is returned, with no options.
        if (components.items == null) {
            return termView;
        }
        // Items are ";"-separated entries of the form key=hint=command. For example, "a=Option
        // A=openRSView('X','Y','p=[this.f]')" gives key "a", hint "Option A", and everything after
        // the second "=" as the command.
        String[] split = components.items.split(";");
        for (final String str : split) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_term_item, null);
            final TextView tvItemView = (TextView) itemView.findViewById(R.id.tvItem);
            // An entry without "=" shows a toast and returns at once. Options already added stay,
            // and the remaining entries are dropped.
            if (str.indexOf("=") == -1) {
                Toast.makeText(mContext, "Items配置错误", Toast.LENGTH_SHORT).show();
                return termView;
            } else {
                //显示内容
                tvItemView.setHint(str.split("=")[1]);
                //动态添加
                llTerm.addView(itemView);
                //点击某一项时触发
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String onClickStr = "";
                        //并且当前的值是否为空 && 是否是点击已经选择的那一项)
                        final String key = str.split("=")[0];
                        // Takes the text of the first stored option whose text is non-empty, or ""
                        // when none has text or the map is empty.
                        String hValue = "";//多个控件之间只能选择一个，默认的isSame
                        for (String key1: mapText.keySet()) {
                            hValue=mapText.get(key1).getText().toString();
                            if(!"".equals(hValue)){
                                break;
                            }
                        }
                        // isSame is true when options are stored and this key is not one of them.
                        // The non-short-circuit & gives the same result as && for booleans.
                        boolean isSame = (mapText.size() > 0) & (!mapText.containsKey(key));
                        // The command runs directly when no stored option has text, or when this
                        // key is already stored; otherwise a confirm dialog asks first. Example:
                        // with a stored as "x", tapping b opens the dialog, while tapping a again
                        // runs at once.
                        if (("".equals(hValue) || (!"".equals(hValue) & !isSame))) {
                            int first = str.indexOf("=");
                            if (first != -1) {
                                // With only one "=" in the entry, second is -1 and substring(0)
                                // yields the whole entry; "a=Hint" becomes the command "a=Hint".
                                int second = str.indexOf("=", first + 1);//第二个=出现的位置
                                onClickStr = str.substring(second + 1);
                                ChangeValue changeValue = new ChangeValue(onClickStr, xmlListView).invoke();
                                // A command rejected by ChangeValue aborts the click, so this key
                                // is not stored either.
                                if (changeValue.is()) return;
                                onClickStr = changeValue.getOnClickStr();
                                actionUtil.getConfigInfo(onClickStr, model.viewDesign.body.formView.components.get(i).id);
                            }
                            // On this path earlier keys are not removed, so several keys can build
                            // up while their texts stay empty.
                            mapText.put(key, tvItemView);
                        } else {
                            final DialogUtil dialogUtil = new DialogUtil(mContext);
                            dialogUtil.setCanceledOnTouchOutside(false);
                            dialogUtil.setOnCancelClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming clears every stored option's text and empties the
                                    // map before running the new command, leaving only this key
                                    // stored.
                                    for (String key1 : mapText.keySet()) {
                                        mapText.get(key1).setText("");
                                    }
                                    mapText.clear();
                                    String onClickStr = "";
                                    int first = str.indexOf("=");
                                    if (first != -1) {
                                        int second = str.indexOf("=", first + 1);//第二个=出现的位置
                                        onClickStr = str.substring(second + 1);
                                        ChangeValue changeValue = new ChangeValue(onClickStr, xmlListView).invoke();
                                        if (changeValue.is()) return;
                                        onClickStr = changeValue.getOnClickStr();
                                        actionUtil.getConfigInfo(onClickStr, model.viewDesign.body.formView.components.get(i).id);
                                    }
                                    mapText.put(key, tvItemView);
                                    dialogUtil.dismiss();
                                }
                            });
                            dialogUtil.viewInfo(R.layout.dialog_cancel, "您已选择了其他选项，确定重新选择吗？", true, 0);
                        }
                        // The people map is updated on every click, before the dialog is confirmed
                        // and even when the command is rejected.
                        if (peopleMapText != null) {
                            peopleMapText.put(model.viewDesign.body.formView.components.get(i).id, tvItemView);
                        }
                    }
                });
            }
        }
        return termView;
    }

    /**
     * 获取地图View
     *
     * @param i
     * @return
     */
    public View getMapView(final int i) {
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.location_layout, null);
        ComponentsModel components = model.viewDesign.body.formView.components.get(i);
        TextView tvAddress = (TextView) layoutView.findViewById(R.id.address_tv);
        TextureMapView mapView = (TextureMapView) layoutView.findViewById(R.id.mapview);
        MapContainer mapContainer = (MapContainer) layoutView.findViewById(R.id.map_container);
        ImageView imageView = (ImageView) layoutView.findViewById(R.id.location_iv);
        // The views are handed to static fields on FromActivity. Each call overwrites them, so
        // only the most recently built map row is referenced there.
        if (mapView != null) {
            FromActivity.mapView = mapView;
        }
        if (tvAddress != null) {
            FromActivity.addressTv = tvAddress;
        }
        if (mapContainer != null) {
            FromActivity.mapContainer = mapContainer;
        }
        if (imageView != null) {
            FromActivity.imageIcon = imageView;
        }
        // The row is tagged with the component id so it can be found with findViewWithTag.
        layoutView.setTag(components.id);
        return layoutView;
    }

    //替换点击操作的值
    private class ChangeValue {
        /**
         * Starts as the command and is rewritten in place by invoke.
         */
        private String onClickStr;
        /**
         * True when invoke rejected the command; callers then return without dispatching it.
         */
        private boolean myResult;
        private CustomXmlListView customXmlListView;

        public ChangeValue(String onClickStr, CustomXmlListView customXmlListView) {
            this.onClickStr = onClickStr;
            this.customXmlListView = customXmlListView;
        }

        boolean is() {
            return myResult;
        }

        public String getOnClickStr() {
            return onClickStr;
        }

        /**
         * Arguments from index 2 onward must be key=value. A value such as "[this.f1]" is stripped
         * to the tag "f1", and that tag is looked up in llContent. If mapType marks the field as
         * "inputDialog", the placeholder is replaced by its peopleMapValue entry, or by "" when
         * there is none; "name=[this.f1]" with value V becomes "name=V".
         */
        public ChangeValue invoke() {
            String[] onClickStrArray = StringUtil.subTxtArray(onClickStr);
            // Commands that split into two or fewer parts pass through unchanged with myResult
            // false.
            if (onClickStrArray != null && onClickStrArray.length > 2) {//点击控件的操作参数必须大于2个
                for (int j = 2; j < onClickStrArray.length; j++) {
                    // A missing "=" shows a toast and rejects the command. "k=" splits to one part
                    // because trailing empty strings are dropped, so it is rejected without a
                    // message.
                    if (onClickStrArray[j].indexOf("=") == -1) {
                        ((CommonActivitySupport) mContext).toast("按钮的键值对格式错误,缺少\"=\"符号");
                        myResult = true;
                        return this;
                    }else if(onClickStrArray[j].split("=").length<2){
                        myResult = true;
                        return this;
                    }
                    String fieldTag = onClickStrArray[j].split("=")[1].replace("[this.", "").replace("]", "");
                    // A found view must be a RelativeLayout or this throws ClassCastException.
                    // When no view has the tag, the argument is left as it is.
                    RelativeLayout fieldView = (RelativeLayout) customXmlListView.llContent.findViewWithTag(fieldTag);
                    if (fieldView != null) {
                        LogUtil.e("TAG", "+++++tag=" + fieldTag);
                        if (customXmlListView.mapType.containsKey(fieldTag)) {//listview控件
                            if ("inputDialog".equals(customXmlListView.mapType.get(fieldTag).action)) {//判断该控件的点击事件是否为输入框
                                if (customXmlListView.peopleMapValue.get(fieldTag) == null) {
                                    // String.replace swaps every occurrence of the placeholder in
                                    // the whole command, not only in this argument.
                                    onClickStr = onClickStr.replace(onClickStrArray[j].split("=")[1], "");
                                } else {
                                    onClickStr = onClickStr.replace(onClickStrArray[j].split("=")[1], customXmlListView.peopleMapValue.get(fieldTag) + "");
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when no argument was rejected; the possibly rewritten onClickStr is
            // then read through getOnClickStr.
            myResult = false;
            return this;
        }
    }
}
