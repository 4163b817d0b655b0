/*
 * Fills a grid of app buttons from maps of objects, with the buttonList section of a ConfigModel
 * naming the key behind each field. Callers must supply a ConfigModel through setmConfigModel and
 * data through setDataList before the grid draws. Neither setter refreshes the view, so calling
 * notifyDataSetChanged is left to the caller. getView reuses or inflates a cell, and bindView sets
 * the font size, title, badge count, icon, background and click action, reassigning the shared key
 * field at each step. Clicks build a fresh ActionUtil from the context, so the context must be an
 * Activity.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.AppButtonListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class PersonGridAdapter extends BaseAdapter
{

    private LayoutInflater layoutInflater;

    private Context mContext;
    /**
     * 数据源
     */
    public List<Map<String, Object>> dataList;
    private IndexDictionaries dictionaries;
    /**
     * 配置Model
     */
    private ConfigModel mConfigModel;

    /**
     * 构造函数。
     *
     * @param mContext
     */
    public PersonGridAdapter(Context mContext)
    {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(this.mContext);
        this.dictionaries = new IndexDictionaries();
    }

    /**
     *
     * 设置配置Model。
     *
     * @param mConfigModel
     */
    public void setmConfigModel(ConfigModel mConfigModel)
    {
        // This must be called before the first getView, because bindView reads
        // mConfigModel.viewDesign without a null check on the model.
        this.mConfigModel = mConfigModel;
    }

    /**
     *
     * 设置数据源。
     *
     * @param listData
     */
    public void setDataList(List<Map<String, Object>> listData)
    {
        // This only stores the reference; the grid shows the new data after the caller calls
        // notifyDataSetChanged.
        this.dataList = listData;
    }

    /**
     * 获取列表长度
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 获取指标项
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position)
    {
        return dataList == null ? null : dataList.get(position);
    }

    /**
     * 获取项Id
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * 获取view
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder;

        if (convertView == null)
        {
            // The cell is inflated with a null parent, so its root layout parameters come from the
            // grid when the grid attaches the view.
            convertView = layoutInflater.inflate(R.layout.layout_person_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        bindView(position, holder);
        return convertView;
    }

    /**
     * 布局，中转
     */
    private String key;

    /**
     *
     * 绑定赋值
     *
     * @param position
     * @param holder
     */
    private void bindView(int position, final ViewHolder holder)
    {
        /**
         * 数据列表
         */
        final Map<String, Object> dataList = this.dataList.get(position);

        /**
         * 应用按钮列表模型
         */
        final AppButtonListModel buttonList = mConfigModel.viewDesign.body.buttonList;

        // With no buttonList configured, the cell is returned unbound.
        if (null == buttonList)
        {
            return;
        }

        /** 字体大小*/
        key = StringUtil.getConfigKey(buttonList.fontSize);

        if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(String.valueOf(dataList.get(key))))
        {
            // Float.parseFloat throws NumberFormatException when the value is not a plain number,
            // for example "12sp". A value of "14" gives a 14sp size, since
            // TextView.setTextSize(float) takes scaled pixels.
            holder.tv_appname.setTextSize(Float.parseFloat(String.valueOf(dataList.get(key))));
        }

        /** 应用标题*/
        key = StringUtil.getConfigKey(buttonList.title);
        // A missing title shows as the text "null" through String.valueOf.
        holder.tv_appname.setText(String.valueOf(dataList.get(key)));

        /** 提示数量，根据提示数量是否大于0来显示*/
        key = StringUtil.getConfigKey(buttonList.hintCount);

        if (!StringUtil.isEmpty(key))
        {
            String hintCount = String.valueOf(dataList.get(key));

            // The badge is hidden for "0" or an empty count, and any count longer than two
            // characters shows as "99+". Example: "7" and "42" show as they are, while "150" shows
            // "99+".
            if ("0".equals(hintCount) || StringUtil.isEmpty(hintCount))
            {
                holder.tvNum.setVisibility(View.GONE);
            }
            else
            {
                holder.tvNum.setVisibility(View.VISIBLE);

                if (hintCount.length() > 2)
                {
                    holder.tvNum.setText("99+");
                }
                else
                {
                    holder.tvNum.setText(hintCount);
                }

            }

        }

        /** 图标类型*/
        key = StringUtil.getConfigKey(buttonList.iconType);

        // An icon type value of "1" loads a remote image. Any other value, including a missing
        // one, treats the URL value as a name that IndexDictionaries maps to a drawable resource.
        if (!StringUtil.isEmpty(key))
        {
            // 图标是图片的情况
            if ("1".equals(String.valueOf(dataList.get(key))))
            {
                /** 图标地址*/
                key = StringUtil.getConfigKey(buttonList.iconUrl);
                ShowImageUtil.getInstance().showImageView(mContext, String.valueOf(dataList.get(key)), holder.iv_appicon);
            }
            else
            {
                key = StringUtil.getConfigKey(buttonList.iconUrl);
                holder.iv_appicon.setBackgroundResource(dictionaries.getMapV(String.valueOf(dataList.get(key))));
            }

        }

        /** 背景图地址*/
        key = StringUtil.getConfigKey(buttonList.background);

        if (!StringUtil.isEmpty(key) && !TextUtils.isEmpty(String.valueOf(dataList.get(key))))
        {
            // 设置背景图
            holder.gridview_item.setBackground(null);
            // The old background is cleared first, and the listener sets the loaded bitmap as a
            // BitmapDrawable only when loading succeeds. On failure the cell keeps no background.
            ShowImageUtil.getInstance().loadImage(mContext, String.valueOf(dataList.get(key)), new IImageLoaderListener()
            {

                @Override
                public void loadSuccess(Bitmap loadedImage)
                {
                    holder.gridview_item.setBackground(new BitmapDrawable(loadedImage));
                }

                @Override
                public void loadFailure(Drawable placeholder)
                {
                }

            });

        }

        /** 跳转*/
        key = StringUtil.getConfigKey(buttonList.onClick);

        // A click listener is set only when an action value is present.
        if (!StringUtil.isEmpty(key) && !TextUtils.isEmpty(String.valueOf(dataList.get(key))))
        {
            holder.gridview_item.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The action and title are read when the click happens, and by then key holds
                    // the last value bindView assigned to it.
                    String onclick = String.valueOf(dataList.get(key));
                    String titleKey = StringUtil.getConfigKey(buttonList.title);
                    String title = String.valueOf(dataList.get(titleKey));

                    // Action text that contains openRSView goes to getConfigInfo, and other text
                    // goes to setOnclick. Both calls receive the button title as their second
                    // argument.
                    if (onclick.contains("openRSView"))
                    {
                        new ActionUtil((Activity)mContext).getConfigInfo(onclick, title);
                    }
                    else
                    {
                        new ActionUtil((Activity)mContext).setOnclick(onclick, title, null, "", "");
                    }

                }

            });
        }

    }

    /**
     * 内部类
     *
     */
    public static class ViewHolder
    {
        /**
         * ViewHolder视图
         */
        public View rootView;

        /** 数字*/
        public TextView tvNum, tv_appname;

        /**
         * 应用图标
         */
        public ImageView iv_appicon;

        /**
         * item布局
         */
        public RelativeLayout gridview_item;

        /**
         *
         *Constructor.
         *
         * @param rootView
         */
        public ViewHolder(View rootView)
        {
            this.rootView = rootView;
            this.tvNum = (TextView)rootView.findViewById(R.id.tvNum);
            this.iv_appicon = (ImageView)rootView.findViewById(R.id.iv_appicon);
            this.tv_appname = (TextView)rootView.findViewById(R.id.tv_appname);
            this.gridview_item = (RelativeLayout)rootView.findViewById(R.id.gridview_item);
        }

    }

}
