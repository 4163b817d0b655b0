/*
 * Home-screen grid adapter: each IndexDataModel.Data entry becomes a cell with an icon, a title
 * and a red count badge. getView recycles cells through a tag holder and applies an asset font
 * when one exists. bindView then styles the cell from the entry's string fields: text size, title,
 * badge, icon size, icon source and background. setData only replaces the list reference and does
 * not notify the grid.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.util.AssetsUtil;
import com.example.risenstapp.util.FontUtils;
import com.example.risenstapp.view.timeselector.Utils.TextUtil;

import java.util.List;

/**
 * 首页GridItem适配器
 */

public class IndexGridAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater layoutInflater;
    private List<IndexDataModel.Data> list;
    IndexDictionaries dictionaries;
    GridView mg;
    private WindowsManagerUtil windowsManagerUtil;

    /**
     * A non-null context is required; with null, the constructor returns and leaves every field
     * unset.
     */
    public IndexGridAdapter(Context context, List<IndexDataModel.Data> mList, GridView grid) {
        if (context != null) {
            this.mContext = context;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.list = mList;
            dictionaries = new IndexDictionaries();
            mg = grid;
            windowsManagerUtil = new WindowsManagerUtil(context);
        } else {
            return;
        }
    }

    /**
     * 更新Adapter数据
     *
     * @param list
     */
    public void setData(List<IndexDataModel.Data> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null here; unlike the other adapters, there is no empty fallback.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;
        if (null == convertView) {
            hodler = new ViewHodler();
            convertView = layoutInflater.inflate(R.layout.layout_index_item,
                    null);
            hodler.iv = (ImageView) convertView.findViewById(R.id.iv_appicon);
            hodler.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_appname);
            hodler.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            hodler.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.gridview_item);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        // 首页字体
        if (AssetsUtil.isFontAssetExists(mContext, "fzkatjw.ttf")) {
            FontUtils.getInstance().replaceFontFromAsset(hodler.tvTitle, "font/" + "fzkatjw.ttf");
        }
        IndexDataModel.Data dat = list.get(position);
        bindView(position, hodler);

        return convertView;
    }

    /**
     * 绑定item数据，并实现根据设置获取不同大小图标
     *
     * @param position
     * @param holder
     */
    private void bindView(int position, ViewHodler holder) {
        IndexDataModel.Data data = list.get(position);
        // fontSize is a decimal string passed to setTextSize, so "16" gives 16sp; text that is not
        // a number throws NumberFormatException.
        if (data.fontSize != null && !"".equals(data.fontSize)) {
            float fontSize = Float.parseFloat(data.fontSize);
            holder.tvTitle.setTextSize(fontSize);
        }

        holder.tvTitle.setText(data.title);

        // String.valueOf turns a null hintCount into "null", so null, "" and "0" all hide the
        // badge.
        String hintCount = String.valueOf(data.hintCount);
        // 小红点数值
        if ("0".equals(hintCount) | "".equals(hintCount) | "null".equals(hintCount)) {
            holder.tvNum.setVisibility(View.GONE);
        } else {
            holder.tvNum.setVisibility(View.VISIBLE);
            // 超过两位显示99+
            if (data.hintCount.length() > 2) {
                holder.tvNum.setText("99+");
            } else {
                holder.tvNum.setText(data.hintCount);
            }
        }

        // 图标
        if (!TextUtil.isEmpty(data.imageWidth) && !TextUtil.isEmpty(data.imageHeight)) {
            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
            params.width = windowsManagerUtil.dip2px(Float.valueOf(data.imageWidth));
            params.height = windowsManagerUtil.dip2px(Float.valueOf(data.imageHeight));
            holder.iv.setLayoutParams(params);
        }

        // 图标配置(1网络，其他本地资源)
        if ("1".equals(data.iconType)) {
            ShowImageUtil.getInstance().showImageView(mContext, data.iconUrl,
                    holder.iv);
        } else {
            holder.iv.setBackgroundResource(dictionaries
                    .getMapV(data.iconUrl));
        }

        // 背景框
        if(!TextUtils.isEmpty(data.isShowGridLine) && "false".equals(data.isShowGridLine)){
            // 配置背景框隐藏
            holder.relativeLayout.setBackground(null);
        }

        // 配置网络背景图片
        if (!TextUtils.isEmpty(data.background)) {
            holder.relativeLayout.setBackground(null);
            ShowImageUtil.getInstance().loadImage(mContext, data.background, new IImageLoaderListener() {
                @Override
                public void loadFailure(Drawable drawable) {
                }

                @Override
                public void loadSuccess(Bitmap bitmap) {
                    holder.relativeLayout.setBackground(new BitmapDrawable(bitmap));
                }
            });
        }
    }

    private void initBackground(String background) {

    }

    /**
     * Cached child views of one cell, kept as the convertView tag.
     */
    class ViewHodler {
        public ImageView iv;
        public RelativeLayout relativeLayout;
        public TextView tvTitle;
        public TextView tvNum;
    }
}
