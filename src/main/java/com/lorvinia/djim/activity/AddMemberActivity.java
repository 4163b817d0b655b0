/*
 * Shows a paged list of members fetched from the server, lets the user filter it by user name and
 * pick members, and returns the picked codes to the caller. Page requests and searches run on
 * background threads and post their replies to the handler, which parses the JSON and updates the
 * lists. memberList, the list given to the adapter, holds what is on screen, while members
 * collects every paged result so clearing the search can restore it without a new request.
 * searchSeq ties each search reply to the request that made it, and isCanLoadMore plus page drive
 * the scroll listener's next-page loads.
 */
package com.lorvinia.djim.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.LoadingFooter;
import com.example.basiclibery.recyclerview.RecyclerViewStateUtils;
import com.example.basiclibery.recyclerview.listener.OnItemClickLitener;
import com.example.basiclibery.recyclerview.listener.OnRcvScrollListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.djim.adapter.AddMemberAdapter;
import com.example.risenstapp.model.OrgAndAct;
import com.lorvinia.model.Member;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.lorvinia.view.TCHeadBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the adapter's item click listener, so each row tap refreshes the confirm button.
 */
public class AddMemberActivity extends TCComActivity implements OnItemClickLitener {

    private TCHeadBar headBar;
    private RecyclerView recyclerView;
    private EditText etSearch;
    private ImageView ivDelete;

    private AddMemberAdapter addMemberAdapter;
    /**
     * Rows currently displayed; paging, searching and clearing the search each refill it.
     */
    private List<OrgAndAct> memberList;
    /**
     * Every row from paged loads, in order and never filtered; it is the source for restoring the
     * list when the search box is emptied.
     */
    private List<OrgAndAct> members;
    /**
     * User ids of the members the caller passed in, with each id as both key and value; handed to
     * the adapter.
     */
    private Map<String, String> groupMemberMap;

    private int operationType;

    /**
     * True when the last page came back with a full pageSize of rows; a short page or any applied
     * search sets it false, so scrolling during a search only shows the end footer.
     */
    private boolean isCanLoadMore;

    /**
     * Page size used for footer state, the restore check and the handler's short-page check.
     */
    private int pageSize = 20;
    /**
     * One-based page last requested; raised before a load-more request and lowered again when a
     * request fails, so the next scroll retries the same page.
     */
    private int page = 1;
    /**
     * Raised on every search and whenever the box is cleared; a search reply is applied only if
     * its number still matches. Example: typing "a" sends seq 1 and typing "ab" sends seq 2, so
     * the late reply for seq 1 is dropped.
     */
    private int searchSeq = 0;

    private OnRcvScrollListener mOnScrollListener = new OnRcvScrollListener() {

        @Override
        public void onLoadNextPage() {
            super.onLoadNextPage();

            // A footer already in Loading means a page request is in flight; returning here stops
            // repeated scroll callbacks from requesting the same page twice.
            if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.Loading) {
                Log.d("@Jdoe", "the state is Loading, just wait..");
                return;
            }

            if (isCanLoadMore) {
                // Loading is set before the request, so the check above blocks repeats until the
                // handler resets the footer to Normal.
                RecyclerViewStateUtils.setFooterViewState(AddMemberActivity.this, recyclerView, pageSize, LoadingFooter.State.Loading, null);
                onLoadMore();
            } else {
                RecyclerViewStateUtils.setFooterViewState(AddMemberActivity.this, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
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
        // initExtra must run before initView because initReceiver hands memberList and
        // groupMemberMap to the adapter; the dialog shown below is closed by the handler when the
        // first page reply arrives.
        setContentView(R.layout.activity_add_member);

        initExtra();
        initView();
        getData(page);

        setListener();

        showDialog();
    }

    private void initExtra() {
        memberList = new ArrayList<>();
        members = new ArrayList<>();

        Intent intent = getIntent();
        operationType = intent.getIntExtra("operationType", 1);

        groupMemberMap = new HashMap<>();
        List<Member> selectedMember = intent.getParcelableArrayListExtra("selectedMember");
        // Duplicate user ids collapse into one map entry.
        for (Member member : selectedMember) {
            groupMemberMap.put(member.getUserId(), member.getUserId());
        }

    }

    private void initView() {
        initHeadBar();
        initReceiver();

        etSearch = (EditText) findViewById(R.id.et_search);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
    }

    private void initHeadBar() {
        headBar = (TCHeadBar) findViewById(R.id.tc_headbar);
        headBar.getBtnBack().setBackgroundResource(R.mipmap.icon_white_back2);

        headBar.setHeadBarBackground(ContextCompat.getColor(this, R.color.red01));
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        headBar.getTvConfirm().setVisibility(View.VISIBLE);
        headBar.getTvConfirm().setText(R.string.tsqd);
        // The confirm button starts disabled and greyed; onItemClick enables it once the adapter
        // reports a selection.
        headBar.getTvConfirm().setEnabled(false);
        headBar.getTvConfirm().setTextColor(ContextCompat.getColor(this, R.color.unenabled_confirm));

        headBar.setWidgetClickListener(this);
    }

    private void initReceiver() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        addMemberAdapter = new AddMemberAdapter(this, memberList, groupMemberMap);

        // The wrapper adapter supplies the footer whose state the scroll listener and the handler
        // change.
        HeaderAndFooterRecyclerViewAdapter mHeaderAdapter = new HeaderAndFooterRecyclerViewAdapter(addMemberAdapter);
        recyclerView.setAdapter(mHeaderAdapter);

        addMemberAdapter.setOnItemClickLitener(this);

        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    private void setListener() {
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch still reach the EditText's own handling once
                // focus is enabled.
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
                if (TextUtils.isEmpty(s.toString().trim())) {
                    ivDelete.setVisibility(View.GONE);
                    // Raising searchSeq here makes any search reply still in flight fail the
                    // handler's match, so it cannot overwrite the restored list.
                    searchSeq++;

                    memberList.clear();
                    memberList.addAll(members);

                    // Reopens paging when the cached count is a whole number of pages: 40 rows
                    // with page size 20 leaves 0, so more may exist, while 35 leaves 15 and the
                    // flag keeps its value. Zero cached rows also counts as whole.
                    if (members.size() % pageSize == 0) {
                        isCanLoadMore = true;
                    }

                    addMemberAdapter.notifyDataSetChanged();

                } else {
                    ivDelete.setVisibility(View.VISIBLE);

                    // Current rows are dropped at once; the handler fills the list when the
                    // matching reply arrives.
                    memberList.clear();
                    getSearchData(s.toString());
                }
            }
        });

        ivDelete.setOnClickListener(this);
    }

    private void getData(final int page) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TCHttpUtil tcHttpUtil = new TCHttpUtil();
                    String response = tcHttpUtil.httpGet(TCHttpUrlUtil.memberUrl + "page=" + page);
                    // Empty or null responses and thrown exceptions both become message 2, which
                    // rolls page back.
                    if (TextUtils.isEmpty(response)) {
                        handler.sendEmptyMessage(2);
                        return;
                    }
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = response;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }

            }
        }).start();
    }

    private void getSearchData(final String text) {
        showDialog();
        final int seq = ++searchSeq;

        new Thread(new Runnable() {
            @Override
            public void run() {
                TCHttpUtil tcHttpUtil = new TCHttpUtil();
                // The name is URL-encoded into the query, and whatever comes back is posted as
                // message 1 tagged with this search's seq.
                String response = tcHttpUtil.httpGet(TCHttpUrlUtil.memberUrl + "userName=" + Uri.encode(text));
                Message message = handler.obtainMessage();
                message.what = 1;
                message.arg1 = seq;
                message.obj = response;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void onLoadMore() {
        page++;
        getData(page);
    }

    /**
     * Message codes: 0 is a page reply, 1 is a search reply with its sequence in arg1, and 2 is a
     * failed page request. Every case ends by closing the loading dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    String response = (String) msg.obj;
                    Gson gson = new Gson();
                    List<OrgAndAct> list = gson.fromJson(response, new TypeToken<List<OrgAndAct>>(){}.getType());

                    // A short page means the server has nothing more: 20 rows keep paging on,
                    // while 7 rows stop it.
                    if (list.size() < pageSize) {
                        isCanLoadMore = false;
                    } else {
                        isCanLoadMore = true;
                    }

                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    // Page rows go to both lists, so members keeps growing page by page for the
                    // search reset.
                    memberList.addAll(list);
                    members.addAll(list);
                    addMemberAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    String response2 = (String) msg.obj;
                    Gson gson2 = new Gson();
                    List<OrgAndAct> list2 = gson2.fromJson(response2, new TypeToken<List<OrgAndAct>>(){}.getType());

                    // Only the newest search is applied, and it stops paging because search
                    // results are not paged.
                    if (msg.arg1 == searchSeq) {
                        isCanLoadMore = false;

                        memberList.clear();
                        memberList.addAll(list2);
                        addMemberAdapter.notifyDataSetChanged();
                    }

                    break;
                case 2:
                    page--;
                    // Resetting the footer from Loading lets the next scroll trigger a retry.
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    break;
            }

            disDialog();
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.Btn_Back06) {
            finish();
        } else if (id == R.id.iv_delete) {
            // Clearing the text runs afterTextChanged's empty branch, which restores the cached
            // rows.
            etSearch.setText("");
        } else if (id == R.id.tv_confirm) {
            // The adapter builds the selection code string, which goes back to the caller under
            // "cractCode" with RESULT_OK.
            String s = addMemberAdapter.getSelectedMemberCode();
            Intent intent = new Intent();
            intent.putExtra("cractCode", s);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Runs after every row tap: the button text shows the adapter's selected count, and the
        // button is disabled again when that count drops to zero.
        List<String> selectedMember = addMemberAdapter.getSelectedMember();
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
