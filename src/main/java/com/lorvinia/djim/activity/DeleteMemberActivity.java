/*
 * Lets the user pick group members to remove from a searchable list and returns the picks to the
 * caller. The incoming list is kept whole in members, while memberList is the adapter's list and
 * is refilled on each search. Filtering runs on a worker thread and posts its result to the
 * handler, which applies it only if searchSeq has not moved on. The confirm button stays disabled
 * until at least one member is selected, and it then returns the picks under mSelectedMembers.
 */
package com.lorvinia.djim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.djim.adapter.DeleteMemberAdapter;
import com.lorvinia.model.Member;
import com.lorvinia.view.TCHeadBar;

import java.util.ArrayList;
import java.util.List;

/**
 * description：群成员删除
 */

public class DeleteMemberActivity extends TCComActivity implements OnItemClickLitener {

    private EditText etSearch;
    private ImageView ivDelete;
    private TCHeadBar headBar;
    private DeleteMemberAdapter deleteMemberAdapter;
    /**
     * Full copy of the incoming members; searches read from it, so clearing memberList loses
     * nothing.
     */
    private List<Member> members;
    /**
     * Same list object as the adapter's, so changing it and notifying redraws the rows.
     */
    private List<Member> memberList;
    /**
     * Incremented on every text change; each search carries the value it started with.
     */
    private int searchSeq;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results from an older keystroke are dropped: typing "Li" then "Lin" starts searches
            // 1 and 2, and if search 1 finishes after the second edit, its arg1 of 1 no longer
            // matches and it is ignored.
            if (msg.what == 0 && msg.arg1 == searchSeq) {
                List<Member> list = (List<Member>) msg.obj;
                memberList.addAll(list);
                deleteMemberAdapter.notifyDataSetChanged();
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
        setContentView(R.layout.activity_add_member);
        initExtra();
        initView();
        setListener();
    }

    private void initExtra() {
        Intent intent = getIntent();
        // When opened from ChatInformationActivity, this list holds only real members, without the
        // add and delete markers.
        memberList = intent.getParcelableArrayListExtra("selectedMember");
        members = new ArrayList<>();
        members.addAll(memberList);
    }

    private void initView() {
        initHeadBar();
        initReceiver();
        etSearch = (EditText) findViewById(R.id.et_search);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
    }

    private void initHeadBar() {
        headBar = findViewById(R.id.tc_headbar);
        headBar.getBtnBack().setBackgroundResource(R.mipmap.icon_white_back2);
        headBar.setHeadBarBackground(ContextCompat.getColor(this, R.color.red01));
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.getTvConfirm().setVisibility(View.VISIBLE);
        headBar.getTvConfirm().setText(R.string.tsqd);
        // Disabled while nothing is selected; onItemClick enables it.
        headBar.getTvConfirm().setEnabled(false);
        headBar.getTvConfirm().setTextColor(ContextCompat.getColor(this, R.color.unenabled_confirm));
        headBar.setWidgetClickListener(this);
    }

    private void initReceiver() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deleteMemberAdapter = new DeleteMemberAdapter(this, memberList);
        recyclerView.setAdapter(deleteMemberAdapter);
        deleteMemberAdapter.setOnItemClickLitener(this);
    }

    private void setListener() {
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is granted on touch; returning false lets the touch continue to the
                // field's normal handling.
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Makes any search still running stale.
                searchSeq++;
                // Blank or whitespace-only text restores the full list at once, without a thread.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    ivDelete.setVisibility(View.GONE);
                    memberList.clear();
                    memberList.addAll(members);
                    deleteMemberAdapter.notifyDataSetChanged();

                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                    // The list stays empty until the search result arrives.
                    memberList.clear();
                    getSearchData(s.toString());
                }
            }
        });
        ivDelete.setOnClickListener(this);
    }

    private void getSearchData(final String nickName) {
        final int seq = searchSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Member> list = new ArrayList<>();
                for (int i = 0; i < members.size(); i++) {
                    // Case-sensitive substring match on the untrimmed text, so a trailing space
                    // changes the result.
                    if (members.get(i).getUserName().contains(nickName)) {
                        list.add(members.get(i));
                    }
                }
                Message message = handler.obtainMessage();
                message.what = 0;
                message.arg1 = seq;
                message.obj = list;
                handler.sendMessage(message);
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.Btn_Back06) {
            finish();
        } else if (viewId == R.id.iv_delete) {
            // Clearing the text fires afterTextChanged, which restores the full list.
            etSearch.setText("");
        } else if (viewId == R.id.tv_confirm) {
            List<Member> selectedMember = deleteMemberAdapter.getSelectedMember();
            // The cast requires getSelectedMember to return an ArrayList, which
            // putParcelableArrayListExtra needs.
            ArrayList<Member> list = (ArrayList<Member>) selectedMember;
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("mSelectedMembers", list);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Runs after each tap; the label shows the selected count, e.g. three picks are filled
        // into add_member_confirm.
        List<Member> selectedMember = deleteMemberAdapter.getSelectedMember();
        if (selectedMember.size() > 0) {
            headBar.getTvConfirm().setText(getString(R.string.add_member_confirm, selectedMember.size()));
            headBar.getTvConfirm().setEnabled(true);
            headBar.getTvConfirm().setTextColor(ContextCompat.getColor(this, R.color.enabled_confirm));
        } else {
            headBar.getTvConfirm().setText(R.string.tsqd);
            headBar.getTvConfirm().setEnabled(false);
            headBar.getTvConfirm().setTextColor(ContextCompat.getColor(this, R.color.unenabled_confirm));
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
