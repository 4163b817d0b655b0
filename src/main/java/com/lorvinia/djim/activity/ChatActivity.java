/*
 * Runs a one-to-one chat screen: history is fetched a page at a time over HTTP on a worker thread,
 * parsed into UserMsg objects and posted to mHandler, which rebuilds listMsg on the main thread
 * and refreshes the adapter. Pulling down at the top raises page and loading at the bottom lowers
 * it toward 1, and each load replaces the shown list rather than appending to it. Text is sent
 * through the XMPP connection, and a successful send posts what 1 so page 1 is reloaded. Images,
 * voice clips and locations are appended locally and handed to FileService. A "ServiceSend"
 * broadcast also triggers a reload, and every finished load broadcasts "ServiceSendMessage".
 */
package com.lorvinia.djim.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.example.basiclibery.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.example.basiclibery.recyclerview.LoadingFooter;
import com.example.basiclibery.recyclerview.RecyclerViewStateUtils;
import com.example.basiclibery.recyclerview.listener.OnRcvScrollListener;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.ToastUtils;
import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;
import com.lorvinia.djim.adapter.ChatAdapter;
import com.lorvinia.djim.adapter.CommonFragmentPagerAdapter;
import com.lorvinia.djim.fragment.ChatEmotionFragment;
import com.lorvinia.djim.fragment.ChatFunctionFragment;
import com.lorvinia.djim.util.GlobalOnItemClickManagerUtils;
import com.lorvinia.djim.view.EmotionInputDetector;
import com.lorvinia.djim.view.StateButton;
import com.lorvinia.model.UserMsg;
import com.lorvinia.service.FileService;
import com.example.basiclibery.util.CrameUtils;
import com.lorvinia.util.PullXmlUtil;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.TCHttpUtil;
import com.example.basiclibery.util.TimeUtile;
import com.lorvinia.util.XmppConnectTool;
import com.lorvinia.view.TCHeadBar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;

public class ChatActivity extends TCComActivity implements EmotionInputDetector.onViewClickListener,
        GlobalOnItemClickManagerUtils.onItemViewClickListener {

    private RecyclerView                     chatListView;
    private PtrClassicFrameLayout            refreshView;
    private String                           receiverUserId = "";
    private String                           receiveName;
    private ChatAdapter                      chatAdapter;
    private List<UserMsg>                    listMsg;
    private ChatManager                      chatManager;      //消息体管理器
    private MsgReceiver                      msgReceiver;      // 自定义广播
    private CrameUtils                       cameraUtils;      //拍照工具类
    /**
     * Current history page; starts at 1 and is never lowered below 1 by onLoadMore.
     */
    private int                              page           = 1;
    /**
     * Sent to the server as count, and also compared with the returned size to decide whether an
     * older page may exist.
     */
    private int                              pageSize       = 20;
    /**
     * While true, the next load of page 1 scrolls the list to its last row; the handler then
     * clears it.
     */
    private boolean                          isFirstLoad    = true;
    /**
     * True only when the last load returned a full page, and checkCanDoRefresh allows
     * pull-to-refresh only then.
     */
    private boolean                          isRefresh;
    private boolean                          isCanLoadMore;
    private boolean                          isEnabledRefresh;
    /**
     * Cleared when a pull-to-refresh begins and set again by the next bottom-of-list event, so the
     * first such event after a refresh only re-arms loading.
     */
    private boolean                          isCanScroll;
    private boolean                          isEnabledLoadMore;
    private OnRcvScrollListener              mOnScrollListener   = new OnRcvScrollListener() {
        @Override
        public void onLoadNextPage() {
            super.onLoadNextPage();
            // A load already in progress keeps its footer state, so repeated scroll events do not
            // start a second request.
            if (RecyclerViewStateUtils.getFooterViewState(chatListView) == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }

            // Loading more needs both flags: isCanLoadMore is false on page 1, since there is no
            // newer page to move to.
            if (isCanLoadMore && isCanScroll) {
                RecyclerViewStateUtils.setFooterViewState(ChatActivity.this, chatListView, pageSize, LoadingFooter.State.Loading, null);
                onLoadMore();
            }
            Log.e("testaa", "isCanScroll= " + isCanScroll);
            isCanScroll = true;
        }
    };
    /**
     * Created on the main thread, so every history result is applied to listMsg and the views
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 comes from sendMsg after a successful send; the sent text in obj is not read
            // here, and page 1 is reloaded and scrolled to the end instead.
            if (msg.what == 1) {
                //推送自己发的消息
                page = 1;
                isFirstLoad = true;
                getHistoryData(page);
            } else if (msg.what == 10) { //历史记录
                // The shown list is replaced, not extended, so only one page is visible at a time.
                listMsg.clear();
                List<UserMsg> list = (List<UserMsg>) msg.obj;
                // Walks the result from last to first, so the shown order is the reverse of the
                // returned order. Entries are skipped when their fromid, as a string, occurs
                // inside sendUserId; with fromid 123 and sendUserId "123@fydj", that entry is left
                // out.
                for (int i = list.size() - 1; i > -1; i--) {
                    if (!sendUserId.contains(list.get(i).fromid + "")) {
                        listMsg.add(list.get(i));
                    }
                }
                if (page == 1) {
                    isCanLoadMore = false;
                } else {
                    isCanLoadMore = true;
                }

                // With pageSize 20, a reply of 20 entries allows another pull-down, while 19 or
                // fewer stops it.
                if (list.size() < pageSize) {
                    isRefresh = false;
                } else {
                    isRefresh = true;
                }

                if (page == 1 && isFirstLoad) {
                    chatListView.scrollToPosition(listMsg.size() - 1);
                    isFirstLoad = false;
                }

                // After loading toward newer pages, the footer is reset and the list jumps to the
                // top of the replaced page.
                if (isEnabledLoadMore) {
                    // 上拉更多
                    RecyclerViewStateUtils.setFooterViewState(chatListView, LoadingFooter.State.Normal);
                    chatListView.scrollToPosition(0);
                    isEnabledLoadMore = false;
                }

                // After a pull-down load, the header is closed and the list jumps to the last row
                // of the older page.
                if (isEnabledRefresh) {
                    refreshView.refreshComplete();
                    chatListView.scrollToPosition(listMsg.size() - 1);
                    isEnabledRefresh = false;
                }

                chatAdapter.notifyDataSetChanged();

                sendBroadcastMessage();
            }
            // Runs for every message type, so it also closes the dialog opened in
            // setUpViewAndData.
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
        setContentView(R.layout.activity_chat);

        // The chat manager is fetched off the main thread and assigned whenever that thread
        // finishes; sendMsg does not read this field but gets its own manager from the connection.
        new Thread(new Runnable() {
            @Override
            public void run() {
                chatManager = XmppConnectTool.getConnection().getChatManager(); // 获得消息管理者
            }
        }).start();

        // Order matters: initExtra creates listMsg and sets receiverUserId, which initRecyclerView
        // and getHistoryData use, and initView must find chatListView and refreshView before they
        // are configured.
        initExtra();
        initReceiver();
        initView();
        initHeadBar();
        initRecyclerView();
        initPtrClassicFrameLayout();
        getHistoryData(page);
        showDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initReceiver() {
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is registered; MsgReceiver also checks the "type" extra.
        intentFilter.addAction("ServiceSend");
        registerReceiver(msgReceiver, intentFilter);
    }

    private void initExtra() {
        Intent intent = getIntent();
        // The "friendName1" extra must be present, since calling replaceAll on null throws. The
        // regex removes each "@fydj", turning "u100@fydj" into "u100".
        receiverUserId = intent.getStringExtra("friendName1").replaceAll("\\@fydj", "");
        intent.getStringExtra("username");

        receiveName = intent.getStringExtra("receiveName");
        listMsg = new ArrayList<>();
        cameraUtils = new CrameUtils();
    }

    private void initView() {
        chatListView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshView = (PtrClassicFrameLayout) findViewById(R.id.refresh_view);
        StateButton btSend = (StateButton) findViewById(R.id.bt_send);
        ImageView imgVoiceBtn = (ImageView) findViewById(R.id.voice_button);
        EditText etMessage = (EditText) findViewById(R.id.edit_text);
        TextView tvPressSpeed = (TextView) findViewById(R.id.voice_text);
        ImageView emotionButton = (ImageView) findViewById(R.id.emoticon_button);
        ImageView addButton = (ImageView) findViewById(R.id.add_button);
        RelativeLayout mEmotionLayout = (RelativeLayout) findViewById(R.id.emotion_layout);// 表情布局
        ViewPager mEmotionPager = (ViewPager) findViewById(R.id.viewpager); // 表情布局的viewpager

        List<Fragment> list = new ArrayList<>(); // 为viewpager准备适配器的数据
        list.add(new ChatEmotionFragment());
        list.add(new ChatFunctionFragment());
        // Page 0 holds the emotion grid and page 1 the function panel, in the order added to the
        // list.
        mEmotionPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), list));
        mEmotionPager.setCurrentItem(0); // 显示第一个表情



        //使用EmotionInputDetector绑定输入内容参与布局变化的view,如果当前键盘显示，自动隐藏键盘，表情布局显示
        EmotionInputDetector.with(this)
                .setEmotionView(mEmotionLayout)
                .setViewPager(mEmotionPager)
                .bindToContent(refreshView)  // 格局滚动的view
                .bindToEditText(etMessage)   //编辑框输入的文字
                .bindToEmotionButton(emotionButton)      // 表情图标
                .bindToAddButton(addButton) // 添加按钮（图片，文件，位置）
                .bindToSendButton(btSend)         // 发送消息按钮
                .bindToVoiceButton(imgVoiceBtn)   // 语音消息
                .bindToVoiceText(tvPressSpeed)    // 按住说话，语音消息文字描述
                .addViewClickListener(this)
                .build();


        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);
        globalOnItemClickManager.attachToEditText(etMessage); // 为选项点击提供统一管理
        // Emotion items picked in the pager are inserted into etMessage, and item clicks come back
        // to this activity.
        globalOnItemClickManager.addItemViewClickListener(this); // 设置表情图片点击监听（点击表情图片之后，会将表情添加到输入框，所以一般需要连接EditText）
    }

    private void initHeadBar() {
        TCHeadBar tcHeadBar = (TCHeadBar) findViewById(R.id.tc_headbar);
        tcHeadBar.getBtnBack().setBackgroundResource(R.mipmap.icon_white_back2);
        tcHeadBar.setTitle(receiveName);
        tcHeadBar.setHeadBarBackground(ContextCompat.getColor(this, R.color.red01));
        tcHeadBar.getImgRight().setBackgroundResource(R.mipmap.icon_add_member);
        tcHeadBar.setWidgetClickListener(this);
    }

    private void initRecyclerView() {
        chatListView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares the same listMsg instance, so the handler's changes show after
        // notifyDataSetChanged.
        chatAdapter = new ChatAdapter(this, sendUserId, listMsg);
        // The wrapping adapter carries the loading footer that RecyclerViewStateUtils switches
        // between Loading and Normal.
        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(chatAdapter);
        chatListView.setAdapter(headerAndFooterRecyclerViewAdapter);
        chatListView.addOnScrollListener(mOnScrollListener);
    }

    private void initPtrClassicFrameLayout() {
        refreshView.setLastUpdateTimeRelateObject(this);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // onRefresh moves to the next page; isCanScroll is cleared so the next
                // bottom-of-list event does not load at once.
                onRefresh();
                isCanScroll = false;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (isRefresh) {
                    // Even when isRefresh is true, the pull only starts if the content is already
                    // scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
                return false;
            }
        });
    }

    /**
     * 获取历史记录
     *
     * @param pageIndex
     */
    private void getHistoryData(final int pageIndex) {
        final String url = TCHttpUrlUtil.histMsg + "&owner=" + sendUserId.toLowerCase().replace("@fydj", "")
                + "&wither=" + receiverUserId.replaceAll("@linktimegroup.fydj", "").replace("@fydj", "") +
                "&count=" + pageSize + "&page=" + pageIndex + "&rstype=json";

        new Thread() {
            @Override
            public void run() {
                TCHttpUtil tcHttpUtil = new TCHttpUtil();
                String result = tcHttpUtil.httpGet(url);
                // This local list hides the field of the same name, so the worker thread never
                // touches the shown list; the result reaches it only through the handler.
                List<UserMsg> listMsg = PullXmlUtil.getUserMsg(result);
                Message message = mHandler.obtainMessage();
                message.obj = listMsg;
                message.what = 10;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    //刷新回到
    private void onRefresh() {
        // Pull-down moves to a higher page number, the older history.
        page++;
        isEnabledRefresh = true;
        getHistoryData(page);
    }

    //加载更多
    private void onLoadMore() {
        // Page 1 is the lowest, so from page 1 nothing happens; from page 3 it loads page 2.
        if (page <= 1)
            return;
        page--;
        isEnabledLoadMore = true;
        getHistoryData(page);
    }

    /**
     * 发送消息
     *
     * @param text 消息的内容
     */
    private void sendMsg(final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isConnect = XmppConnectTool.getConnection().isConnected();
                if (isConnect) {
                    // Jid（jabber ID）是xmpp中对用户账号的标识。有一个全球唯一的名字，符合用户@域名/资源的形式
                    String url;
                    // An id already holding "fydj" is used as is; otherwise "@fydj" is appended,
                    // turning "u100" into "u100@fydj".
                    if (receiverUserId.contains("fydj")) {
                        url = receiverUserId;
                    } else {
                        url = receiverUserId + "@fydj";
                    }
                    Chat chat = XmppConnectTool.getConnection().getChatManager().createChat(url, null); // 获得聊天者
                    try {
                        chat.sendMessage(text);
                        // Only reached when sendMessage did not throw, so the list is reloaded
                        // only after a successful send.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = text.replace("\n", "");
                        mHandler.sendMessage(message);
                        LogUtil.d("ToChatSend", chat.toString());

                    } catch (XMPPException e) {
                        ToastUtils.toast(ChatActivity.this, getResourcesString(R.string.tswlljyc));
                    }
                } else {
                    // Without a connection the screen is closed and the user told why; nothing is
                    // sent.
                    finish();
                    ToastUtils.toast(ChatActivity.this, getResourcesString(R.string.tswlljcs));
                }
            }
        }).start();
    }

    //发送广播给列表activity
    private void sendBroadcastMessage() {
        // Every finished history load sends this broadcast, with no extras.
        Intent intent1 = new Intent("ServiceSendMessage");
        sendBroadcast(intent1);
    }

    /**
     * 图片和文件          显示到列表上，并开启上传或下载服务
     *
     * @param path      地址
     * @param type      上传下载
     * @param msgType   3.用户图片 4.用户语音 5.用户位置
     * @param fileSize  文件大小
     * @param voiceTime 语音专用
     * @param item      位置消息专用
     */
    private void addItemAndUploadOrDownload(String path, String type, int msgType, String fileSize, String voiceTime, PoiItem item) {
        Intent fileService = new Intent(ChatActivity.this, FileService.class);
        String fileName = "";
        // The file is checked only to take its name for the message text; a missing file still
        // gets a row, with empty content.
        File mFile = new File(path);

        UserMsg userMsg = new UserMsg();
        userMsg.setReaded(false);
        userMsg.setSendTime(TimeUtile.getDate());
        userMsg.setSendUserName(sendUserId);
        userMsg.setSendUserId(sendUserId);
        userMsg.setFile(true);
        userMsg.setMsgType(msgType);
        if (mFile.exists()) {
            fileName = mFile.getName();
            userMsg.setMsgContent(fileName);
        } else {
            userMsg.setMsgContent("");
        }
        userMsg.setReceiveTime(TimeUtile.getDate());
        userMsg.setReceiveUserId(receiverUserId);
        userMsg.setReceiveUserName(receiveName);
        userMsg.setFileName(path);
        userMsg.setFileSize(fileSize);
        // Marks the row as a local transfer in progress.
        userMsg.setLocalLoading(true);
        // Only voice messages (type 4) carry a duration, both on the row and in the service
        // intent.
        if (msgType == 4) {
            userMsg.setVoiceTime(voiceTime);
            fileService.putExtra("voiceTime", voiceTime);
        }
        String detailAdress = "";
        // Location messages (type 5) need a non-null item, since its coordinates and names are
        // read directly.
        if (msgType == 5) {
            userMsg.setLatitude(String.valueOf(item.getLatLonPoint().getLatitude()));
            userMsg.setLongitude(String.valueOf(item.getLatLonPoint().getLongitude()));
            userMsg.setAddress(item.getTitle());
            // The snippet is appended only when it differs from the district name: adName "X" and
            // snippet "X" give province + city + "X", while snippet "Y" gives province + city +
            // "X" + "Y".
            if (item.getAdName().equals(item.getSnippet())) {
                detailAdress = item.getProvinceName() + item.getCityName() + item.getAdName();
            } else {
                detailAdress = item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
            }
            userMsg.setDetailAdress(detailAdress);

            fileService.putExtra("latitude", String.valueOf(item.getLatLonPoint().getLatitude()));
            fileService.putExtra("longitude", String.valueOf(item.getLatLonPoint().getLongitude()));
            fileService.putExtra("address", String.valueOf(item.getTitle()));
            fileService.putExtra("detailAdress", detailAdress);
        }

        // The row is shown before the transfer starts, so the user sees it at once.
        listMsg.add(userMsg);  //添加消息显示在界面
        chatAdapter.notifyDataSetChanged();
        chatListView.scrollToPosition(listMsg.size() - 1);  //视图滚动
        // 开启服务传输文件
        fileService.putExtra("filePath", path);
        // The row's position in listMsg, taken right after the add, tells the service which row
        // this transfer belongs to.
        fileService.putExtra("mapIndex", listMsg.size() - 1);
        fileService.putExtra("msgType", msgType);
        // Every caller in this activity passes "upload".
        fileService.putExtra("fileType", type);
        fileService.putExtra("receiverUserId", receiverUserId);
        fileService.putExtra("receiveName", receiveName);
        fileService.putExtra("sendUserId", sendUserId);
        startService(fileService);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The back button closes the chat; the right header button opens the information screen
        // for this receiver.
        if (id == R.id.Btn_Back06) {
            finish();
        } else if (id == R.id.ib_right) {
            Intent intent = new Intent(this, ChatInformationActivity.class);
            intent.putExtra("groupId", receiverUserId);
            intent.putExtra("receiveName", receiveName);
            startActivity(intent);
        }
    }

    /**
     * 监听发送文字消息
     * 点击发送后触发
     *
     * @param text
     */
    @Override
    public void onSendClick(String text) {
        sendMsg(text);
    }

    @Override
    public void onVoiceStop(String mFilePath, long timeing) {
        // Voice clips are type 4 with size "0", and the recorded length is passed as text.
        addItemAndUploadOrDownload(mFilePath, "upload", 4, "0", String.valueOf(timeing), null);
    }

    @Override
    public void onCameraClick() {
        cameraUtils.camera(ChatActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            // Request code 4 returns a picked image whose Uri is resolved to a file path.
            if (requestCode == 4 && data != null) { // 选取本地图片返回
                Uri uri = data.getData();
                String path = cameraUtils.getPath(ChatActivity.this, uri);
                addItemAndUploadOrDownload(path, "upload", 3, "0", "0", null);
            } else if (requestCode == 2) { // 拍照返回
                // Request code 2 returns no data; the photo is read from the file
                // cameraUtils.saveFile points to.
                addItemAndUploadOrDownload(cameraUtils.saveFile.getAbsolutePath(), "upload", 3, "0", "0", null);
            } else if (requestCode == GlobalOnItemClickManagerUtils.REQUESTCODE_LOCATION && data != null) {//位置消息
                PoiItem item = data.getParcelableExtra("locationData");
                String stringExtra = data.getStringExtra("filePath");
                // A location without its map capture file is refused with a toast and no row is
                // added.
                if (TextUtils.isEmpty(stringExtra)) {
                    ToastUtils.toast(this, "地图截屏失败！");
                    return;
                }
                addItemAndUploadOrDownload(stringExtra, "upload", 5, "0", "0", item);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Android throws IllegalArgumentException when the receiver is not registered; that case
        // is ignored.
        try {
            unregisterReceiver(msgReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    // 自定义的广播接收器
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String msg = intent.getStringExtra("type");
            // Both the action and the "type" extra must equal "ServiceSend", so other senders of
            // the same action are ignored.
            if ("ServiceSend".equals(action) && "ServiceSend".equals(msg)) {
                // The current page is reloaded; setting isFirstLoad makes page 1 scroll to its
                // last row.
                isFirstLoad = true;
                getHistoryData(page);
            }
        }
    }
}
