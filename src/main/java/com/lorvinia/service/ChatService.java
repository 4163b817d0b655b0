/*
 * Logs the user into XMPP and stores incoming chat messages. onStartCommand takes the user id from
 * the intent and the saved password from the "userInfo" preferences, then runs login on a worker
 * thread. login connects, authenticates and registers one chat-message listener per connection
 * object. Each message with a body goes through onMessage, which inserts a row into UserMsg and
 * then sends both refresh broadcasts.
 */
package com.lorvinia.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.example.basiclibery.util.TimeUtile;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.util.XmppConnectTool;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 即时通讯服务：用 userName（用户id）和登录密码登录 XMPP，收到消息后记入本地表 UserMsg，
 * 并发广播 "ServiceSend"(type=ServiceSend，聊天界面刷新) 和 "ServiceSendMessage"(会话列表刷新)。
 */
public class ChatService extends Service {

    /**
     * Static, so it survives service restarts within the process. It records which connection
     * already has the listener, so a message is not stored twice.
     */
    private static XMPPConnection listenedConnection;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, and with no user id no login is started.
        final String userName = intent == null ? null : intent.getStringExtra("userName");
        if (!TextUtils.isEmpty(userName)) {
            final String passWord = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("passWord", "");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    login(userName, passWord);
                }
            }).start();
        }
        return START_STICKY;
    }

    /**
     * Synchronized so that two quick start commands cannot log in in parallel or both add a
     * listener to the same connection.
     */
    private synchronized void login(String userName, String passWord) {
        XMPPConnection connection = XmppConnectTool.getConnection();
        try {
            if (!connection.isConnected()) {
                connection.connect(); // 须在子线程
            }
            if (!connection.isAuthenticated()) {
                connection.login(userName, passWord, TCHttpUrlUtil.YUMING);
            }
            // A reference comparison: a new connection object from XmppConnectTool gets its own
            // listener, and one that already has a listener is left alone.
            if (listenedConnection != connection) {
                listenedConnection = connection;
                connection.addPacketListener(new PacketListener() {
                    @Override
                    public void processPacket(Packet packet) {
                        onMessage((Message) packet);
                    }
                }, new MessageTypeFilter(Message.Type.chat));
            }
        } catch (Exception e) {
            Log.e("ChatService", "login failed: " + e);
        }
    }

    private void onMessage(Message message) {
        if (message.getBody() == null) {
            return;
        }
        // Resource parts are dropped, so "a@host/phone" is stored as "a@host". The bare address
        // serves as both the sender name and the sender id.
        String from = message.getFrom() == null ? "" : message.getFrom().split("/")[0];
        String to = message.getTo() == null ? "" : message.getTo().split("/")[0];
        DatabaseManager.initializeInstance(new DBOpenHelper(getApplicationContext()));
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("sendUserName", from);
        values.put("sendUserId", from);
        values.put("msgContent", message.getBody());
        values.put("receiveUserId", to);
        values.put("sendTime", TimeUtile.getDate());
        values.put("receiveTime", TimeUtile.getDate());
        values.put("isreaded", "false");
        values.put("msgType", String.valueOf(msgType(message)));
        db.insert("UserMsg", null, values);
        DatabaseManager.getInstance().closeDatabase();

        // Broadcasts go out only after the row is inserted and the database closed, so receivers
        // that reload the table see the new message.
        Intent intent = new Intent("ServiceSend");
        intent.putExtra("type", "ServiceSend");
        sendBroadcast(intent);
        sendBroadcast(new Intent("ServiceSendMessage"));
    }

    /**
     * 文本为 1；媒体消息(##mediadata##)按 mediadata 的 type 定：file 2，image 3，amr 4，location 5
     */
    private static int msgType(Message message) {
        if (!"##mediadata##".equals(message.getBody())) {
            return 1;
        }
        String xml = message.toXML();
        int start = xml.indexOf("<type>");
        // start + 6 skips the six characters of "<type>", so "<type>amr</type>" gives "amr" and
        // type 4. Image, a missing <type> and any unknown value all end up as 3.
        String type = start < 0 ? "" : xml.substring(start + 6, xml.indexOf("</type>", start));
        if ("file".equals(type)) {
            return 2;
        } else if ("amr".equals(type)) {
            return 4;
        } else if ("location".equals(type)) {
            return 5;
        }
        return 3;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
