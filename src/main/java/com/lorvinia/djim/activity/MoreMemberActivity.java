/*
 * Shows the members of one chat group, read from the local UserMember table, in a five-column
 * grid, and lets a group manager add or remove members. getData fills the shared lists and the
 * joined id string memberArrary. A manager also gets two marker tiles that open the add and delete
 * pickers. A picker result is turned into an updateGroup GET request sent on a worker thread. When
 * the response contains "true", the handler refetches the owner's groups and users and then
 * reloads the grid from the database. isChangeData is handed back to the caller when the user
 * presses back.
 */
package com.lorvinia.djim.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

public class MoreMemberActivity extends TCComActivity implements OnItemClickLitener {

    private TCHeadBar headBar;
    private String groupId;
    private String groupName;
    /**
     * Set to true only after a confirmed update has been followed by a refetch that parsed without
     * throwing; returned to the opener as the "isChangeData" extra.
     */
    private boolean isChangeData;
    /**
     * Backing list shared with MemberAdapter. It holds the real members and, for a manager, the
     * Add and Delete marker tiles at its end.
     */
    private ArrayList<Member> memberList;
    /**
     * Holds the same members without the marker tiles; used for the title count and handed to the
     * delete picker.
     */
    private ArrayList<Member> memberDataList;
    private MemberAdapter memberAdapter;
    private String memberArrary = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle bundle) {
        // The order matters: initExtra creates the lists before initHeadBar reads their size and
        // initReceiver hands one to the adapter, and getData runs last because it notifies that
        // adapter and retitles headBar.
        super.setUpViewAndData(bundle);
        setContentView(R.layout.activity_more_member);
        initExtra();
        initHeadBar();
        initReceiver();
        getData();
    }


    private void initExtra() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        groupName = intent.getStringExtra("receiveName");
        memberList = new ArrayList<Member>();
        memberDataList = new ArrayList<Member>();
    }


    private void initHeadBar() {
        headBar = (TCHeadBar) findViewById(R.id.tc_headbar);
        headBar.getBtnBack().setBackgroundResource(R.mipmap.icon_white_back2);
        headBar.setTitle(getString(R.string.chat_member, memberList.size()));
        headBar.setHeadBarBackground(ContextCompat.getColor(this, R.color.red01));
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.setWidgetClickListener(this);
    }


    private void initReceiver() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        memberAdapter = new MemberAdapter(this, memberList);
        recyclerView.setAdapter(memberAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, 30, true, false));
        memberAdapter.setItemClickListener(this);
    }


    /**
     * Clears all three member structures before reading, so a second call after a refetch replaces
     * the grid rather than appending to it.
     */
    private void getData() {
        boolean isLoginUserQx = isLoginUserQx();
        memberList.clear();
        memberDataList.clear();
        memberArrary = "";
        DatabaseManager.initializeInstance(new DBOpenHelper(this.getApplicationContext()));
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String selectQuery = "select * from UserMember where groupId = ? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{groupId});
        while (cursor.moveToNext()) {
            Member member = new Member();
            member.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
            member.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            member.setUserId(userId);
            member.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            member.setAvatarid(cursor.getString(cursor.getColumnIndex("avatarid")));
            // The first id goes in without a separator; every later id is prefixed with "|".
            if ("".equals(memberArrary)) {
                memberArrary = memberArrary + userId.replace("@fydj", "");
            } else {
                memberArrary = memberArrary + "|" + userId.replace("@fydj", "");
            }
            memberList.add(member);
            memberDataList.add(member);
        }
        // Only a user stored with userType 1 in this group gets the two tiles; onItemClick
        // recognises them by their userType marker.
        if (isLoginUserQx) {
            Member groupInfo = new Member();
            groupInfo.setGroupId("$$Add$$");
            groupInfo.setUserType("$$Add$$");
            groupInfo.setUserName("$$Add$$");
            memberList.add(groupInfo);
            groupInfo = new Member();
            groupInfo.setGroupId("$$Delete$$");
            groupInfo.setUserType("$$Delete$$");
            groupInfo.setUserName("$$Delete$$");
            memberList.add(groupInfo);
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        // memberList is the same object the adapter was built with, so a notify is enough to
        // redraw.
        memberAdapter.notifyDataSetChanged();
        headBar.setTitle(getString(R.string.chat_information, memberDataList.size()));
        // Closes the dialog that updateGroup and initGroupAndMember open before their work ends in
        // this reload.
        disDialog();
    }


    /**
     * Worker threads post here so that the follow-up runs on the thread that built the activity.
     * what 0 carries an update response; what 1 asks for a reload from the database.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg); int whats = msg.what;
            switch (whats) {
                case 0:
                    // Success is judged only by the substring "true" in the response text; any
                    // other reply leaves the grid as it is.
                    if (msg.obj.toString().contains("true")) {
                        initGroupAndMember();
                    }
                    break;
                case 1:
                    getData();
                    break;
            }
        }
    };


    private void initGroupAndMember() {
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TCHttpUtil tcHttpUtil = new TCHttpUtil();
                    String url = TCHttpUrlUtil.UPDATAGROUP + "?act=getGroupsAndUsers&owner=" + getAreaUserName().replace("@fydj", "");
                    String json = tcHttpUtil.httpGet(url);
                    JsonUtile jsonUtile = new JsonUtile(MoreMemberActivity.this);
                    jsonUtile.parenJson(json);
                    Message msg = handler.obtainMessage(1);
                    handler.sendMessage(msg);
                    isChangeData = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Sends the finished update URL off the main thread and posts the raw response as what 0, so
     * the success check runs in the handler.
     */
    private void updateGroup(final String url) {
        showDialog();
        new Thread() {
            @Override
            public void run() {
                TCHttpUtil tcHttpUtil = new TCHttpUtil();
                String json = tcHttpUtil.httpGet(url);
                Message msg = handler.obtainMessage(0, json);
                handler.sendMessage(msg);
            }
        }.start();
    }


    private boolean isLoginUserQx() {
        String currUserIdInfo = getAreaUserName();
        DatabaseManager.initializeInstance(new DBOpenHelper(this.getApplicationContext()));
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String selectQuery = "select * from UserMember where groupId = ? and userType = 1 and userId = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{groupId, String.valueOf(currUserIdInfo)});
        boolean isLoginUserQx = false;
        if (cursor.getCount() > 0)
            isLoginUserQx = true;
        return isLoginUserQx;
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Pressing back reports isChangeData to the opener so it can tell whether the group was
        // changed here.
        if(v.getId() == R.id.Btn_Back06){
            Intent intent = new Intent();
            intent.putExtra("isChangeData", isChangeData);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(View v, int postion) {
        // Only the two marker tiles react to a tap; ordinary member tiles do nothing.
        String userType = memberList.get(postion).getUserType();
        if ("$$Add$$".equals(userType)) {
            Intent intent = new Intent(this, AddMemberActivity.class);
            intent.putParcelableArrayListExtra("selectedMember", memberList);
            startActivityForResult(intent, 1000);
        } else if ("$$Delete$$".equals(userType)) {
            Intent intent = new Intent(this, DeleteMemberActivity.class);
            // The delete picker gets memberDataList, so only real members can be chosen for
            // removal.
            intent.putParcelableArrayListExtra("selectedMember", memberDataList);
            startActivityForResult(intent, 2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any non-null result intent is processed, whatever resultCode is.
        if (intent != null) {
            if (requestCode == 1000) {
                // New ids are appended after the current ones: memberArrary "a|b" and cractCode
                // "c@fydj" give members "a|b|c".
                String cractCode = intent.getStringExtra("cractCode").replace("@fydj", "");
                if (!"".equals(memberArrary)) {
                    cractCode = memberArrary + "|" + cractCode;
                }
                String url = TCHttpUrlUtil.UPDATAGROUP +
                        "?act=updateGroup&groupid=" + groupId.replace("@linktimegroup.fydj", "") +
                        "&groupname=" + Uri.encode(groupName) +
                        "&members=" + cractCode +
                        "&managers=" + sendUserId.replace("@fydj", "");
                // Every "|" in the URL, the member separators included, becomes "$" before
                // Utf8URLencode, so "a|b|c" is sent as "a$b$c".
                url = Utf8URLencode(url.replace("|", "$"));
                updateGroup(url);
            } else if (requestCode == 2000) {
                // The remaining members are sent as the complete new member set; if memberArrary
                // is empty, an empty members value is sent.
                String cractCode = "";
                List<Member> selectedMember = intent.getParcelableArrayListExtra("mSelectedMembers");
                if (!"".equals(memberArrary)) {
                    for (Member member : selectedMember) {
                        // An id is removed together with its leading "|" when that form is
                        // present, so removing b from "a|b|c" leaves "a|c"; otherwise the bare id
                        // is removed, which covers the first entry. memberArrary itself is
                        // modified here, and getData rebuilds it after the reload.
                        if (memberArrary.contains("|" + member.getUserId().replace("@fydj", ""))) {
                            memberArrary = memberArrary.replace("|" + member.getUserId().replace("@fydj", ""), "");
                        } else if (memberArrary.contains(member.getUserId().replace("@fydj", ""))) {
                            memberArrary = memberArrary.replace(member.getUserId().replace("@fydj", ""), "");
                        }
                    }
                    cractCode = memberArrary;
                }
                String url = TCHttpUrlUtil.UPDATAGROUP +
                        "?act=updateGroup&groupid=" + groupId.replace("@linktimegroup.fydj", "") +
                        "&groupname=" + Uri.encode(groupName) +
                        "&members=" + cractCode +
                        "&managers=" + sendUserId.replace("@fydj", "");
                url = Utf8URLencode(url.replace("|", "$"));
                updateGroup(url);
            }
        }
    }

    @Override
    public void onItemLongClick(View v, int postion) {

    }
}
