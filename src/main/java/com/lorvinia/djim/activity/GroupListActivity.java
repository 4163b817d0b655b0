/*
 * Shows a list fetched over HTTP for the logged-in user and lets the user create a new group.
 * loadData fetches up to 50 entries on a worker thread and hands the parsed list to the handler,
 * which replaces the adapter's data and closes the loading dialog. A "ServiceSendMessage"
 * broadcast triggers the same reload, and so does a successful create. The receiver registered in
 * setUpViewAndData is unregistered in onDestroy.
 */
package com.lorvinia.djim.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.basiclibery.dialog.BaseDialog;
import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.djim.adapter.GroupListAdapter;
import com.lorvinia.djim.dialog.GroupDialog;
import com.lorvinia.model.User;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.view.TCHeadBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GroupListActivity extends TCComActivity {

    private List<User> groupList;
    private GroupListAdapter groupListAdapter;
    private Button btnClear;
    private Button btnCreate;
    private Button btnGroupMember;
    private EditText edtGroupName;
    private Dialog alertDialog;

    private ReceiveMsg receiveMsg;

    /**
     * Every message closes the dialog; only what 0 carries a list, and failure message 1 just ends
     * the loading state.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                List<User> users = (List<User>) msg.obj;
                // Replacing the contents in place keeps the adapter bound to the same list object.
                groupList.clear();
                groupList.addAll(users);
                groupListAdapter.notifyDataSetChanged();
            }
            disDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_group_two);
        initHeadBar();
        initRecyclerView();
        loadData();
        // The receiver is registered after the first load has started.
        initBroadcastReceiver();
    }

    private void initHeadBar() {
        TCHeadBar headBar = findViewById(R.id.tc_headbar);
        headBar.getBtnBack().setBackgroundResource(R.mipmap.icon_white_back2);
        headBar.setTitle(getString(R.string.titleQZ));
        headBar.setHeadBarBackground(ContextCompat.getColor(this, R.color.red01));
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.getTvConfirm().setVisibility(View.VISIBLE);
        headBar.getTvConfirm().setText("建群");
        headBar.getTvConfirm().setTextColor(ContextCompat.getColor(this, R.color.white));
        headBar.setWidgetClickListener(this);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rlv_content);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        groupList = new ArrayList<>();
        groupListAdapter = new GroupListAdapter(this, groupList);
        recyclerView.setAdapter(groupListAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initBroadcastReceiver() {
        receiveMsg  = new ReceiveMsg();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ServiceSendMessage");
        registerReceiver(receiveMsg, filter);
    }

    public class ReceiveMsg extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d("debugBroad", action);
            // Each broadcast with this action starts a new fetch and shows the dialog again.
            if("ServiceSendMessage".equals(action)){
                loadData();
            }
        }
    }

    private void loadData() {
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The owner id is the login name without its @fydj suffix; count=50 limits the
                    // reply.
                    String lineString = new StringBuffer(TCHttpUrlUtil.MsgList+"?act=userlist&owner="+
                            getAreaUserName().replace("@fydj","")+"&count=50").toString();

                    TCHttpUtil chatHttpUtil =new TCHttpUtil();
                    String result =chatHttpUtil.httpGet(lineString) ;

                    Message msg = handler.obtainMessage () ;
                    msg.what = 0;
                    msg.obj = new JsonUtile(GroupListActivity.this).parenUser(result);
                    handler.sendMessage (msg) ;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Message 1 only reaches the handler's disDialog call, so the dialog closes
                    // even on failure.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    private void addGroup(final String sGroupName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A random UUID without dashes, 32 hex characters, becomes the new group id.
                    String groupId = UUID.randomUUID().toString().replace("-", "");
                    // The trimmed name is URL-encoded as UTF-8, and the creator is both the only
                    // member and the manager.
                    String httpUrl = TCHttpUrlUtil.UPDATAGROUP+"?act=createGroup&groupid="+groupId+
                            "&groupname="+URLEncoder.encode(sGroupName.trim(), "UTF-8")+"&members="+getAreaUserName().replace("@fydj","")+"&managers="+getAreaUserName().replace("@fydj","");

                    TCHttpUtil chatHttpUtil = new TCHttpUtil();
                    String result = chatHttpUtil.httpGet(httpUrl);
                    if(result.toString().contains("true")){
                        // handler.post runs the reload on the main thread, since loadData opens a
                        // dialog.
                        handler.post(new Runnable() { public void run() { loadData(); } });
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.Btn_Back06) {
            finish();
        } else if (viewId == R.id.tv_confirm) {
            // The dialog returns the typed name as an Object, which is cast to String before the
            // group is created.
            new GroupDialog(this, R.style.TC_Common_Dialog, new BaseDialog.PriorityListener() {
                @Override
                public void refreshPriorityUI(Object editName) {
                    String strs = (String) editName;
                    addGroup(strs);
                }
            }).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered,
        // so that case is ignored.
        try {
            unregisterReceiver(receiveMsg);
        } catch (IllegalArgumentException e) {

        }
    }
}
