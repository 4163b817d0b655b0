/*
 * Lists group members with a check box each and collects the members the user ticks. Tapping a
 * check box toggles that member in a selection list and then reports the position to an optional
 * listener. onBindViewHolder reads the same list to restore each check state when rows are
 * recycled, and getSelectedMember hands the list out.
 */
package com.lorvinia.djim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.risen.tclibrary.R;
import com.lorvinia.model.Member;
import com.lorvinia.util.TCHttpUrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 删除组成员适配器
 */

public class DeleteMemberAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Member> membersList;
    private OnItemClickLitener onItemClickLitener;
    /**
     * Ticked members in tap order. Membership follows Member.equals through contains and remove.
     */
    private List<Member> mSelectedMembers;

    public DeleteMemberAdapter(Context context, List<Member> membersList) {
        this.context = context;
        this.membersList = membersList;
        mSelectedMembers = new ArrayList<>();
    }

    private void select(Member member) {
        // Works as a toggle: a second tap on the same member removes it.
        if (mSelectedMembers.contains(member)) {
            mSelectedMembers.remove((member));
        } else {
            mSelectedMembers.add(member);
        }
    }

    public List<Member> getSelectedMember() {
        // Returns the live list, so later taps change what the caller holds.
        return mSelectedMembers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Member member = membersList.get(position);

        viewHolder.tvName.setText(member.getUserName());
        viewHolder.tvContent.setVisibility(View.GONE);
        // The avatar URL is the member id with "@fydj" removed plus ".jpg", so "u7@fydj" gives
        // DOWNLOADURL + "/u7.jpg".
        String url = TCHttpUrlUtil.DOWNLOADURL + (File.separator + member.getUserId().replaceAll(
                "@fydj", ""))
                + ".jpg";
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.mipmap.defaultpic)
                .error(R.mipmap.defaultpic)).into(viewHolder.imgHead);

        // The check state is set on every bind because a recycled check box keeps the state of its
        // previous row.
        if (mSelectedMembers.contains(member)) {
            viewHolder.ivCheck.setChecked(true);
        } else {
            viewHolder.ivCheck.setChecked(false);
        }
        viewHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection updates before the listener runs, so getSelectedMember already
                // reflects this tap.
                select(member);
                if (onItemClickLitener != null) {
                    onItemClickLitener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return membersList == null ? 0 : membersList.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvContent;
        private CheckBox ivCheck;
        private ImageView imgHead;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivCheck = itemView.findViewById(R.id.iv_check);
            imgHead = itemView.findViewById(R.id.head_img);
        }
    }
}
