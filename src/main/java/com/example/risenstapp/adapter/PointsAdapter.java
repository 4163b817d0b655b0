/*
 * Binds report-card parts into a RecyclerView, each part a map of column to value: points tag,
 * points, description with an optional background colour, and a click action. Column names come
 * from the reportCard part of the ConfigModel, so setFlcModel must be called before any row binds,
 * and setPartList before any rows show.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.config.body.reportcard.PartModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class PointsAdapter extends RecyclerView.Adapter<PointsAdapter.ViewHolder>{

    private Context mContext;
    private ConfigModel flcModel;
    private LayoutInflater inflater;


    private List<Map<String, Object>> partList;
    /**
     * Scratch fields reused by every bind. The click listener reads key when tapped, and each bind
     * ends on the onClick column key, so it still finds the action column.
     */
    private String key, value;

    public PointsAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setFlcModel(ConfigModel configModel){
        this.flcModel = configModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_points, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The last part hides its divider but keeps its space; with three parts, position 2 hides
        // it while positions 0 and 1 show it.
        if (position == partList.size() - 1){
            holder.view_divider.setVisibility(View.INVISIBLE);
        } else {
            holder.view_divider.setVisibility(View.VISIBLE);
        }
        setDataToPart(partList.get(position), holder);
    }

    /**
     * Keeps the list reference without calling any notify method.
     */
    public void setPartList(List<Map<String, Object>> partList){
        this.partList = partList;
    }

    @Override
    public int getItemCount() {
        return partList == null ? 0 : partList.size();
    }

    private void setDataToPart(final Map<String, Object> partData, ViewHolder holder){
        PartModel part = flcModel.viewDesign.body.reportCard.part;
        //pointsTag
        key = StringUtil.getConfigKey(part.pointsTag);
        // Each field is set only when its key is configured; otherwise a reused holder keeps its
        // earlier text.
        if (!StringUtil.isEmpty(key)) {
            holder.tv_pointsTag.setText(String.valueOf(partData.get(key)));
        }

        //points
        key = StringUtil.getConfigKey(part.points);
        if (!StringUtil.isEmpty(key)) {
            holder.tv_points.setText(String.valueOf(partData.get(key)));
        }

        //description
        key = StringUtil.getConfigKey(part.description);
        if (!StringUtil.isEmpty(key)) {
            holder.tv_description.setText(String.valueOf(partData.get(key)));
        }
        //descBackground
        key = StringUtil.getConfigKey(part.descBackground);
        if (!StringUtil.isEmpty(key)) {
            // The value goes to Color.parseColor, so it must be a colour string such as "#RRGGBB";
            // any other value throws IllegalArgumentException.
            value = String.valueOf(partData.get(key));
            if (!StringUtil.isEmpty(value)){
                holder.tv_description.setBackgroundColor(Color.parseColor(value));
            }
        }
        //跳转类型
        key = StringUtil.getConfigKey(part.onClick);
        // A listener is always attached. With no onClick key configured a tap does nothing;
        // otherwise a new ActionUtil runs the part's action string.
        holder.layout_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(key)){
                    new ActionUtil((Activity) mContext).setOnclick(String.valueOf(partData.get(key)));
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView tv_pointsTag;
        public TextView tv_points;
        public TextView tv_description;
        private RelativeLayout layout_part;
        private View view_divider;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.tv_pointsTag = (TextView)rootView.findViewById(R.id.tv_pointsTag);
            this.tv_points = (TextView)rootView.findViewById(R.id.tv_points);
            this.tv_description = (TextView)rootView.findViewById(R.id.tv_description);
            this.layout_part = (RelativeLayout) rootView.findViewById(R.id.layout_part);
            this.view_divider = (View) rootView.findViewById(R.id.view_divider);
        }

    }
}
