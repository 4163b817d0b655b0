/*
 * Shows address-book entry rows, each a map of strings whose addressType value decides where a tap
 * leads. getView reuses or inflates the row, shows a caption found through the first top-right
 * menu item of the ConfigModel, and sets a click listener. Taps on someOne or all entries open
 * PhoneBookListActivity with the stored config JSON rewritten to a new data URL. Phone entries
 * open AddressBookActivity, and any other entry opens GroupActivity. The context starts the
 * activities, and on a config error it is cast to CommonActivitySupport to show a toast.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.AddressBookActivity;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.PhoneBookListActivity;
import com.example.risenstapp.config.headmenu.TopRightMenuModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.StringUtil;
import com.lorvinia.appchat.GroupActivity;

import java.util.List;
import java.util.Map;

public class PhoneAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<Map<String, String>> dataList;
    private Context context;
    private ConfigModel configModel;
    private String configJson;

    public PhoneAdapter(Context context, ConfigModel configModel, List<Map<String, String>> dataList, String configJson)
    {
        this.context = context;
        this.configModel = configModel;
        this.dataList = dataList;
        this.configJson = configJson;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Unlike getCount, this method does not guard against a null list.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_phone, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        /** 数据*/
        final Map<String, String> map = dataList.get(position);

        // The first top-right menu item supplies both the caption key and the onClick key for
        // every row.
        final TopRightMenuModel.Items topRightMenuModel = configModel.viewDesign.menus.topRightMenu.items.get(0);

        /** 标题*/
        String titleCaption = StringUtil.getConfigKey(topRightMenuModel.caption);

        // Html.fromHtml renders markup in the value, so tags such as <b> appear as styling rather
        // than as text.
        displayText(holder.tvAllPhoneTitle, map, titleCaption);

        holder.ll_item.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                /**点击（所有人，组织结构）查询所有通讯录*/
                if ("someOne".equalsIgnoreCase(map.get("addressType")) || "all".equalsIgnoreCase(map.get("addressType")))
                {
                    // 点击所有人跳转到查询通讯录
                    if (configModel != null)
                    {
                        // The size check shows a toast and returns before any activity starts.
                        if (configModel.viewDesign.menus.topRightMenu.items.size() < 1)
                        {
                            ((CommonActivitySupport)context).toast("数据配置错误！");
                            return;
                        }

                        String onclick = StringUtil.getConfigKey(topRightMenuModel.onClick);
                        // The row value under the configured onClick key is split by
                        // StringUtil.subTxtArray. Index 1 of the result is the new URL, so the
                        // split must yield at least two parts.
                        String[] strings = StringUtil.subTxtArray(map.get(onclick));

                        intent.setClass(context, PhoneBookListActivity.class);
                        // The extra carries the whole config JSON with every occurrence of the
                        // main data source URL replaced by the new URL. The list screen therefore
                        // loads the same layout with other data.
                        intent.putExtra("model", configJson.replace(configModel.viewData.ds_Main.url, strings[1]));
                    }
                    else
                    {
                        // 组织架构跳转到组织通讯录
                        if ("someOne".equalsIgnoreCase(map.get("addressType")))
                        {
                            // Only someOne rows pass the organisation id from MyApplication as
                            // uuid; all rows open AddressBookActivity without it.
                            intent.putExtra("uuid", MyApplication.getOrganizeId());
                        }

                        intent.setClass(context, AddressBookActivity.class);
                    }

                    context.startActivity(intent);
                }/**点击（手机通讯录）查询所有通讯录*/
                else if ("phone".equalsIgnoreCase(map.get("addressType")))
                {
                    intent.setClass(context, AddressBookActivity.class);
                    context.startActivity(intent);
                }
                else
                {
                    intent.setClass(context, GroupActivity.class);
                    context.startActivity(intent);
                }
            }

        });

        return convertView;
    }

    /**
     *
     * 填充字符串
     *
     * @param headTitle
     * @param map
     * @param key
     */
    private void displayText(TextView headTitle, Map<String, String> map, String key)
    {
        // When the map has no value for the key, the TextView keeps its current text, which on a
        // recycled row is the previous row's caption.
        if (map.containsKey(key))
        {
            headTitle.setText(Html.fromHtml(map.get(key)));
        }
    }

    static class ViewHolder
    {
        public View rootView;

        public ImageView iv_qyic;

        public TextView tvAllPhoneTitle;

        public ImageView qygo;

        public RelativeLayout organizationAB;

        public View view_01;

        public LinearLayout ll_item;

        public ViewHolder(View rootView)
        {
            this.rootView = rootView;
            this.iv_qyic = (ImageView)rootView.findViewById(R.id.iv_qyic);
            this.tvAllPhoneTitle = (TextView)rootView.findViewById(R.id.tvAllPhoneTitle);
            this.qygo = (ImageView)rootView.findViewById(R.id.qygo);
            this.organizationAB = (RelativeLayout)rootView.findViewById(R.id.organizationAB);
            this.view_01 = (View)rootView.findViewById(R.id.view_01);
            this.ll_item = (LinearLayout)rootView.findViewById(R.id.ll_item);
        }
    }
}
