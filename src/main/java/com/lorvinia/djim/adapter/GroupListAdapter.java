/*
 * Shows one row per User in a RecyclerView: the name, the last message with emotion names drawn as
 * images, the message time and an avatar loaded with Glide. Tapping a row starts ChatActivity and
 * passes the user's id and name as extras.
 */
package com.lorvinia.djim.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.risen.tclibrary.R;
import com.lorvinia.djim.activity.ChatActivity;
import com.lorvinia.djim.util.Utils;
import com.lorvinia.model.User;
import com.lorvinia.util.TCHttpUrlUtil;

import java.util.List;

/**
 * 会话列表：联系人或群组的名称、最后一条消息和时间，点击进入聊天
 */
public class GroupListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<User> userList;

    public GroupListAdapter(Context context, List<User> userList) {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final User user = userList.get(position);
        viewHolder.tvName.setText(user.getUserName());
        // String.valueOf keeps a null last message from reaching getEmotionContent, which calls
        // indexOf on its source.
        viewHolder.tvLastMsg.setText(Utils.getEmotionContent(context, viewHolder.tvLastMsg, String.valueOf(user.getUserLastMsg())));
        viewHolder.tvTime.setText(user.getMsgTime());
        // The avatar URL is built from the download base, the part of the user id before the first
        // '@', and a .jpg suffix, so an id "u42@host" gives DOWNLOADURL/u42.jpg; an id without '@'
        // is used whole.
        String avatar = TCHttpUrlUtil.DOWNLOADURL + "/" + user.getUserId().split("@")[0] + ".jpg";
        // The same default picture is shown while the image loads and when the download fails.
        Glide.with(context).load(avatar).apply(new RequestOptions().placeholder(R.mipmap.defaultpic).error(R.mipmap.defaultpic)).into(viewHolder.ivHead);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                // The user id is passed under "friendName1" and the display name under
                // "receiveName", so the receiving activity must read the same keys.
                intent.putExtra("friendName1", user.getUserId());
                intent.putExtra("receiveName", user.getUserName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return userList == null ? 0 : userList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvLastMsg;
        private TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLastMsg = itemView.findViewById(R.id.tv_last_msg);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
