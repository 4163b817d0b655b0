package com.lorvinia.djim.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.risenstapp.MyApplication;
import com.example.risnestapp_wxdj.AppHost;
import com.risen.tclibrary.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** The other side of the chat: the test's own XMPP client, logged in as lisi. */
    static XMPPConnection lisi(List<Message> got) throws Exception {
        ConnectionConfiguration c = new ConnectionConfiguration("127.0.0.1", AppHost.port, "fydj");
        c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection lisi = new XMPPConnection(c);
        lisi.connect();
        lisi.login("lisi", "654321", "test");
        lisi.addPacketListener(p -> got.add((Message) p), new MessageTypeFilter(Message.Type.chat));
        return lisi;
    }

    static boolean received(List<Message> got, String text) {
        for (Message m : got) if (m.toXML().contains(text)) return true;
        return false;
    }

    /** Texts to a user and to a group reach the other side, replies and history pages show, media go out and open. */
    @Test
    public void chatWithAUserAndAGroup() throws Exception {
        long t0 = System.currentTimeMillis();
        MyApplication.CONFIGZWTCODE = 10000; // the build's IM switch
        List<Message> got = new CopyOnWriteArrayList<>();
        System.out.println("T1 " + (System.currentTimeMillis() - t0));
        XMPPConnection lisi = lisi(got);
        System.out.println("T2 " + (System.currentTimeMillis() - t0));
        AppHost host = AppHost.launchAs("zhangsan", "张三", "123456");
        System.out.println("T3 " + (System.currentTimeMillis() - t0));
        assertTrue(host.waitForText("群聊"));
        System.out.println("T4 " + (System.currentTimeMillis() - t0));
        host.click("群聊");
        System.out.println("T5 " + (System.currentTimeMillis() - t0));
        assertTrue(host.waitForText("李四"));
        System.out.println("T6 " + (System.currentTimeMillis() - t0));
        host.click("李四");
        System.out.println("T7 " + (System.currentTimeMillis() - t0));
        ChatActivity chat = host.waitForScreen(ChatActivity.class);
        System.out.println("T8 " + (System.currentTimeMillis() - t0));
        assertTrue(host.waitForText("通知第20条"));
        System.out.println("T9 " + (System.currentTimeMillis() - t0));
        ((PtrFrameLayout) chat.findViewById(R.id.refresh_view)).autoRefresh(); // pull down: the older page
        assertTrue(AppHost.describe(chat), host.waitForText("明天上午开会"));
        System.out.println("T10 " + (System.currentTimeMillis() - t0));

        ((EditText) chat.findViewById(R.id.edit_text)).setText("你好李四");
        System.out.println("T11 " + (System.currentTimeMillis() - t0));
        chat.findViewById(R.id.bt_send).performClick();
        System.out.println("T12 " + (System.currentTimeMillis() - t0));
        assertTrue(host.waitFor(() -> received(got, "你好李四"), 10000));
        System.out.println("T13 " + (System.currentTimeMillis() - t0));
        lisi.getChatManager().createChat("zhangsan@fydj", null).sendMessage("收到了");
        System.out.println("T14 " + (System.currentTimeMillis() - t0));
        assertTrue(AppHost.describe(chat), host.waitForText("收到了"));
        System.out.println("T15 " + (System.currentTimeMillis() - t0));

        // an image from the album, a voice note: uploaded, then sent as ##mediadata##
        File photo = new File(chat.getCacheDir(), "photo.png");
        System.out.println("T16 " + (System.currentTimeMillis() - t0));
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        System.out.println("T17 " + (System.currentTimeMillis() - t0));
        chat.findViewById(R.id.add_button).performClick(); host.step(); System.out.println("PANEL " + chat.findViewById(R.id.emotion_layout).getVisibility() + " " + AppHost.describe(chat));
        System.out.println("T18 " + (System.currentTimeMillis() - t0));
        host.click("相册");
        System.out.println("T19 " + (System.currentTimeMillis() - t0));
        Intent pick = host.sent.get(host.sent.size() - 1);
        System.out.println("T20 " + (System.currentTimeMillis() - t0));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        System.out.println("T21 " + (System.currentTimeMillis() - t0));
        assertTrue(host.waitFor(() -> received(got, "<type>image</type>"), 10000));
        System.out.println("T22 " + (System.currentTimeMillis() - t0));
        File voice = new File(chat.getCacheDir(), "voice.amr");
        System.out.println("T23 " + (System.currentTimeMillis() - t0));
        Files.write(voice.toPath(), "#!AMR\n".getBytes());
        System.out.println("T24 " + (System.currentTimeMillis() - t0));
        chat.onVoiceStop(voice.getPath(), 3000);
        System.out.println("T25 " + (System.currentTimeMillis() - t0));
        host.step();
        System.out.println("T26 " + (System.currentTimeMillis() - t0));
        assertTrue(host.waitFor(() -> received(got, "<type>amr</type>"), 10000));
        System.out.println("T27 " + (System.currentTimeMillis() - t0));

        // an image from lisi shows and opens in a viewer
        Message image = new Message("zhangsan@fydj", Message.Type.chat);
        System.out.println("T28 " + (System.currentTimeMillis() - t0));
        image.setBody("##mediadata##");
        System.out.println("T29 " + (System.currentTimeMillis() - t0));
        image.addExtension(new org.jivesoftware.smack.packet.DefaultPacketExtension("x", "linktime:x:msg") {
            @Override
            public String toXML() {
                return "<x xmlns=\"linktime:x:msg\"><mediadata><id>1</id><protocol>http</protocol><url>http://127.0.0.1:"
                        + AppHost.port + "/fujian/photo.png</url><size>7</size><type>image</type><name>cGhvdG8ucG5n</name></mediadata></x>";
            }
        });
        System.out.println("T30 " + (System.currentTimeMillis() - t0));
        lisi.sendPacket(image);
        System.out.println("T31 " + (System.currentTimeMillis() - t0));
        RecyclerView rows = chat.findViewById(R.id.recyclerView);
        System.out.println("T32 " + (System.currentTimeMillis() - t0));
        assertTrue(host.waitFor(() -> lastRow(rows) != null && lastRow(rows).findViewById(R.id.img_send_file).isShown(), 10000));
        System.out.println("T33 " + (System.currentTimeMillis() - t0));
        lastRow(rows).findViewById(R.id.img_send_file).performClick();
        System.out.println("T34 " + (System.currentTimeMillis() - t0));
        host.step();
        System.out.println("T35 " + (System.currentTimeMillis() - t0));
        Intent view = host.sent.get(host.sent.size() - 1);
        System.out.println("T36 " + (System.currentTimeMillis() - t0));
        assertTrue(view.toString(), Intent.ACTION_VIEW.equals(view.getAction()) && "image/*".equals(view.getType()));
        System.out.println("T37 " + (System.currentTimeMillis() - t0));

        // to the group: every member gets it from the group
        chat.findViewById(R.id.Btn_Back06).performClick();
        System.out.println("T38 " + (System.currentTimeMillis() - t0));
        assertTrue(host.waitForText("办公室群"));
        System.out.println("T39 " + (System.currentTimeMillis() - t0));
        host.click("办公室群");
        System.out.println("T40 " + (System.currentTimeMillis() - t0));
        chat = host.waitForScreen(ChatActivity.class);
        System.out.println("T41 " + (System.currentTimeMillis() - t0));
        ((EditText) chat.findViewById(R.id.edit_text)).setText("大家好");
        System.out.println("T42 " + (System.currentTimeMillis() - t0));
        chat.findViewById(R.id.bt_send).performClick();
        System.out.println("T43 " + (System.currentTimeMillis() - t0));
        assertTrue(host.waitFor(() -> received(got, "大家好") && received(got, "@linktimegroup.fydj/zhangsan"), 10000));
        System.out.println("T44 " + (System.currentTimeMillis() - t0));
        lisi.disconnect();
        System.out.println("T45 " + (System.currentTimeMillis() - t0));
    }

    static View lastRow(RecyclerView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 5000);
        return rows.getChildCount() == 0 ? null : rows.getChildAt(rows.getChildCount() - 1);
    }
}
