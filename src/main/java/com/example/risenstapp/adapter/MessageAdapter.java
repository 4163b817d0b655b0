/*
 * Fills a list of alert or meeting rows from maps of strings, using the contentList section of a
 * ConfigModel to say which map key feeds each view. setData stores the list and triggers a redraw.
 * getView reuses or inflates a row, caches its views in a ViewHolder and calls bindView, which
 * sets the title, subtitle, time, icon, divider and click routing. ConfigLoadImage chooses between
 * a remote image and a bundled drawable. The key field is scratch state shared by bindView,
 * ConfigLoadImage and the click listener, so each step reassigns it in turn. Clicks are passed to
 * an ActionUtil built from the context, so the context must be an Activity.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class MessageAdapter extends CommonAdapter
{

    private Context context;
    private LayoutInflater layoutInflater;
    private List<Map<String, String>> listData;
    private IndexDictionaries dictionaries;
    private ActionUtil actionUtil;
    private ConfigModel configModel;

    /**
     * 构造函数
     *
     * @param context
     * @param configModel
     */
    public MessageAdapter(Context context, ConfigModel configModel)
    {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.dictionaries = new IndexDictionaries();
        // The cast throws ClassCastException when the adapter is created from a context that is
        // not an Activity, such as the application context.
        this.actionUtil = new ActionUtil((Activity) context);
        this.configModel = configModel;
    }

    /**
     * 重写方法
     *
     * @return
     */
    @Override
    public int getCount()
    {
        // Until setData is first called the list is null, and the adapter reports zero rows.
        return listData == null ? 0 : listData.size();
    }

    /**
     * 重写方法
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position)
    {
        return listData == null ? null : listData.get(position);
    }

    /**
     * 重写方法
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * 重写方法
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            // The row is inflated with no parent, so its root layout parameters come from the list
            // when the list attaches the view.
            convertView = layoutInflater.inflate(R.layout.item_messagealert2, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled row already carries its ViewHolder as its tag from the branch above, so
            // findViewById does not run again.
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(position, holder);

        return convertView;
    }

    /**
     * key
     */
    private String key;

    /**
     * 绑定列表项数据。
     *
     * @param position
     * @param holder
     */
    private void bindView(int position, final ViewHolder holder)
    {
        /** 数据 */
        final Map<String, String> data = listData.get(position);
        /**
         * 列表项数据源
         */
        final ContentListModel contentList = configModel.viewDesign.body.contentList;

        // With no contentList configured, the row is returned unbound, and a recycled row keeps
        // whatever it showed before.
        if (null == contentList)
        {
            return;
        }

        // 项标题
        key = StringUtil.getConfigKey(contentList.title);
        // String.valueOf turns a missing value into the text "null", and that text is shown as is.
        holder.tv_top.setText(String.valueOf(data.get(key)));

        // 项子标题
        key = StringUtil.getConfigKey(contentList.subTitle);
        holder.tv_bottom.setText(String.valueOf(data.get(key)));

        // 会议时间
        key = StringUtil.getConfigKey(contentList.meetingTime);
        holder.tv_right.setText(String.valueOf(data.get(key)));

        // 项图标地址
        key = StringUtil.getConfigKey(contentList.iconurl);

        // The icon is set only when the URL field has a value, and the icon type key is looked up
        // only after that check.
        if (!StringUtil.isEmpty(String.valueOf(data.get(key))))
        {
            /** 图标类型*/
            key = StringUtil.getConfigKey(contentList.icontype);

            // When the data holds the icon type key, its value is the type. Otherwise the key text
            // itself is passed as the type, so a config key that resolves to "1" always loads an
            // image.
            if (!StringUtil.isEmpty(key))
            {
                if (data.containsKey(key))
                {
                    // 图标
                    ConfigLoadImage(holder, data, contentList, String.valueOf(data.get(key)));
                }
                else
                {
                    // 图标
                    ConfigLoadImage(holder, data, contentList, key);
                }
            }

        }

        // 底部划线
        key = StringUtil.getConfigKey(contentList.divider);

        // The two divider views change only when a divider value is present; otherwise a recycled
        // row keeps its previous divider state.
        if (!StringUtil.isEmpty(key) && !TextUtils.isEmpty(String.valueOf(data.get(key))))
        {
            String tag = String.valueOf(data.get(key));

            // Row 2 always counts as tag "1". Example: position 2 with tag "0" shows view_divider
            // and hides line_bottom, while position 5 with tag "0" does the reverse.
            if ("1".equals(position == 2 ? "1" : tag))
            {
                holder.view_divider.setVisibility(View.VISIBLE);
                holder.line_bottom.setVisibility(View.GONE);
            }
            else
            {
                holder.view_divider.setVisibility(View.GONE);
                holder.line_bottom.setVisibility(View.VISIBLE);
            }

        }

        // 项跳转
        key = StringUtil.getConfigKey(contentList.onClick);

        if (!StringUtil.isEmpty(key) && !TextUtils.isEmpty(String.valueOf(data.get(key))))
        {
            // The listener reads data, contentList and key when the click happens, not when the
            // row is bound, so by then key holds whatever value bindView last assigned to it.
            holder.layout_content.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {

                    String onclick = String.valueOf(data.get(key));

                    if (StringUtil.isEmpty(onclick))
                    {
                        return;
                    }

                    // 项Id
                    String itemIdKey = StringUtil.getConfigKey(contentList.itemId);
                    // A missing item id reaches ActionUtil as the text "null" through
                    // String.valueOf.
                    String itemId = String.valueOf(data.get(itemIdKey));

                    // Any action text that contains openRSView opens a configured view. The static
                    // refresh flag is set first so that the home page reloads its data later.
                    if (onclick.contains("openRSView"))
                    {
                        // 标志置为真，重新加载主界面数据
                        HomePageActivity.isApplicationRefreshData = true;

                        actionUtil.getConfigInfo(onclick, itemId);
                    }
                    else
                    {
                        actionUtil.setOnclick(onclick, itemId, null, "", "");
                    }

                }
            });

        }
        else
        {
            // Clearing the listener stops a recycled row from keeping the click action of the row
            // it showed before.
            holder.layout_content.setOnClickListener(null);
        }

    }

    /**
     *
     * 按图标类型加载图标。
     *
     * @param holder
     * @param model
     * @param contentList
     * @param iconType
     */
    private void ConfigLoadImage(final ViewHolder holder, Map<String, String> model, final ContentListModel contentList, String iconType)
    {
        // 图标是图片的情况
        if ("1".equals(iconType))
        {
            // Type "1" loads the URL value as a remote image through ShowImageUtil. Any other type
            // treats the same value as a name that IndexDictionaries maps to a drawable resource
            // id.
            key = StringUtil.getConfigKey(contentList.iconurl);
            ShowImageUtil.getInstance().showImageView(context, String.valueOf(model.get(key)), holder.iv_left);
        }
        else
        {
            key = StringUtil.getConfigKey(contentList.iconurl);
            holder.iv_left.setBackgroundResource(dictionaries.getMapV(String.valueOf(model.get(key))));
        }
    }

    /**
     * 控件类
     *
     */
    public static class ViewHolder
    {
        /**
         * ViewHolder视图
         */
        public View rootView;

        public ImageView iv_left;

        public ImageView iv_tag;

        public RelativeLayout layout_left;

        public TextView tv_right, tv_top, tv_bottom;

        public View line_bottom;

        public RelativeLayout layout_content;

        private View view_divider;

        /**
         *
         * @param rootView
         */
        public ViewHolder(View rootView)
        {
            this.rootView = rootView;
            this.iv_left = (ImageView)rootView.findViewById(R.id.iv_left);
            this.iv_tag = (ImageView)rootView.findViewById(R.id.iv_tag);
            this.layout_left = (RelativeLayout)rootView.findViewById(R.id.layout_left);
            this.tv_right = (TextView)rootView.findViewById(R.id.tv_right);
            this.tv_top = (TextView)rootView.findViewById(R.id.tv_top);
            this.tv_bottom = (TextView)rootView.findViewById(R.id.tv_bottom);
            this.line_bottom = (View)rootView.findViewById(R.id.line_bottom);
            this.layout_content = (RelativeLayout)rootView.findViewById(R.id.layout_content);
            this.view_divider = rootView.findViewById(R.id.view_divider);
        }

    }

    /**
     *
     * 设置数据并刷新列表。
     *
     * @param listData
     */
    @Override
    public void setData(List<Map<String, String>> listData)
    {
        // The list reference is stored as given, not copied, so later changes to that list appear
        // after the next notifyDataSetChanged.
        this.listData = listData;
        notifyDataSetChanged();
    }
}
