/*
 * Binds a grid of modules in a RecyclerView, where each item is a map of strings whose keys are
 * named by a ModuleGridContentModel. onBindViewHolder sets the title, subtitle, their colours and
 * the icon, and stores the position as the item view's tag. The adapter itself is the click
 * listener for every item, and onClick reads that tag back to find the item. It then routes the
 * item's action through the ActionUtil the caller passed in. The data list is held by the
 * reference given to the constructor.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ModuleGridContentModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class ModuleGridAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    private Context context;
    private List<Map<String, String>> data;
    private ModuleGridContentModel moduleGridContent;
    private ActionUtil actionUtil;
    private IndexDictionaries indexDictionaries;

    public ModuleGridAdapter(Context context, List<Map<String, String>> data, ModuleGridContentModel moduleGridContent, ActionUtil actionUtil)
    {
        this.context = context;
        this.data = data;
        this.moduleGridContent = moduleGridContent;
        this.actionUtil = actionUtil;
        indexDictionaries = new IndexDictionaries();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The view is inflated against the parent without attaching, so the RecyclerView adds the
        // view itself and the layout parameters come from the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.learn_news_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ViewHolder viewHolder = (ViewHolder)holder;
        Map<String, String> item = data.get(position);

        String string;
        // 设置标题

        string = StringUtil.getConfigKey(moduleGridContent.title);

        // Each field is set only when the item holds its key; otherwise the recycled view keeps
        // its previous value.
        if (item.containsKey(string))
        {
            string = item.get(string);
            viewHolder.tvTitle.setText(string);
        }

        // 标题字体颜色

        string = StringUtil.getConfigKey(moduleGridContent.fontColor);

        if (item.containsKey(string))
        {
            string = item.get(string);
            // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException
            // for text it cannot parse, which stops the bind.
            viewHolder.tvTitle.setTextColor(Color.parseColor(string));
        }

        // 设置子标题
        string = StringUtil.getConfigKey(moduleGridContent.subTitle);

        if (item.containsKey(string))
        {
            string = item.get(string);
            viewHolder.tvSunTitle.setText(string);
        }

        // 子标题字体颜色

        string = StringUtil.getConfigKey(moduleGridContent.subTitleFontColor);

        if (item.containsKey(string))
        {
            string = item.get(string);
            viewHolder.tvSunTitle.setTextColor(Color.parseColor(string));
        }

        // 项图标

        /** 图标类型*/
        string = StringUtil.getConfigKey(moduleGridContent.iconType);

        // When the item lacks the type key, string keeps the key text itself, so the image branch
        // runs only if that text is "1". The URL below follows the same rule.
        if (item.containsKey(string))
        {
            string = item.get(string);
        }

        /** 图标地址*/
        String url = StringUtil.getConfigKey(moduleGridContent.iconUrl);

        if (item.containsKey(url))
        {
            url = item.get(url);
        }

        // 图标是图片的情况
        if ("1".equals(string))
        {
            ShowImageUtil.getInstance().showImageView(context, url, viewHolder.icon);
        }
        else
        {
            // Any type other than "1" treats the URL value as a name that IndexDictionaries maps
            // to a drawable resource id.
            viewHolder.icon.setBackgroundResource(indexDictionaries.getMapV(url));
        }

        // 项跳转

        viewHolder.itemView.setTag(position);
        // One listener serves every item, and the tag set just before is the only link from a view
        // back to its row.
        viewHolder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount()
    {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {

        private ImageView icon;
        private TextView tvTitle, tvSunTitle;

        public ViewHolder(View itemView)
        {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
            tvSunTitle = (TextView)itemView.findViewById(R.id.tv_sub_title);
        }

    }

    @Override
    public void onClick(View view)
    {

        // The tag is an Integer boxed from the position in onBindViewHolder, and the cast unboxes
        // it here.
        int position = (int)view.getTag();

        // 项点击事件
        Map<String, String> item = data.get(position);
        String action = StringUtil.getConfigKey(moduleGridContent.onClick);

        if (item.containsKey(action))
        {
            action = item.get(action);
        }

        // Only an action exactly equal to openRSView goes to getConfigInfo with the item id. Any
        // other text, including the unresolved key when the item lacks it, goes to setOnclick with
        // the title.
        if ("openRSView".equals(action))
        {
            String itemId = StringUtil.getConfigKey(moduleGridContent.itemId);
            actionUtil.getConfigInfo(action, item.get(itemId));
        }
        else
        {
            String key = StringUtil.getConfigKey(moduleGridContent.title);

            String title = null;

            if (item.containsKey(key))
            {
                title = item.get(key);
            }

            // A missing title is sent as an empty string rather than null.
            actionUtil.setOnclick(action, title == null ? "" : title, null, "", "");
        }

    }
}
