/*
 * Shows popup windows for a top-right action menu and for lists of chosen OrgAndAct entries, each
 * backed by an inner BaseAdapter. Every show variant inflates pop_menu, sizes and places a
 * PopupWindow, stores its ListView in the shared listView field, then calls a setAdapter overload,
 * so setAdapter works only after a show call. Menu row clicks are routed to ActionUtil. Delete
 * clicks in the selection adapters remove the entry from a static orgMapAct map on SelectActivity
 * or SelectMuchActivity and from topSelectPop, then call the ChangeData callback, which must be
 * set through setChangeData beforehand.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.SelectActivity;
import com.example.risenstapp.activity.SelectMuchActivity;
import com.example.risenstapp.adapter.SelMuchAdapter;
import com.example.risenstapp.adapter.SelectAdapter;
import com.example.risenstapp.config.headmenu.TopRightMenuModel;
import com.example.risenstapp.model.OrgAndAct;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.view.timeselector.Utils.TextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class MenuPopWindwUtil {
    /**
     * This is static, so each new instance replaces the Activity used by every instance and
     * adapter.
     */
    public static Activity mContext;
    List<TopRightMenuModel.Items> topRightMenu;
    /**
     * The selection adapters delete rows from this list in place; it is the list built in show or
     * showSelectedDropDown, not the caller's map.
     */
    List<OrgAndAct> topSelectPop;
    ChangeData changeData;
    SelMuchAdapter selMuchAdapter;
    SelectAdapter selectAdapter;
    /**
     * Each show call reassigns this to the ListView of the popup it just created.
     */
    ListView listView;
    private PopupWindow selectedPopup;
    ActionUtil actionUtil;
    public MenuPopWindwUtil(Activity context) {
        this.mContext = context;
        actionUtil = ActionUtil.newInstance(context);
    }

    public interface ChangeData{
        void ChangeData();
    }

    /**
     * A menusType of "1" gives rows the web item layout; any other value, or null, gives the plain
     * layout.
     */
    public void setAdapter(List<TopRightMenuModel.Items> topRightMenu ,String menusType){
        this.topRightMenu = topRightMenu;
        listView.setAdapter(new MenuItemAdapter(menusType));
    }
    public void setAdapter(List<OrgAndAct> data, SelMuchAdapter adapter){
        this.selMuchAdapter = adapter;
        this.topSelectPop = data;
        listView.setAdapter(new SelectMuchPopAdapter());
    }
    public void setAdapter(List<OrgAndAct> data, SelectAdapter adapter){
        this.selectAdapter = adapter;
        this.topSelectPop = data;
        listView.setAdapter(new SelectPopAdapter());
    }
    public void setChangeData(ChangeData changeData){
        this.changeData = changeData;
    }

    /**
     * Shows the menu at the top right of the Activity's decor view, and runs the chosen item's
     * action with itemId.
     */
    public void show(TopRightMenuModel topMenuModel, final String itemId){
        WindowsManagerUtil windowsManager =  new WindowsManagerUtil(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu, null);
        // The backgroundColor from the model is applied afterwards, so it overrides this colour;
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if(MyApplication.CONFIGCODE==10036){
            contentView.setBackgroundColor(mContext.getResources().getColor(R.color.red01));
        }
        if (!TextUtils.isEmpty(topMenuModel.backgroundColor)){
            contentView.setBackgroundColor(Color.parseColor(topMenuModel.backgroundColor));
        }
        final List<TopRightMenuModel.Items> listData = topMenuModel.items;
        // A null item list returns before any PopupWindow is made, so nothing is shown.
        if (listData == null) {
            return;
        }
        int Height = 0 ;
        // Height is capped at six rows. With 8 items it is dip2px(20) + dip2px(41) * 6; with 3
        // items it is dip2px(41) * 3. The width of 300 is passed as raw pixels.
        if (listData.size()>6){
            Height = windowsManager.dip2px(20) + windowsManager.dip2px(41)*6 ;
        }else{
            Height = windowsManager.dip2px(41)*listData.size();
        }
        final PopupWindow popw = new PopupWindow(contentView, 300 , Height, true);

        // A background drawable together with outside touchability lets a tap outside the popup
        // dismiss it.
        popw.setBackgroundDrawable(new BitmapDrawable());
        popw.setFocusable(true);
        popw.setOutsideTouchable(true);
        int h=windowsManager.getWindowsHeight();
        int ap=windowsManager.getAppclitionHeight(mContext);
        listView = (ListView) contentView.findViewById(R.id.lvMenu);
        int top_height = windowsManager.dip2px(50)/2;
        // For example, h = 1920, ap = 1794 and dip2px(50) = 150 give top_y = 1920 - 1794 - 75 =
        // 51.
        int top_y = h-ap -top_height;
        popw.showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT , 0, top_y);
        // This resolves to the menu overload with a null menusType, so MenuItemAdapter inflates
        // layout_popmenu_item.
        setAdapter(listData,null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Actions containing "openRSView" load configuration through getConfigInfo; every
                // other action goes to setOnclick with a null argument and two empty strings.
                if(listData.get(i).onClick.contains("openRSView")){
                    actionUtil.getConfigInfo(listData.get(i).onClick ,itemId);
                }else{
                    actionUtil.setOnclick(listData.get(i).onClick ,itemId, null ,"","");
                }
                // The popup closes after each item click, whichever branch ran.
                popw.dismiss();
            }
        });
    }

    /**
     * Variant anchored to the given view: it uses the icon_pop_bac background, a width of 400 with
     * wrap-content height, the model's menusType for row layout, and offsets of 40 and top_y - 25.
     */
    public void show(TopRightMenuModel topMenuModel, final String itemId, View view){
        WindowsManagerUtil windowsManager =  new WindowsManagerUtil(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu, null);
        contentView.setBackgroundResource(R.mipmap.icon_pop_bac);
        final List<TopRightMenuModel.Items> listData = topMenuModel.items;
        if (listData == null) {
            return;
        }
        final PopupWindow popw = new PopupWindow(contentView, 400, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popw.setOutsideTouchable(true);
        int h=windowsManager.getWindowsHeight();
        int ap=windowsManager.getAppclitionHeight(mContext);
        listView = (ListView) contentView.findViewById(R.id.lvMenu);
        int top_height = windowsManager.dip2px(50)/2;
        int top_y = h-ap -top_height;
        setAdapter(listData,topMenuModel.menusType);

        popw.showAtLocation(view, Gravity.TOP | Gravity.RIGHT , 40, top_y-25 );

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(listData.get(i).onClick.contains("openRSView")){
                    actionUtil.getConfigInfo(listData.get(i).onClick ,itemId);
                }else{
                    actionUtil.setOnclick(listData.get(i).onClick ,itemId, null ,"","");
                }
                popw.dismiss();
            }
        });
    }

    /**
     * Shows the multi-selection list. Height grows with the map size, 45 dp per entry and with no
     * cap, so 4 entries give dip2px(45) * 4.
     */
    public void show(LinkedHashMap<String, OrgAndAct> map, SelMuchAdapter adapter){
        WindowsManagerUtil windowsManager =  new WindowsManagerUtil(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu, null);
        if(MyApplication.CONFIGCODE==10036){
            contentView.setBackgroundColor(mContext.getResources().getColor(R.color.red01));
        }
        // A null map returns after inflation but before a popup is created, so nothing is shown.
        if(map==null)return;
        Collection<OrgAndAct> actOrgList = map.values();
        int Height = 0 ;
        Height = windowsManager.dip2px(45)*map.size();
        final PopupWindow popw = new PopupWindow(contentView, 320 , Height, true);
        popw.setBackgroundDrawable(new BitmapDrawable());
        popw.setFocusable(true);
        popw.setOutsideTouchable(true);
        int h=windowsManager.getWindowsHeight();
        int ap=windowsManager.getAppclitionHeight(mContext);
        listView = (ListView) contentView.findViewById(R.id.lvMenu);
        int top_height = windowsManager.dip2px(50)/2;
        int top_y = h-ap -top_height;
        popw.showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT , -5, top_y);

        //将map 转换成list
        List<OrgAndAct> OrgAndActList = new ArrayList<>();
        // The LinkedHashMap values are copied in insertion order. Rows removed from this list
        // therefore do not remove them from the map passed in.
        for(OrgAndAct orgAndAct: actOrgList){
            OrgAndActList.add(orgAndAct);
        }
        // This resolves to the SelMuchAdapter overload, so rows use SelectMuchPopAdapter.
        setAdapter(OrgAndActList,adapter);

    }
    /**
     * Single-selection variant, shown directly below the given view.
     */
    public void showSelectedDropDown(LinkedHashMap<String, OrgAndAct> map, SelectAdapter adapter,View view){
        WindowsManagerUtil windowsManager =  new WindowsManagerUtil(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu, null);
        if(map==null)return;
        Collection<OrgAndAct> actOrgList = map.values();
        int Height = 0 ;
        Height = windowsManager.dip2px(45)*map.size();
        // The popup is kept in a field so SelectPopAdapter can close it once the selection is
        // empty.
        selectedPopup = new PopupWindow(contentView, 300 , Height, true);
        selectedPopup.setBackgroundDrawable(new BitmapDrawable());
        selectedPopup.setFocusable(true);
        selectedPopup.setOutsideTouchable(true);
        int h=windowsManager.getWindowsHeight();
        int ap=windowsManager.getAppclitionHeight(mContext);
        listView = (ListView) contentView.findViewById(R.id.lvMenu);
        int top_height = windowsManager.dip2px(50)/2;
        int top_y = h-ap -top_height;
        selectedPopup.showAsDropDown(view);
        //将map 转换成list
        List<OrgAndAct> OrgAndActList = new ArrayList<>();
        for(OrgAndAct orgAndAct: actOrgList){
            OrgAndActList.add(orgAndAct);
        }
        setAdapter(OrgAndActList,adapter);

    }

    /**
     * getItem returns null and getItemId returns 0, so the click listeners in show read items from
     * their own listData by position.
     */
    class MenuItemAdapter extends BaseAdapter {
        private  String menusType;
        public MenuItemAdapter(String menusType){
            this.menusType = menusType;
        }
        @Override
        public int getCount() {
            if(topRightMenu==null)return 0;
            return topRightMenu.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view==null){
                // Inflation happens only when no recycled view is passed in, so a recycled row
                // keeps the layout it was first inflated with.
                if(!TextUtil.isEmpty(menusType) && "1".equals(menusType)){
                        view= LayoutInflater.from(mContext).inflate(R.layout.layout_web_popmenu_item, null);
                }else{
                    view= LayoutInflater.from(mContext).inflate(R.layout.layout_popmenu_item, null);
                }
            }
            TextView tvItem = ViewHolder.get(view, R.id.tvItem);
            tvItem.setText(topRightMenu.get(i).caption);
            ImageView img = ViewHolder.get(view, R.id.icon);
            // When iconType is "1", the icon is made visible and loaded from iconUrl through
            // ShowImageUtil.
            if ("1".equals(topRightMenu.get(i).iconType)) {
                img.setVisibility(View.VISIBLE);
                ShowImageUtil.getInstance().showImageView(mContext , topRightMenu.get(i).iconUrl ,img);
            }
            return view;
        }
    }

    /**
     * Rows for the multi-select list, each with a delete icon.
     */
    class SelectMuchPopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(topSelectPop==null)return 0;
            return topSelectPop.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if(view==null){
                view= LayoutInflater.from(mContext).inflate(R.layout.submitthe_candidates_list_item, null);
            }
            TextView textView = ViewHolder.get(view, R.id.tv_ActOrg);
            ImageView imageView = ViewHolder.get(view, R.id.iv_delete);
            // With CONFIGCODE 10036 the delete icon uses the white image, matching the red popup
            // background set in show.
            if(MyApplication.CONFIGCODE==10036){
                imageView.setBackgroundResource(R.mipmap.delete_fragment_white);
            }
            textView.setText(topSelectPop.get(position).getCractName());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // The entry leaves SelectMuchActivity.orgMapAct by its uuid first, then
                        // leaves the list by the position captured when the row was bound.
                        // notifyDataSetChanged rebinds the rows, so the captured positions are
                        // refreshed.
                        SelectMuchActivity.orgMapAct.remove(topSelectPop.get(position).getUuid());
                        topSelectPop.remove(position);
                        notifyDataSetChanged();
                        // changeData is called without a null check, so setChangeData must have
                        // been called before any delete.
                        changeData.ChangeData();
                }
            });
            return view;
        }
    }

    /**
     * Rows for the single-select list; SelectActivity.addressSelect picks both the label and the
     * key used when a row is deleted.
     */
    class SelectPopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(topSelectPop==null)return 0;
            return topSelectPop.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if(view==null){
                view= LayoutInflater.from(mContext).inflate(R.layout.submitthe_candidates_list_item, null);
            }
            TextView textView = ViewHolder.get(view, R.id.tv_ActOrg);
            ImageView imageView = ViewHolder.get(view, R.id.iv_delete);
            textView.setText(topSelectPop.get(position).getCractName());
            // In mode "3" the label is the entry's text instead of its cract name.
            if("3".equals(SelectActivity.addressSelect)){
                textView.setText(topSelectPop.get(position).text);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The key removed from orgMapAct depends on the mode: cractCode for "1",
                    // cractUuid for "2", uuid for "3". In any other mode the map is left
                    // unchanged, but the row is still removed below.
                    if("1".equals(SelectActivity.addressSelect)){
                        SelectActivity.orgMapAct.remove(topSelectPop.get(position).cractCode);
                    }else if("2".equals(SelectActivity.addressSelect)){
                        SelectActivity.orgMapAct.remove(topSelectPop.get(position).cractUuid);
                    }else if("3".equals(SelectActivity.addressSelect)){
                        SelectActivity.orgMapAct.remove(topSelectPop.get(position).uuid);
                    }
                    topSelectPop.remove(position);
                    notifyDataSetChanged();
                    changeData.ChangeData();
                    // selectedPopup closes once orgMapAct is empty, which relies on
                    // showSelectedDropDown having set selectedPopup.
                    if(SelectActivity.orgMapAct.size()==0){
                        selectedPopup.dismiss();
                    }
                }
            });
            return view;
        }
    }
    /**
     * This works like MenuItemAdapter but always inflates layout_web_popmenu_item.
     */
    class WebMenuItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(topRightMenu==null)return 0;
            return topRightMenu.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * The layout is fixed, so unlike MenuItemAdapter this adapter ignores menusType.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view==null){
                view= LayoutInflater.from(mContext).inflate(R.layout.layout_web_popmenu_item, null);
            }
            TextView tvItem = ViewHolder.get(view, R.id.tvItem);
            tvItem.setText(topRightMenu.get(i).caption);
            ImageView img = ViewHolder.get(view, R.id.icon);
            // As in MenuItemAdapter, the icon shows only for iconType "1".
            if ("1".equals(topRightMenu.get(i).iconType)) {
                img.setVisibility(View.VISIBLE);
                ShowImageUtil.getInstance().showImageView(mContext , topRightMenu.get(i).iconUrl ,img);
            }
            return view;
        }
    }
}
