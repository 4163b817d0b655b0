/*
 * Renders a list of map-based rows whose content comes from a configuration: each configured value
 * such as "[ds.title]" has its "[ds." and "]" stripped to a field name, and that field is read
 * from the row's map for the title, publishing unit, time, icon and read state. Each row sits in a
 * horizontally paging MyScrollView. Its left part fills the window and opens the item when tapped.
 * Its right part is as wide as the slide menu, and up to two buttons in it run menu actions
 * through actionItem. actionItem can mark a row for deletion or flip its read flag. The "refresh"
 * receiver registered in the constructor then removes any marked row and redraws the list.
 */
package com.example.risenstapp.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;
import com.example.risenstapp.view.MyScrollView;

import java.util.Map;

/**
 * 带菜单的为列表设计的Listview 样式2
 */
public class ApplicationTwoListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Row source; getView, actionItem and the receiver index dataList.listData directly, so
     * positions must stay in step with getCount.
     */
    private IndexDataModel dataList;//数据
    private ConfigModel model;//配置文件
    private ActionUtil util;
    private IndexDictionaries dictionaries;
    /**
     * Width of the right-hand menu area: one fifth of the window width per configured slide-menu
     * item, or 0 when menus, leftSlideMenu or items are missing.
     */
    private int menusChilWidth;

    private WindowsManagerUtil wmu;
    /**
     * Held by each instance of this adapter. -1 means no row is waiting to be
     * removed; actionItem sets it and the refresh receiver uses it.
     */
    private int deleteIndex = -1;//记录删除哪条item
    /**
     * Default title colours, taken from the first inflated title view and reapplied before each
     * row decides whether to turn the title red.
     */
    private ColorStateList titleColors;
    /**
     * Registered on the given context in the constructor for the "refresh" action; public, so code
     * holding the adapter can reach it.
     */
    public BroadcastReceiverListener broadcastReceiverListener;

    public ApplicationTwoListAdapter(Context context, ConfigModel model, ActionUtil util) {
        this.context = context;
        this.model = model;
        this.util = util;
        wmu = new WindowsManagerUtil(context);
        dictionaries = new IndexDictionaries();
        // Integer division, e.g. a 1080 px window gives 216, and two menu items then make a 432 px
        // menu area.
        int orderIdth = (wmu.getWindowsWidth() / 5);
        if (model.viewDesign.menus == null) {
            menusChilWidth = 0;
        } else {
            if (model.viewDesign.menus.leftSlideMenu == null) {
                menusChilWidth = 0;
            } else {
                if (model.viewDesign.menus.leftSlideMenu.items == null) {
                    menusChilWidth = 0;
                } else {
                    menusChilWidth = (model.viewDesign.menus.leftSlideMenu.items.size()) * orderIdth;
                }
            }
        }

        // Only intents with action "refresh" reach the receiver; onReceive also requires a true
        // isSuccess extra.
        IntentFilter filter = new IntentFilter("refresh");
        broadcastReceiverListener = new BroadcastReceiverListener();
        context.registerReceiver(broadcastReceiverListener, filter);
    }

    /**
     * Only swaps the reference; it does not call notifyDataSetChanged, so the list redraws only
     * when the caller or the receiver notifies.
     */
    public void setData(IndexDataModel dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Both a missing model and a missing listData count as an empty list.
        if (dataList == null)
            return 0;
        else {
            if (dataList.listData != null) {
                return dataList.listData.size();
            } else {
                return 0;
            }
        }
    }

    @Override
    public Object getItem(int i) {
        // No null check; callers stay within the range reported by getCount.
        return dataList.listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Final so the click listeners created below can read and update this row's map.
        final Map<String, String> data = dataList.listData.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_fromlistdata, null);
        }
        final MyScrollView msv = ViewHolder.get(view, R.id.msv);
        RelativeLayout rlLeft = ViewHolder.get(view, R.id.rlLeft);
        // The left part is as wide as the window, so the menu area placed after it is off screen
        // until the row is scrolled.
        rlLeft.setLayoutParams(new LinearLayout.LayoutParams(wmu.getWindowsWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the menu page is showing, a tap on the row scrolls back to the first page
                // instead of opening the item.
                if (msv.currentPage > 0) {
                    msv.prePage();
                } else {
                    // onClick may be null here. An attachment action is run as configured
                    // with a fixed title.
                    if (model.viewDesign.body.contentList.onClick != null && model.viewDesign.body.contentList.onClick.contains("openRSAttachment")) {
                        util.setOnclick(model.viewDesign.body.contentList.onClick, "附件预览", null, "", "");
                    } else {
                        // String.valueOf turns a missing isRead config into "null", which matches
                        // only a data key literally named "null".
                        String isRead = String.valueOf(model.viewDesign.body.contentList.isRead).replace("[ds.", "").replace("]", "");
                        if (data.containsKey(isRead)) {
                            // Updating the map and notifying makes the next bind draw the title in
                            // its default colour instead of red.
                            data.put(isRead, "1");//点击置为已读
                            notifyDataSetChanged();
                        }
                        // Field name for the row's id, passed along when a configured view is
                        // opened.
                        String itemId = String.valueOf(model.viewDesign.body.contentList.itemId).replace("[ds.", "").replace("]", "");
                        //未配置action时使用onClick逻辑
                        if ("null".equals(String.valueOf(model.viewDesign.body.contentList.action)) | ("".equals(String.valueOf(model.viewDesign.body.contentList.action)))) {
                            //跳转使用onClick逻辑
                            if (model.viewDesign.body.contentList.onClick != null && model.viewDesign.body.contentList.onClick.indexOf("[ds.") == 0) {
                                //去掉[ds.   ]得到数据字段名
                                String onClicktwo = model.viewDesign.body.contentList.onClick.replace("[ds.", "").replace("]", "");
                                //从数据中获取跳转地址
                                String onClickthree = data.get(onClicktwo);
                                //跳转地址含openRSView时获取配置信息
                                if (onClickthree.contains("openRSView")) {
                                    util.getConfigInfo(onClickthree, data.get(itemId));
                                } else {
                                    String title = model.viewDesign.body.contentList.title.replace("[ds.", "").replace("]", "");
                                    String titletwo = data.get(title);
                                    util.setOnclick(onClickthree, titletwo, null, "", "");
                                }
                            } else {//直接赋值的跳转
                                // A configured onClick that is empty or absent makes the tap do
                                // nothing.
                                if ("".equals(String.valueOf(model.viewDesign.body.contentList.onClick))| "null".equals(String.valueOf(model.viewDesign.body.contentList.onClick))) {
                                    //跳转地址为空不做任何操作
                                    return;
                                } else {

                                    if (model.viewDesign.body.contentList.onClick.contains("openRSView")) {
                                        util.getConfigInfo(model.viewDesign.body.contentList.onClick, data.get(itemId));
                                    } else {
                                        if (model.viewDesign.body.contentList.onClick.contains("openWebView")) {
                                            // Strips the markers and swaps every occurrence of the
                                            // item-id field name for this row's value, e.g. with
                                            // itemId "[ds.id]" and id "42", "x?id" becomes "x?42".
                                            String itemnew = model.viewDesign.body.contentList.onClick.replace("[ds.", "").replace("]", "").replace(itemId, data.get(itemId));
                                            String title = model.viewDesign.body.contentList.title.replace("[ds.", "").replace("]", "");
                                            String titletwo = data.get(title);
                                            util.setOnclick(itemnew, titletwo, null, "", "");
                                        } else {
                                            // Here the configured title string itself is used as
                                            // the title, not a row field.
                                            util.setOnclick(model.viewDesign.body.contentList.onClick, model.viewDesign.body.contentList.title, null, "", "");
                                        }
                                    }
                                }
                            }


                        } else {//使用action字段跳转
                            // With action configured, it names the data field whose value is the
                            // jump target.
                            String onClick1 = model.viewDesign.body.contentList.action.replace("[ds.", "").replace("]", "");//去掉[ds.   ]得到数据字段名
                            String onClick2 = data.get(onClick1);//从数据中获取跳转地址
                            if (onClick2.contains("openRSView")) {//跳转地址含openRSView时获取配置信息
                                util.getConfigInfo(onClick2, data.get(itemId));
                            } else {
                                String title = model.viewDesign.body.contentList.title.replace("[ds.", "").replace("]", "");
                                String titletwo = data.get(title);
                                util.setOnclick(onClick2, titletwo, null, "", "");
                            }
                        }
                    }
                }
            }
        });

        LinearLayout right = ViewHolder.get(view, R.id.llRight);
        // Width comes from menusChilWidth computed in the constructor, so the scroll distance
        // matches the number of menu items.
        right.setLayoutParams(new LinearLayout.LayoutParams(menusChilWidth, LinearLayout.LayoutParams.MATCH_PARENT));//按菜单宽度设置右侧布局，用以占位
        TextView time_tv = ViewHolder.get(view, R.id.tvTime);
        ImageView iconImage = ViewHolder.get(view, R.id.ivIcon);
        TextView title_tv = ViewHolder.get(view, R.id.tvTitle);
        // Captured once, before any row has been turned red, so later rows can be reset to it.
        if (titleColors == null) {
            titleColors = title_tv.getTextColors();
        }
        TextView department_tv = ViewHolder.get(view, R.id.tvdepar);

        /**右侧第一个按钮*/
        final TextView right_tv1 = ViewHolder.get(view, R.id.tvAction1);
        if (model.viewDesign.menus == null) {
            right_tv1.setVisibility(View.GONE);
        } else {
            if (model.viewDesign.menus.leftSlideMenu == null) {
                right_tv1.setVisibility(View.GONE);
            } else {
                if (model.viewDesign.menus.leftSlideMenu.items == null) {
                    right_tv1.setVisibility(View.GONE);
                } else {
                    if (model.viewDesign.menus.leftSlideMenu.items != null && model.viewDesign.menus.leftSlideMenu.items.size() > 0) {
                        // The first button is wired only when the menu has at least one item.
                        right_tv1.setText(model.viewDesign.menus.leftSlideMenu.items.get(0).caption);
                        right_tv1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//右侧第一个按钮点击
                                // Uses the position captured at bind time, which actionItem uses
                                // to pick the row's data and the row to delete.
                                actionItem(model.viewDesign.menus.leftSlideMenu.items.get(0).onClick, position);
                            }
                        });
                    }
                }
            }
        }
        /**右侧第二个按钮*/
        final TextView right_tv2 = ViewHolder.get(view, R.id.tvAction2);
        if (model.viewDesign.menus == null) {
            right_tv2.setVisibility(View.GONE);
        } else {
            if (model.viewDesign.menus.leftSlideMenu == null) {
                right_tv2.setVisibility(View.GONE);
            } else {
                if (model.viewDesign.menus.leftSlideMenu.items == null) {
                    right_tv2.setVisibility(View.GONE);
                } else {
                    if (model.viewDesign.menus.leftSlideMenu.items != null) {
                        // The second button needs a second item; with only one item it is hidden.
                        if (model.viewDesign.menus.leftSlideMenu.items.size() > 1) {
                            right_tv2.setText(model.viewDesign.menus.leftSlideMenu.items.get(1).caption);
                            right_tv2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//右侧第二个按钮点击
                                    actionItem(model.viewDesign.menus.leftSlideMenu.items.get(1).onClick, position);
                                }
                            });
                        } else {
                            right_tv2.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }

        // Row texts, colour and icon are applied only when contentList is configured.
        if (model.viewDesign.body.contentList != null) {
            /**标题*/
            String keys = String.valueOf(StringUtil.getConfigKey(model.viewDesign.body.contentList.title));
            if (data.containsKey(keys)) {
                title_tv.setText(data.get(keys));
            }
            // For configuration code 10036 the title is limited to two lines and ends with an
            // ellipsis.
            if (MyApplication.CONFIGCODE == 10036) {
                title_tv.setMaxLines(2);
                /**超出两行可打点*/
                title_tv.setEllipsize(TextUtils.TruncateAt.END);
            }
            /**发布单位*/
            String keys1 = String.valueOf(model.viewDesign.body.contentList.subTitleLeft).replace("[ds.", "").replace("]", "");
            if (data.containsKey(keys1)) {
                department_tv.setText(data.get(keys1));
            }

            /**发布时间*/
            String keys2 = String.valueOf(model.viewDesign.body.contentList.subTitleRight).replace("[ds.", "").replace("]", "");
            if (data.containsKey(keys2)) {
                time_tv.setText(data.get(keys2));
            }

            /**是否已读,未读时标题显示红色*/
            String isRead = String.valueOf(model.viewDesign.body.contentList.isRead).replace("[ds.", "").replace("]", "");
            // Reset first, so a recycled view that showed an unread title does not stay red.
            title_tv.setTextColor(titleColors);
            if (data.containsKey(isRead)) {
                // Example: value "0" gives false ^ true, so the title is red; "1" gives true ^
                // true, and a null value gives false ^ false, so neither turns red.
                Boolean isRead1 = "null".equals(String.valueOf(data.get(isRead))) ? false : true;
                //isRead有值且不为1时,设置标题颜色
                if ("1".equals(String.valueOf(data.get(isRead))) ^ isRead1) {
                    title_tv.setTextColor(Color.RED);
                }
            }

            /**左侧图标*/
            String iconurl = String.valueOf(model.viewDesign.body.contentList.iconurl).replace("[ds.", "").replace("]", "");
            // With icontype missing, the icon is made visible but no image is set for it.
            if (data.containsKey(iconurl)) {
                iconImage.setVisibility(View.VISIBLE);
                if (model.viewDesign.body.contentList.icontype != null) {
                    //icontype的值决定图标加载方式
                    if ("1".equals(String.valueOf(data.get(model.viewDesign.body.contentList.icontype.replace("[ds.", "").replace("]", ""))))) {
                        ShowImageUtil.getInstance().showImageView(context, String.valueOf(data.get(iconurl)), iconImage);
                    } else {
                        iconImage.setImageResource(dictionaries.getMapV(String.valueOf(data.get(iconurl))));
                    }
                }
            } else {
                iconImage.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * 右侧菜单的点击事件
     */
    private void actionItem(String onClick, int position) {
        // The onClick string is split by util.subTxtArray; it needs at least two parts, and the
        // first part names the action kind.
        String[] onClinks = util.subTxtArray(onClick);
        if (onClinks.length > 1) {
            String taskId = String.valueOf(model.viewDesign.body.contentList.itemId).replace("[ds.", "").replace("]", "");
            //根据数据字段赋值拼接，右侧菜单跳转
            util.setOnclick(onClick, dataList.listData.get(position).get(taskId), null, null, null);
            // Clears any earlier pending delete, so a non-delete action cannot let the next
            // refresh remove a stale row.
            deleteIndex = -1;//先初始化，再赋值
            //点击删除后删除这条数据
            if ("listdelete".equals(onClinks[0])) {
                // Only recorded here; the row is removed when a successful refresh broadcast
                // arrives.
                deleteIndex = position;
            } else if ("isread".equals(onClinks[0])) {//记录数据是否已读
                //处理数据
                String isReadkey = String.valueOf(model.viewDesign.body.contentList.isRead).replace("[ds.", "").replace("]", "");
                // Toggles the read flag: a present value other than "1" becomes "1", while "1" or
                // a missing value becomes "0". Nothing is redrawn until the list is notified.
                Boolean isRead2 = "null".equals(String.valueOf(dataList.listData.get(position).get(isReadkey))) ? false : true;
                if (isRead2 & !"1".equals(String.valueOf(dataList.listData.get(position).get(isReadkey)))) {
                    dataList.listData.get(position).put(isReadkey, "1");
                } else {
                    dataList.listData.get(position).put(isReadkey, "0");
                }
            }
        } else {
            // Shown when the onClick string splits into fewer than two parts; nothing else
            // happens.
            Toast.makeText(context, "参数传输错误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 广播接收器，接收反馈信息后进行页面处理
     */
    public class BroadcastReceiverListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing isSuccess extra counts as false, so the broadcast is ignored.
            boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
            if ("refresh".equals(action) && isSuccess) {
                if (deleteIndex != -1) {
                    // Removes the row marked by a delete action; resetting the index afterwards
                    // stops a later refresh from removing another row at the same position.
                    dataList.listData.remove(deleteIndex);
                    deleteIndex = -1;
                }
                notifyDataSetChanged();
            }
        }
    }
}
