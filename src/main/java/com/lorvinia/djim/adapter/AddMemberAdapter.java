/*
 * Lists OrgAndAct members in a RecyclerView, each with a name, its unid and a checkbox. A member
 * whose code plus "@fydj" is already a value of the group map gets a disabled checkbox. Clicking
 * an enabled checkbox toggles the member's code in a selection list, then notifies the optional
 * item listener. Callers read the selection as a "$"-joined string or as the list itself.
 */
package com.lorvinia.djim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.risen.tclibrary.R;
import com.example.risenstapp.model.OrgAndAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加聊天群组的选择器适配器
 */

public class AddMemberAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<OrgAndAct> memberList;
    /**
     * Only the values are checked, never the keys; it must not be null because every bind calls
     * containsValue.
     */
    private Map<String, String> groupMemberMap;
    private OnItemClickLitener onItemClickLitener;
    /**
     * Codes in the order they were first chosen; toggling keeps each code in it at most once.
     */
    private List<String> mSelectedMemberCodes;

    public AddMemberAdapter(Context context, List<OrgAndAct> list, Map<String, String> groupMember) {
        this.context = context;
        memberList = list;
        this.groupMemberMap = groupMember;
        mSelectedMemberCodes = new ArrayList<>();
    }

    /**
     * A second click on the same member removes its code, so selection follows the checkbox state.
     */
    private void select(OrgAndAct orgAndAct) {
        if (mSelectedMemberCodes.contains(orgAndAct.getCractCode())) {
            mSelectedMemberCodes.remove(orgAndAct.getCractCode());
        } else {
            mSelectedMemberCodes.add(orgAndAct.getCractCode());
        }
    }

    /**
     * Joins codes with "$": ["a","b","c"] gives "a$b$c"; an empty selection gives "".
     */
    public String getSelectedMemberCode() {
        String members = "";
        for (String string : mSelectedMemberCodes) {
            if (TextUtils.isEmpty(members)) {
                members = string;
            } else {
                members = members + "$" + string;
            }
        }
        return members;
    }

    /**
     * Returns the adapter's own list, so changes made by the caller change the selection.
     */
    public List<String> getSelectedMember() {
        return mSelectedMemberCodes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final OrgAndAct orgAndAct = memberList.get(position);
        viewHolder.tvName.setText(orgAndAct.getCractName());
        viewHolder.tvContent.setText(orgAndAct.getUnid());
        if (groupMemberMap.containsValue(orgAndAct.getCractCode() + "@fydj")) {
            viewHolder.ivCheck.setBackgroundResource(R.mipmap.icon_member_no);
            viewHolder.ivCheck.setEnabled(false);
        } else {
            viewHolder.ivCheck.setBackgroundResource(R.drawable.selector_member);
            viewHolder.ivCheck.setEnabled(true);

            // Holders are recycled, so the checked state is reset from the selection list on every
            // bind.
            if (mSelectedMemberCodes.contains(orgAndAct.getCractCode())) {
                viewHolder.ivCheck.setChecked(true);
            } else {
                viewHolder.ivCheck.setChecked(false);
            }
        }
        // The position bound here is passed to the listener after the selection is toggled.
        viewHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(orgAndAct);
                if (onItemClickLitener != null) {
                    onItemClickLitener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null member list shows no rows.
        return memberList == null ? 0 : memberList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvContent;
        private CheckBox ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivCheck = (CheckBox) itemView.findViewById(R.id.iv_check);
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }
}
