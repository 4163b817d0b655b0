/*
 * Binds each row map of a config-driven list to a two-mode item layout. When the current switch
 * item's type is "listView", rows show an icon and tapping a row fires the configured action;
 * otherwise rows show a checkbox for multi-selection. Selection lives in two shared structures:
 * isSelected, keyed by position, and uuidSet, holding item ids. setData and addData rebuild the
 * positional flags from the ids, so selections survive reloads and paging. setData must run before
 * addData or getView, since both read data and isSelected, and getItemIds turns the current flags
 * into a comma-separated id string.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.config.top.TopSwitchItemModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListFromEditAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<Map<String, String>> data;
    private ActionUtil mActionUtil;
    private ConfigModel mConfigModel;
    private IndexDictionaries indexDictionaries;
    private TopSwitchItemModel modelSwitchItem;
    /**
     * Maps each position to its checked flag. setData or setIsSelected replaces it wholesale, and
     * getView unboxes it, so every bound position needs an entry.
     */
    private HashMap<Integer, Boolean> isSelected;
    /**
     * All rows share these checkbox drawables. getView reassigns them only when a row supplies an
     * edit icon whose type is not "1", so a row without one uses whatever an earlier row set.
     */
    private Drawable pressedDrawable = null;
    private Drawable unpressedDrawable = null;
    /**
     * Holds the item ids of checked rows and is kept across setData calls. Because it is keyed by
     * id rather than position, it still matches after the list is reloaded or reordered.
     */
    private Set<String> uuidSet = new HashSet<String>();

    public ListFromEditAdapter(Context context, ConfigModel configModel, ActionUtil actionUtil)
    {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        this.mConfigModel = configModel;
        mActionUtil = actionUtil;
        indexDictionaries = new IndexDictionaries();

        // Only the first switch item sets the initial mode. With no items, modelSwitchItem stays
        // null until setSwitchItem is called, and getView reads its type on every row.
        if(configModel.viewDesign.top.modelSwitchButton != null 
                && configModel.viewDesign.top.modelSwitchButton.items != null 
                && configModel.viewDesign.top.modelSwitchButton.items.size() > 0)
        {
            modelSwitchItem = configModel.viewDesign.top.modelSwitchButton.items.get(0);
        }
    }

    @Override
    public int getCount()
    {
        // Stays zero until setData supplies a list, so no row is bound before isSelected exists.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i)
    {
        return data.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The position doubles as the id, so ids move when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        final ViewHolder holder;
        // A view is inflated once and its lookups are cached in a ViewHolder on the tag. A reused
        // view keeps whatever text, colours and visibility its last binding left, unless a step
        // below overrides them.
        if (view == null)
        {
            view = layoutInflater.inflate(R.layout.layout_listfromedit_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        final Map<String, String> map = data.get(position);
        final ContentListModel contentList = mConfigModel.viewDesign.body.contentList;

        // default implement: title/top/hot/collect/subTitleLeft/subTitleRight/hintCount
        String title = StringUtil.getConfigKey(contentList.title);
        displayText(holder.tv_title, map, title);

        String hot = StringUtil.getConfigKey(contentList.hoticonurl);
        if (map.containsKey(hot))
        {
            // Icon type "1" means the value is an image URL loaded by ShowImageUtil. Any other
            // value is a name that IndexDictionaries maps to a drawable resource id.
            if ("1".equals(map.get(StringUtil.getConfigKey(contentList.icontype))))
            {
                ShowImageUtil.getInstance().showImageView(mContext, map.get(hot), holder.iv_hot);
            }
            else
            {
                int id = indexDictionaries.getMapV(String.valueOf(map.get(hot)));
                holder.iv_hot.setImageResource(id);
            }
        }

        String isRead = StringUtil.getConfigKey(contentList.isRead);
        if (map.containsKey(isRead))
        {
            // "0" selects the darker unread palette; any other value, including null, greys all
            // four texts. Rows without the isRead key keep the colours of the recycled view.
            if ("0".equals(map.get(isRead)))
            {
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.tv_tag.setTextColor(mContext.getResources().getColor(R.color.gray3));
                holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.gray3));
                holder.tv_read.setTextColor(mContext.getResources().getColor(R.color.gray4));
            }
            else
            {
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.gray5));
                holder.tv_tag.setTextColor(mContext.getResources().getColor(R.color.gray5));
                holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.gray5));
                holder.tv_read.setTextColor(mContext.getResources().getColor(R.color.gray5));
            }
        }

        String top = StringUtil.getConfigKey(contentList.topurl);
        displayImage(holder.iv_top, map, contentList.topicontype, top);

        String hotIcon = StringUtil.getConfigKey(contentList.hoticonurl);
        displayImage(holder.iv_hot, map, contentList.hoticontype, hotIcon);

        String collect = StringUtil.getConfigKey(contentList.collectcionurl);
        displayImage(holder.iv_collect, map, contentList.collecticontype, collect);

        String subTitleLeft = StringUtil.getConfigKey(contentList.subTitleLeft);
        displayText(holder.tv_tag, map, subTitleLeft);

        String subTitleRight = StringUtil.getConfigKey(contentList.subTitleRight);
        displayText(holder.tv_time, map, subTitleRight);

        String hintCount = StringUtil.getConfigKey(contentList.hintCount);
        displayText(holder.tv_read, map, hintCount);

        // special implement: tagUrl/tagType/editUrl/editSelectedUrl
        String tagUrl = StringUtil.getConfigKey(contentList.iconurl);
        displayImage(holder.iv_tag, map, contentList.icontype, tagUrl);

        String editIconUrl = StringUtil.getConfigKey(contentList.editiconurl);
        // Only dictionary-backed icons are resolved here. With type "1" no drawable is loaded and
        // the previous shared drawable stays in place.
        if (map.containsKey(editIconUrl))
        {
            String editIconType = StringUtil.getConfigKey(contentList.editicontype);
            if (!"1".equals(map.get(editIconType)))
            {
                int mapV = indexDictionaries.getMapV(String.valueOf(map.get(editIconUrl)));
                unpressedDrawable = mContext.getResources().getDrawable(mapV);
            }
        }

        String editSelectUrl = StringUtil.getConfigKey(contentList.editselectediconurl);
        if (map.containsKey(editSelectUrl))
        {
            String editSelectType = StringUtil.getConfigKey(contentList.editselectedicontype);
            if (!"1".equals(map.get(editSelectType)))
            {
                int mapV = indexDictionaries.getMapV(String.valueOf(map.get(editSelectUrl)));
                pressedDrawable = mContext.getResources().getDrawable(mapV);
            }
        }

        // Any type other than "listView" is treated as edit mode, with the checkbox visible and
        // clickable.
        if ("listView".equals(modelSwitchItem.type))
        {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.cb_tag.setVisibility(View.GONE);
        }
        else
        {
            holder.iv_tag.setVisibility(View.GONE);
            holder.cb_tag.setVisibility(View.VISIBLE);
            holder.cb_tag.setClickable(true);
        }
        // The listener is detached before setChecked because, on a recycled view, the old listener
        // still captures the previous position and map. setChecked would fire it and write the
        // wrong row into isSelected and uuidSet.
        holder.cb_tag.setOnCheckedChangeListener(null);
        // This unboxes the flag, so a position missing from isSelected throws a
        // NullPointerException. setData and addData give every position an entry.
        holder.cb_tag.setChecked(isSelected.get(position));
        holder.cb_tag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                // The position flag, drawable and id set are kept in step. An id is added only
                // when the row has one, while removal on uncheck also tolerates a null id.
                if (checked)
                {
                    isSelected.put(position, true);
                    button.setButtonDrawable(pressedDrawable);
                    
                    if (map.get(StringUtil.getConfigKey(contentList.itemId)) != null)
                    {
                        uuidSet.add(map.get(StringUtil.getConfigKey(contentList.itemId)));
                    }
                }
                else
                {
                    isSelected.put(position, false);
                    button.setButtonDrawable(unpressedDrawable);
                    
                    uuidSet.remove(map.get(StringUtil.getConfigKey(contentList.itemId)));
                }
                // Rebinding the visible rows re-runs getView, so each checkbox drawable again
                // matches its flag.
                notifyDataSetChanged();
            }
        });

        // The drawable reflects the selection here. The checkbox's own checked state is set from
        // isSelected above, before its listener is attached.
        if (isSelected.get(position))
        {
            holder.cb_tag.setButtonDrawable(pressedDrawable);
        }
        else
        {
            holder.cb_tag.setButtonDrawable(unpressedDrawable);
        }

        holder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // In edit mode a tap on the row body does nothing; only the checkbox reacts.
                if (!"listView".equals(modelSwitchItem.type))
                {
                    return;
                }
                String onClick = mConfigModel.viewDesign.body.contentList.onClick;
                // The data-source wrapper is stripped by hand: an onClick of "[ds.url]" becomes
                // the key "url". That key's row value is the action string passed to ActionUtil,
                // together with the row's item id resolved the same way.
                onClick = onClick.replace("[ds.", "").replace("]", "");
                if (map.containsKey(onClick))
                {
                    String onClickStr = map.get(onClick);
                    String itemId = mConfigModel.viewDesign.body.contentList.itemId;
                    itemId = itemId.replace("[ds.", "").replace("]", "");
                    String itemIdStr = map.get(itemId);
                    
                    mActionUtil.setOnclick(onClickStr, itemIdStr, null, "", "");
                }
            }
        });

        return view;
    }

    private void displayText(TextView textView, Map<String, String> map, String key)
    {
        // The value is parsed as HTML. A missing key leaves the recycled view's text unchanged
        // rather than clearing it.
        if (map.containsKey(key))
        {
            textView.setText(Html.fromHtml(map.get(key)));
        }
    }

    private void displayImage(ImageView imageView, Map<String, String> map, String type, String url)
    {
        // A missing key or empty value hides the view; a non-empty value shows it. The value is
        // loaded as a URL when the row's type field is "1", otherwise as a dictionary drawable.
        // The type argument is a raw config value resolved through getConfigKey here, whereas
        // callers pass url already resolved.
        if (map.containsKey(url))
        {
            if (TextUtils.isEmpty(map.get(url)))
            {
                imageView.setVisibility(View.GONE);
            }
            else
            {
                imageView.setVisibility(View.VISIBLE);
            }
            if ("1".equals(map.get(StringUtil.getConfigKey(type))))
            {
                ShowImageUtil.getInstance().showImageView(mContext, map.get(url), imageView);
            }
            else
            {
                int mapV = indexDictionaries.getMapV(String.valueOf(map.get(url)));
                imageView.setImageResource(mapV);
            }
        }
        else
        {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show in the next
     * bind.
     */
    public HashMap<Integer, Boolean> getIsSelected()
    {
        return isSelected;
    }

    /**
     * The replacement must hold an entry for every position getView may bind.
     */
    public void setIsSelected(HashMap<Integer, Boolean> isSelected)
    {
        this.isSelected = isSelected;
    }

    class ViewHolder
    {
        public View rootView;

        /** special implement */
        public ImageView iv_tag;
        public CheckBox cb_tag;
        public RelativeLayout rl_tag;

        /** default implement */
        public TextView tv_title;
        public ImageView iv_top;
        public ImageView iv_hot;
        public LinearLayout ll_image;
        public TextView tv_tag;
        public TextView tv_time;
        public ImageView iv_collect;
        public TextView tv_read;
        public RelativeLayout rl_content;

        public ViewHolder(View rootView)
        {
            this.rootView = rootView;

            /** special implement */
            this.iv_tag = (ImageView) rootView.findViewById(R.id.iv_tag);
            this.cb_tag = (CheckBox) rootView.findViewById(R.id.cb_tag);
            this.rl_tag = (RelativeLayout) rootView.findViewById(R.id.rl_tag);

            /** default implement */
            this.tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            this.iv_top = (ImageView) rootView.findViewById(R.id.iv_top);
            this.iv_hot = (ImageView) rootView.findViewById(R.id.iv_hot);
            this.ll_image = (LinearLayout) rootView.findViewById(R.id.ll_image);
            this.tv_tag = (TextView) rootView.findViewById(R.id.tv_tag);
            this.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            this.iv_collect = (ImageView) rootView.findViewById(R.id.iv_collect);
            this.tv_read = (TextView) rootView.findViewById(R.id.tv_read);
            this.rl_content = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        }
    }

    public String getItemIds()
    {
        // Appends the item id of each checked position in the map's iteration order, each followed
        // by a comma, then cuts the last comma. For example, ids "a" and "c" checked give "a,c".
        // With nothing checked the result is empty, and a checked row without an id contributes
        // the text "null".
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<Integer, Boolean>> entrySet = isSelected.entrySet();
        for (Map.Entry<Integer, Boolean> entry : entrySet)
        {
            if (entry.getValue())
            {
                int position = entry.getKey();
                Map<String, String> stringStringMap = data.get(position);
                sb.append(stringStringMap.get(StringUtil.getConfigKey(mConfigModel.viewDesign.body.contentList.itemId)));
                sb.append(",");
            }
        }

        if (sb.toString().endsWith(","))
        {
            return sb.toString().substring(0, sb.toString().length() - 1);
        }
        else
        {
            return sb.toString();
        }
    }

    public void setSwitchItem(TopSwitchItemModel modelSwitchItem)
    {
        // Changing the mode rebinds every row, so the icon or checkbox visibility follows the new
        // type.
        this.modelSwitchItem = modelSwitchItem;
        notifyDataSetChanged();
    }

    public void setData(FromListData listData)
    {
        // Keeps a reference to the incoming list, so addData's addAll later grows that same list
        // object. Neither this method nor addData calls notifyDataSetChanged.
        this.data = listData.data;
        isSelected = new HashMap<Integer, Boolean>();
        // Every position starts unchecked and is re-checked when its item id is in uuidSet. For
        // example, uuidSet {"u7"} with row 3 holding id "u7" leaves only position 3 true. The cost
        // grows with the number of rows times the number of selected ids.
        for (int i = 0; i < listData.data.size(); i++)
        {
            isSelected.put(i, false);

            String itemId = data.get(i).get(StringUtil.getConfigKey(mConfigModel.viewDesign.body.contentList.itemId));
            for(String uuid : uuidSet)
            {
                if (uuid.equals(itemId))
                {
                    isSelected.put(i, true);
                }
            }
        }
    }

    public void addData(FromListData listData)
    {
        // New rows start at the old flag count. This equals the old row count only because setData
        // created one flag per row.
        int start = isSelected.size();
        this.data.addAll(listData.data);
        for (int i = start; i < this.data.size(); i++)
        {
            isSelected.put(i, false);
            
            String itemId = data.get(i).get(StringUtil.getConfigKey(mConfigModel.viewDesign.body.contentList.itemId));
            for(String uuid : uuidSet)
            {
                if (uuid.equals(itemId))
                {
                    isSelected.put(i, true);
                }
            }
        }
    }
    
    /**
     * Clears only the ids; isSelected keeps its flags until the next setData, which then rebuilds
     * them all as false.
     */
    public void clearUuidSet(){
        uuidSet.clear();
    }
}
