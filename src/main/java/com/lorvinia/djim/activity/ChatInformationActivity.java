/*
 * Shows the members of one chat group in a five-column grid and lets the group owner add or remove
 * members. The group id and name arrive as intent extras; initGroupAndMember fetches the logged-in
 * user's groups and users over HTTP on a worker thread, parses the reply, and posts message 1 so
 * getData rebuilds the lists from the local UserMember table on the main thread. Add and delete
 * open other screens for a result, and their picks are turned into an updateGroup request. That
 * request's reply posts message 0 and, when it reports success, repeats the fetch. memberArrary
 * holds the pipe-joined member ids that those requests are built from.
 */
package com.lorvinia.djim.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.HeaderSpanSizeLookup;
import com.example.basiclibery.recyclerview.RecyclerViewUtils;
import com.example.basiclibery.recyclerview.SampleFooter;
import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.djim.adapter.MemberAdapter;
import com.lorvinia.djim.view.GridSpacingItemDecoration;
import com.lorvinia.model.Member;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.view.TCHeadBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表
 */

public class ChatInformationActivity extends TCComActivity implements OnItemClickLitener {

    private TCHeadBar headBar;
    private RecyclerView recyclerView;
    private MemberAdapter memberAdapter;
    private ArrayList<Member> memberList;   // 所有群成员
    /**
     * Backs the grid adapter, so onItemClick positions index this list; it holds at most showSize
     * members plus the two owner markers.
     */
    private ArrayList<Member> chatMemberList;   // 聊天页面设置中显示的群成员
    private ArrayList<Member> memberDataList;   // 所有群成员,不包含底部用于添加和删除功能的数据
    private String groupId;
    private String groupName;

    private GridLayoutManager gridLayoutManager;
    private String memberArrary = "";
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter;

    /**
     * Runs on the main thread: message 0 carries the updateGroup reply and triggers a full reload
     * only when the text contains "true"; message 1 follows a finished fetch and redraws from the
     * database.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String resultString = msg.obj.toString();
                if(resultString.contains("true")){
                    initGroupAndMember();
                }
            }else if(msg.what == 1){
                getData();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_chat_information);
        initExtra();
        initHeadBar();
        initReceiver();
        initGroupAndMember();
    }

    private void initExtra() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        groupName = intent.getStringExtra("receiveName");
        memberList = new ArrayList<>();
        chatMemberList = new ArrayList<>();
        memberDataList = new ArrayList<>();
    }


    /**
     * 设置登录用户的昵称
     *
     * @param nickName
     */
    private void setNickName(String nickName) {
        TextView tvName = findViewById(R.id.tv_name);
        if (!TextUtils.isEmpty(nickName)) {
            tvName.setText(nickName);
        }
    }

    private void initReceiver() {
        recyclerView = findViewById(R.id.recyclerView);
        // Five columns; getData derives the number of visible members from this span count.
        gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        memberAdapter = new MemberAdapter(this, chatMemberList);
        // Wrapping the adapter lets setLoadMore attach or drop a footer under the grid.
        headerAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(memberAdapter);
        recyclerView.setAdapter(headerAndFooterAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, 30, true, true));
        memberAdapter.setItemClickListener(this);
    }

    private void initHeadBar() {
        headBar = findViewById(R.id.tc_headbar);
        headBar.getBtnBack().setBackgroundResource(R.mipmap.icon_white_back2);
        headBar.setHeadBarBackground(ContextCompat.getColor(this, R.color.red01));
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.setWidgetClickListener(this);
    }

    /**
     * 获取数据
     */
    private void getData() {

        // Three rows are shown; the owner gives two cells to the add and delete markers, so with
        // five columns the owner sees 13 members plus 2 markers and others see 15 members.
        boolean isLoginUserQx = isLoginUserQx();
        int showSize;
        if (isLoginUserQx) {
            showSize = gridLayoutManager.getSpanCount() * 3 - 2;
        } else {
            showSize = gridLayoutManager.getSpanCount() * 3;
        }

        // All three lists and the id string are rebuilt from scratch, so repeated reloads do not
        // duplicate entries.
        memberList.clear();
        chatMemberList.clear();
        memberDataList.clear();
        memberArrary = "";
        // The database is opened for this query and closed again near the end of the method.
        DatabaseManager.initializeInstance(new DBOpenHelper(getApplicationContext()));
        Cursor cursor = DatabaseManager.getInstance().openDatabase().rawQuery("select * from UserMember where groupId = ? ", new String[]{groupId});
        String nickName = null;
        while (cursor.moveToNext()) {
            Member member = new Member();
            member.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
            member.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            member.setUserId(userId);
            String userName = cursor.getString(cursor.getColumnIndex("userName"));
            member.setUserName(userName);
            member.setAvatarid(cursor.getString(cursor.getColumnIndex("avatarid")));
            // The first id starts the string and each later one is prefixed with '|', e.g. rows
            // u1@fydj and u2@fydj give "u1|u2".
            if("".equals(memberArrary)){
                memberArrary = memberArrary + userId.replace("@fydj","");
            }else{
                memberArrary = memberArrary + "|" + userId.replace("@fydj","");
            }
            // The row matching the logged-in account supplies the nickname shown in tv_name; with
            // no match the text is left as it is.
            if (userId.equals(getAreaUserName())) {
                nickName = userName;
            }
            memberList.add(member);
            memberDataList.add(member);
            // memberList and memberDataList get every row, but the grid only gets the first
            // showSize.
            if(chatMemberList.size() < showSize){
                chatMemberList.add(member);
            }
        }
        // 群主添加添加和删除选项
        if (isLoginUserQx) {
            // The markers carry "$$Add$$" or "$$Delete$$" as user type so onItemClick can tell
            // them from real members; they go into memberList too but never into memberDataList.
            Member addMember = new Member();
            addMember.setGroupId("$$Add$$");
            addMember.setUserType("$$Add$$");
            addMember.setUserName("$$Add$$");
            memberList.add(addMember);
            chatMemberList.add(addMember);

            Member deleteMember = new Member();
            deleteMember.setGroupId("$$Delete$$");
            deleteMember.setUserType("$$Delete$$");
            deleteMember.setUserName("$$Delete$$");
            memberList.add(deleteMember);
            chatMemberList.add(deleteMember);
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        memberAdapter.notifyDataSetChanged();
        // The title counts memberDataList, so the markers are not included in the number.
        headBar.setTitle(getString(R.string.chat_information, memberDataList.size()));
        setNickName(nickName);
        setLoadMore(isLoginUserQx, showSize);
        // Closes the dialog opened by initGroupAndMember or updateGroup.
        disDialog();
    }

    /**
     * Shows a full-width footer linking to the full list only when there are more members than the
     * grid shows. realSize drops the two markers for the owner: an owner with 20 members has 22
     * entries, realSize 20 > 13, so the footer appears; with 10 members it is removed.
     */
    private void setLoadMore(boolean isLoginUserQx, int showSize) {
        int realSize;
        if (isLoginUserQx) {
            realSize = memberList.size() - 2;
        } else {
            realSize = memberList.size();
        }
        if (realSize > showSize) {
            RecyclerViewUtils.setFooterView(recyclerView, new SampleFooter(this, R.layout.load_member_footer));
            // HeaderSpanSizeLookup lets the footer span all five columns instead of taking one
            // cell.
            gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(), gridLayoutManager.getSpanCount()));
            View footerView = headerAndFooterAdapter.getFooterView();
            if(footerView != null){
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChatInformationActivity.this,MoreMemberActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("receiveName", groupName);
                        // The full memberList, with the markers for the owner, goes to the next
                        // screen; request 3000 reloads when that screen reports changes.
                        intent.putParcelableArrayListExtra("memberList", memberList);
                        startActivityForResult(intent,3000);
                    }
                });
            }

        } else {
            RecyclerViewUtils.removeFooterView(recyclerView);
        }
    }


    private void initGroupAndMember(){

        // getData closes this dialog once message 1 arrives; on an exception only the stack trace
        // is printed and no message is sent.
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Queries by the logged-in user with the @fydj suffix removed, not by groupId.
                    String lineString = new StringBuffer(TCHttpUrlUtil.UPDATAGROUP+"?act=getGroupsAndUsers&owner="+
                            getAreaUserName().replace("@fydj","")).toString();

                    TCHttpUtil chatHttpUtil = new TCHttpUtil();
                    String result = chatHttpUtil.httpGet(lineString);
                    JsonUtile json = new JsonUtile(ChatInformationActivity.this);
                    json.parenJson(result);

                    // Posting back to the handler makes getData run on the main thread, after
                    // parenJson has returned.
                    Message msg = handler.obtainMessage(1);
                    handler.sendMessage(msg);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends a prebuilt group-update URL on a worker thread and hands the raw reply to the handler
     * as message 0.
     */
    private void updateGroup(final String lineString) {
        showDialog();
        new Thread () {
            @Override
            public void run() {
                TCHttpUtil chatHttpUtil =new TCHttpUtil();
                String result = chatHttpUtil.httpGet(lineString);
                Message msg = handler.obtainMessage(0,result);
                handler.sendMessage (msg) ;
            }
        }.start() ;
    }

    /**
     * 查询登录用户是否为群主
     * @return
     */
    private boolean isLoginUserQx() {
        String loginUserId = getAreaUserName();
        DatabaseManager.initializeInstance(new DBOpenHelper(getApplicationContext()));
        // Any row with userType 1 for this group and the logged-in user id counts as owner; no
        // matching row gives false.
        Cursor cursor =DatabaseManager.getInstance().openDatabase().rawQuery("select * from UserMember where groupId = ? and userType = 1 and userId = ?", new String[]{groupId, loginUserId});
        if (cursor.getCount() > 0) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.Btn_Back06) {
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes chatMemberList, the adapter's list; taps on ordinary members do
        // nothing.
        String userType = chatMemberList.get(position).getUserType();
        if ("$$Add$$".equals(userType)) {
            Intent intent = new Intent(this, AddMemberActivity.class);
            // Add receives memberList with the markers, while Delete receives memberDataList, so
            // only real members can be picked for removal.
            intent.putParcelableArrayListExtra("selectedMember", memberList);
            startActivityForResult(intent,1000);
        }else if ("$$Delete$$".equals(userType)) {
            Intent intent = new Intent(this, DeleteMemberActivity.class);
            intent.putParcelableArrayListExtra("selectedMember", memberDataList);
            startActivityForResult(intent,2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent skips every branch.
        if (data != null) {
            if (requestCode == 1000) {
                // cractCode comes back from AddMemberActivity and is appended to the current ids,
                // so the update sends the full new member set: "u1|u2" plus "u3" gives "u1|u2|u3".
                String cractCode = data.getStringExtra("cractCode");
                cractCode = cractCode.replace("@fydj","");
                if(!"".equals(memberArrary)){
                    cractCode = memberArrary + "|" + cractCode;
                }
                String httpUrl = TCHttpUrlUtil.UPDATAGROUP+"?act=updateGroup&groupid="+groupId.replace("@linktimegroup.fydj","")+
                        "&groupname="+Uri.encode(groupName)+"&members="+cractCode+"&managers="+sendUserId.replace("@fydj","");
                // Separators are turned into '$' before the whole URL goes through Utf8URLencode.
                String codeUrl = Utf8URLencode(httpUrl.replace("|", "$"));
                updateGroup(codeUrl);
            }else if(requestCode == 2000){

                String members = "";
                List<Member> members2 = data.getParcelableArrayListExtra("mSelectedMembers");
                // With no known ids the loop is skipped and an empty member list is sent.
                if(!"".equals(memberArrary)){
                    for(Member mem:members2){
                        // Each selected id is removed together with its leading '|' when one is
                        // present; otherwise the bare id is removed, which covers the first entry.
                        // E.g. "u1|u2|u3" minus u2 gives "u1|u3".
                        if(memberArrary.contains("|"+mem.getUserId().replace("@fydj",""))){
                            memberArrary = memberArrary.replace("|"+mem.getUserId().replace("@fydj",""),"");
                        }else if(memberArrary.contains(mem.getUserId().replace("@fydj",""))){
                            memberArrary = memberArrary.replace(mem.getUserId().replace("@fydj",""),"");
                        }
                    }
                    members = memberArrary;
                }
                String httpUrl = TCHttpUrlUtil.UPDATAGROUP+"?act=updateGroup&groupid="+groupId.replace("@linktimegroup.fydj","")+
                        "&groupname="+Uri.encode(groupName)+"&members="+members+"&managers="+sendUserId.replace("@fydj","");
                String codeUrl = Utf8URLencode(httpUrl.replace("|", "$"));
                updateGroup(codeUrl);
            }else if(requestCode == 3000){
                // Reloads only when MoreMemberActivity reports a change.
                boolean isChangeData = data.getBooleanExtra("isChangeData",false);
                if(isChangeData){
                    initGroupAndMember();
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

}
