/*
 * Feeds a phone-book ListView from rows that are key-value maps, with the ConfigModel's
 * contentList naming the column that holds each value. getView picks each row's look from its item
 * type, fills titles, icons and right-hand menu buttons, and wires the buttons and the checkbox.
 * Checkbox changes update a selection map keyed by item id, which getSelectedMap hands out. The
 * context must be a PhoneBookListActivity, since it is cast to that class for rows of every item
 * type.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.PhoneBookListActivity;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.AppButtonListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneBookListAdapter extends BaseAdapter{
    // 定义Context
    Context mContext;
    // 列表数据
    private List<Map<String, Object>> bean;
    // 已选中的条目（itemId -> 标题）
    private Map<String,String> map;
    ConfigModel configBean;
    ActionUtil actionUtil;
    /**
     * One LayoutParams instance is shared by every menu icon: 25 dp square, with a right margin of
     * 15 raw pixels because it is not passed through dip2px.
     */
    LinearLayout.LayoutParams layoutParams;

    WindowsManagerUtil windowsManagerUtil;

    public PhoneBookListAdapter(ConfigModel configBean, Context mContext){
        this.configBean=configBean;
        this.mContext=mContext;
        map=new HashMap<>();
        windowsManagerUtil=new WindowsManagerUtil(mContext);
        actionUtil=new ActionUtil((Activity) mContext);
        //图标间距
        layoutParams = new LinearLayout.LayoutParams(windowsManagerUtil. dip2px(25), windowsManagerUtil. dip2px( 25));

        layoutParams.rightMargin = 15;
    }
    /**
     * Stores the reference only and requests no redraw, so new rows show on the next
     * notifyDataSetChanged or layout pass.
     */
    public void setList(List<Map<String, Object>> bean){
        this.bean = bean;
    }

    @Override
    public int getCount() {  //返回数据总数
        if (bean==null){
            return  0;
        }else
        return bean.size();
    }

    @Override
    public Object getItem(int i) {  //返回条目的对象
        return null;
    }

    @Override
    public long getItemId(int i) {   //返回条目的id
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) { //返回条目的样式
        // A fresh row is inflated on every call and convertView is not used, so no listeners,
        // visibility or menu icons carry over from an earlier row.
        view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_phonebooklist_item,null);
        // TODO: 其他类型可扩展
        TextView tvHeadA = ViewHolder.get(view, R.id.tvHeadA);
        TextView tvTitle = ViewHolder.get(view, R.id.tvTitle);
        TextView tvSTitle = ViewHolder.get(view, R.id.tvSTitle);
        TextView tvNext = ViewHolder.get(view, R.id.tvNext);
        final CheckBox checkBox = ViewHolder.get(view, R.id.cbx);
        final LinearLayout rightMenu = ViewHolder.get(view,R.id.llRightMenu);

        final Map<String, Object> dataMap = bean.get(i);
        String itemIdStr =StringUtil.getConfigKey(configBean.viewDesign.body.contentList.itemId);
        //唯一标识key值取值
        final String finalItemId;
        // When the row lacks the id column, the column key itself becomes the id, so all such rows
        // share one id and one selection entry.
        if (dataMap.containsKey(itemIdStr)){
            finalItemId =StringUtil.getString(dataMap.get(itemIdStr));
        }else {
            finalItemId = itemIdStr;
        }

        String itemTypeStr =StringUtil.getString(dataMap.get(StringUtil.getConfigKey(configBean.viewDesign.body.contentList.itemType)));

        String titleStr =StringUtil.getConfigKey(configBean.viewDesign.body.contentList.title);
        final String finalTitle;
        // Title text is set only when the column exists; otherwise the layout's text stays, and
        // finalTitle falls back to the key, which is what a selection stores.
        if (dataMap.containsKey(titleStr)){
            finalTitle =StringUtil.getString(dataMap.get(titleStr));
            tvTitle.setText(finalTitle);
        }else{
            finalTitle = titleStr;
        }

        // Checked state is restored from the selection map before the listener is attached, so
        // this setChecked does not run the selection logic.
        if(map.containsKey(finalItemId)){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
        String isReadKey =StringUtil.getConfigKey(configBean.viewDesign.body.contentList.isRead);
        final String finalIsRead;
        if (dataMap.containsKey(isReadKey)){
            finalIsRead =StringUtil.getString(dataMap.get(isReadKey));
        }else{
            finalIsRead = isReadKey;
        }

        // Item type picks the look. "10000" and "10001" hide the head icon and differ only in
        // whether tvNext is shown or merely invisible, still taking space. "U" gets icon5 and the
        // menu buttons, and any other type gets the default icon. goneBtn receives true only for
        // the two blank types.
        if("10000".equals(itemTypeStr)){//空白格且可编辑  可操作
            tvHeadA.setVisibility(View.GONE);
            tvNext.setVisibility(View.VISIBLE);
            ((PhoneBookListActivity) mContext).goneBtn(true);
        }else if("10001".equals(itemTypeStr)){//空白格且不可编辑
            tvHeadA.setVisibility(View.GONE);
            tvNext.setVisibility(View.INVISIBLE);
            ((PhoneBookListActivity) mContext).goneBtn(true);
        }else if ("U".equals(itemTypeStr)){
            tvHeadA.setBackgroundResource(R.mipmap.icon5);
            tvHeadA.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            tvNext.setVisibility(View.GONE);

            ((PhoneBookListActivity) mContext).goneBtn(false);

            //副标题左
            String subTitleLeft =StringUtil.getConfigKey( StringUtil.getString(configBean.viewDesign.body.contentList.subTitle));
            if (dataMap.containsKey(subTitleLeft)){
                tvTitle.setText(StringUtil.getString(dataMap.get(subTitleLeft)));
            }
            //副标题右
            String subTileRight = StringUtil.getString(configBean.viewDesign.body.contentList.subTitleRight);
            if (!TextUtils.isEmpty(StringUtil.getString(dataMap.get(StringUtil.getConfigKey(subTileRight))))){
                tvSTitle.setText(StringUtil.getString(dataMap.get(StringUtil.getConfigKey(subTileRight))));
                tvSTitle.setVisibility(View.VISIBLE);
            }else{
                tvSTitle.setVisibility(View.GONE);
            }
            //右边按钮菜单
            final List<AppButtonListModel> menus = configBean.viewDesign.body.contentList.menus;
            // Each row gets copies of the configured menus because a click rewrites onClick on its
            // model; the shared config models keep their templates.
            List<AppButtonListModel> nes=new ArrayList<>();
            nes.clear();
            for (AppButtonListModel list: menus) {
                AppButtonListModel newList = new AppButtonListModel();
                newList.onClick=list.onClick;
                newList.iconUrl=list.iconUrl;
                newList.iconType=list.iconType;
                newList.title=list.title;
                nes.add(newList);
            }
            for (final AppButtonListModel buttonList: nes) {
                ImageView imageView=new ImageView(mContext);
                imageView.setLayoutParams(layoutParams);
                imageView.setPadding(10,10,10,10);
                rightMenu.addView(imageView);
                // If the row has the icon column and iconType is set, iconType minus "[ds." and
                // "]" names a flag column. A flag of "1" loads the column's URL, and any other
                // flag uses a bundled resource looked up by the key name. If iconType is null, no
                // image is set. If the row lacks the column, the resource is looked up by the key.
                String iconUrlKey =StringUtil.getConfigKey(buttonList.iconUrl);
                if (dataMap.containsKey(iconUrlKey)) {
                    if (null!= buttonList.iconType){
                        String iconType= buttonList.iconType.replace("[ds.","")
                                .replace("]","");
                        if("1".equals(String.valueOf(dataMap.get(iconType)))){
                            ShowImageUtil.getInstance().showImageView(mContext,String.valueOf(dataMap.get(iconUrlKey)),imageView);
                        }else{
                            IndexDictionaries indexDictionaries=new IndexDictionaries();
                            imageView.setImageResource(indexDictionaries.getMapV(String.valueOf(iconUrlKey)));
                        }
                    }
                } else {
                    IndexDictionaries indexDictionaries=new IndexDictionaries();
                    imageView.setImageResource(indexDictionaries.getMapV(iconUrlKey));
                }

                // functionOnClick is set when the listener is built, before any click, so it holds
                // the unreplaced template. Each click resets onClick to it and replaces every
                // placeholder from subTxtArray with the row's value for that key. A second click
                // therefore starts again from the template, not from the already filled text.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 每次点击都从原始模板重新替换占位符
                        buttonList.onClick=functionOnClick;
                        String[] list=StringUtil.subTxtArray(buttonList.onClick);
                        for (String onClick : list) {
                            String key =StringUtil.getConfigKey(onClick);
                            String val=StringUtil.getString(dataMap.get(key));
                            buttonList.onClick=buttonList.onClick.replace(onClick,val);
                        }
                        // Actions containing openRSView go through getConfigInfo and all others
                        // through setOnclick, both with the row's item id.
                        if (buttonList.onClick.contains("openRSView")){
                            actionUtil.getConfigInfo(buttonList.onClick,finalItemId);
                        }else{
                            actionUtil.setOnclick(buttonList.onClick,finalItemId,null,"","");
                        }
                    }
                    String functionOnClick=buttonList.onClick;
                });
            }
        }else {
            tvHeadA.setBackgroundResource(R.mipmap.icon);
            tvHeadA.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            ((PhoneBookListActivity) mContext).goneBtn(false);
        }
        // When present, the isEdited column overrides the checkbox visibility chosen above:
        // "false" hides it and any other value shows it.
        String isEdited =StringUtil.getConfigKey( StringUtil.getString(configBean.viewDesign.body.contentList.isEdited));
        if (dataMap.containsKey(isEdited)) {
            if ("false".equals(StringUtil.getString(dataMap.get(isEdited)))){
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }
        }
        //数据处理
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With isRead "0", earlier selections are dropped first, so checking this row
                // leaves it as the only entry. notifyDataSetChanged then redraws the rows so their
                // checkboxes match the map.
                if ("0".equals(finalIsRead)) map.clear();
                if (isChecked){
                    map.put(finalItemId,finalTitle);
                }else{
                    map.remove(finalItemId);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }
    /**
     * Returns the live selection map of item id to title, which later checkbox taps keep changing.
     */
    public Map<String,String> getSelectedMap(){
        return map;
    }
}
