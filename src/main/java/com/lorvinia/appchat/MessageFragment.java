/*
 * Shows the signed-in user's chat sessions and groups in a RecyclerView. userList is shared by
 * reference with GroupListAdapter, so loadData fetches on a background thread, then replaces the
 * list's contents on the main thread and notifies. The receiver is registered in onCreateView and
 * unregistered in onDestroyView, so it lives exactly as long as the view.
 */
package com.lorvinia.appchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.risen.tclibrary.R;
import com.lorvinia.djim.adapter.GroupListAdapter;
import com.lorvinia.model.User;
import com.lorvinia.util.JsonUtile;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页"消息"页：登录用户的会话和群组列表，收到新消息(广播 ServiceSendMessage)时刷新
 */
public class MessageFragment extends Fragment {

    /**
     * Never reassigned, because the adapter holds this same list instance.
     */
    private List<User> userList = new ArrayList<>();
    private GroupListAdapter adapter;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main thread and only starts another background load.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    public static MessageFragment newInstance(Bundle bundle) {
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rlv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GroupListAdapter(getActivity(), userList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // Paired with unregisterReceiver in onDestroyView, so a recreated view registers once
        // again rather than twice.
        getActivity().registerReceiver(receiver, new IntentFilter("ServiceSendMessage"));
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
    }

    private void loadData() {
        final Context context = getActivity().getApplicationContext();
        // Read on the main thread before the worker starts; this is the same userInfo id that
        // TCComActivity uses.
        final String owner = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("id", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = new TCHttpUtil().httpGet(TCHttpUrlUtil.MsgList + "?act=userlist&owner=" + owner + "&count=50");
                    final List<User> users = new JsonUtile(context).parenUser(result);
                    // The adapter's list is only touched on the main thread. clear followed by
                    // addAll replaces the old rows entirely.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            userList.clear();
                            userList.addAll(users);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
