/*
 * Shows group members as a grid of avatars with names, plus special add and remove entries. The
 * constructor derives a square cell size from the window width, and onBindViewHolder applies it to
 * each avatar. It then picks an icon or the member's avatar by user type. Every tap forwards the
 * position to the listener set through setItemClickListener.
 */
package com.lorvinia.djim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.risen.tclibrary.R;
import com.lorvinia.model.Member;
import com.lorvinia.util.TCHttpUrlUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 群组成员适配器
 */

public class MemberAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Member> memberList;
    /**
     * Avatar side length in pixels: the window width minus 144 and 60, split over five columns, so
     * a width of 1080 gives (1080-204)/5 = 175.
     */
    private int mColumnWidth;
    private OnItemClickLitener onItemClickLitener;

    public MemberAdapter(Context context, ArrayList<Member> memberList) {
        this.context = context;
        this.memberList = memberList;
        WindowsManagerUtil windowsManagerUtil = new WindowsManagerUtil(context);
        mColumnWidth = (windowsManagerUtil.getWindowsWidth() - 144 - 60) / 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Width and height are changed on the existing layout params before layout, which keeps
        // each avatar square. A zero value leaves the size from the layout unchanged.
        if (mColumnWidth != 0) {
            viewHolder.ivMember.getLayoutParams().width = mColumnWidth;
            viewHolder.ivMember.getLayoutParams().height = mColumnWidth;
        }
        final Member member = memberList.get(position);
        String userType = member.getUserType();
        // "$$Add$$" and "$$Delete$$" are marker entries in the member list. They are drawn as add
        // and remove icons with an empty name and are still passed to the listener on tap like any
        // other row.
        if ("$$Add$$".equals(userType)) {
            viewHolder.tvName.setText("");
            Glide.with(context).load(R.mipmap.icon_member).into(viewHolder.ivMember);
        } else if ("$$Delete$$".equals(userType)) {
            viewHolder.tvName.setText("");
            Glide.with(context).load(R.mipmap.icon_del_member).into(viewHolder.ivMember);
        } else {
            viewHolder.tvName.setText(member.getUserName());
            // The avatar URL is the member id with "@fydj" removed plus ".jpg".
            String url = TCHttpUrlUtil.DOWNLOADURL + (File.separator + member.getUserId().replaceAll("@fydj", "")) + ".jpg";
            Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.mipmap.defaultpic).error(R.mipmap.defaultpic)).into(viewHolder.ivMember);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLitener != null) {
                    onItemClickLitener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both branches yield the list size.
        return memberList.size() == 0 ? 0 : memberList.size();
    }

    public void setItemClickListener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMember;
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivMember = itemView.findViewById(R.id.iv_member);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
