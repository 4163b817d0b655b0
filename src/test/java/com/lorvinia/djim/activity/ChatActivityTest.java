/*
 * Drives ChatActivity against the local server while a second XMPP client, logged in as lisi,
 * stands at the other end. It first checks that a send without the chat connection only shows the
 * network-failure toast. With the IM switch set, it checks history paging, text in both
 * directions, uploading an album image and a voice note, opening a received image in a viewer, and
 * a group message that lisi receives from the group. got collects every chat stanza lisi receives
 * and is searched through received.
 */
package com.lorvinia.djim.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.risenstapp.MyApplication;
import com.example.risnestapp_wxdj.AppHost;
import com.lorvinia.util.XmppConnectTool;
import com.risen.tclibrary.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertFalse;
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
        // Service name "fydj" on the same port as the HTTP server; TLS is turned off because the
        // local server is plain.
        ConnectionConfiguration c = new ConnectionConfiguration("127.0.0.1", AppHost.port, "fydj");
        c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection lisi = new XMPPConnection(c);
        lisi.connect();
        lisi.login("lisi", "654321", "test");
        // Smack calls the listener on its own thread, which is why the callers pass a
        // CopyOnWriteArrayList that the test thread can read while it grows.
        lisi.addPacketListener(p -> got.add((Message) p), new MessageTypeFilter(Message.Type.chat));
        return lisi;
    }

    static boolean received(List<Message> got, String text) {
        // Searches the whole stanza XML, so it matches body text, extension elements and the
        // sender address alike.
        for (Message m : got) if (m.toXML().contains(text)) return true;
        return false;
    }

    /** Texts to a user and to a group reach the other side, replies and history pages show, media go out and open. */
    @Test
    public void chatWithAUserAndAGroup() throws Exception {
        List<Message> got = new CopyOnWriteArrayList<>();
        XMPPConnection lisi = lisi(got);
        // this flavour's switch (10001): no chat service, so a send says the network failed
        XmppConnectTool.closeConnection(); // a new process: no chat connection from an earlier test
        AppHost off = AppHost.launchAs("zhangsan", "张三", "123456");
        off.click("群聊");
        off.click("李四");
        ChatActivity offChat = off.waitForScreen(ChatActivity.class);
        // The first history page loads when the chat opens, without a pull.
        assertTrue(off.waitForText("通知第20条"));
        ((EditText) offChat.findViewById(R.id.edit_text)).setText("没有连接");
        offChat.findViewById(R.id.bt_send).performClick();
        assertTrue(off.waitFor(() -> ShadowToast.showedToast(offChat.getString(R.string.tswlljcs)), 10000));
        // Set only after the offline check, so the second launch in this test is the one with
        // chat.
        MyApplication.CONFIGZWTCODE = 10000; // the build's IM switch
        AppHost host = AppHost.launchAs("zhangsan", "张三", "123456");
        assertTrue(host.waitForText("群聊"));
        host.click("群聊");
        assertTrue(host.waitForText("李四"));
        host.click("李四");
        ChatActivity chat = host.waitForScreen(ChatActivity.class);
        assertTrue(AppHost.describe(chat), host.waitForText("通知第20条"));
        PtrFrameLayout pull = chat.findViewById(R.id.refresh_view);
        pull.setDurationToCloseHeader(0); // no animations under the host (their scroller spins on its clock)
        // Triggers the pull-to-refresh without a gesture; the older page brings in an earlier
        // message.
        pull.autoRefresh(true, 0); // pull down: the older page
        assertTrue(AppHost.describe(chat), host.waitForText("明天上午开会"));

        ((EditText) chat.findViewById(R.id.edit_text)).setText("你好李四");
        chat.findViewById(R.id.bt_send).performClick();
        assertTrue(host.waitFor(() -> received(got, "你好李四"), 10000));
        // A reply from lisi's own client must appear in zhangsan's chat.
        lisi.getChatManager().createChat("zhangsan@fydj", null).sendMessage("收到了");
        assertTrue(AppHost.describe(chat), host.waitForText("收到了"));

        // an image from the album, a voice note: uploaded, then sent as ##mediadata##
        File photo = new File(chat.getCacheDir(), "photo.png");
        // A seven-byte file, the same size the incoming image below declares.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        chat.findViewById(R.id.add_button).performClick();
        host.click("相册");
        // The album pick goes to another app, so step records it in sent rather than opening a
        // screen.
        Intent pick = host.sent.get(host.sent.size() - 1);
        // Delivers the album's answer straight to the chat screen, with the file's Uri as the
        // data.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(host.waitFor(() -> received(got, "<type>image</type>"), 10000));
        File voice = new File(chat.getCacheDir(), "voice.amr");
        Files.write(voice.toPath(), "#!AMR\n".getBytes());
        // Calls the recorder's callback directly with the file path and 3000, as if a recording
        // had just ended.
        chat.onVoiceStop(voice.getPath(), 3000);
        host.step();
        assertTrue(host.waitFor(() -> received(got, "<type>amr</type>"), 10000));

        // an image from lisi shows and opens in a viewer
        Message image = new Message("zhangsan@fydj", Message.Type.chat);
        image.setBody("##mediadata##");
        // toXML is overridden so the mediadata element goes out exactly as written, pointing at a
        // file on the local server.
        image.addExtension(new org.jivesoftware.smack.packet.DefaultPacketExtension("x", "linktime:x:msg") {
            @Override
            public String toXML() {
                return "<x xmlns=\"linktime:x:msg\"><mediadata><id>1</id><protocol>http</protocol><url>http://127.0.0.1:"
                        + AppHost.port + "/fujian/photo.png</url><size>7</size><type>image</type><name>cGhvdG8ucG5n</name></mediadata></x>";
            }
        });
        lisi.sendPacket(image);
        RecyclerView rows = chat.findViewById(R.id.recyclerView);
        // lastRow lays the list out on each check, because rows only exist after layout.
        assertTrue(host.waitFor(() -> lastRow(rows) != null && lastRow(rows).findViewById(R.id.img_send_file).isShown(), 10000));
        lastRow(rows).findViewById(R.id.img_send_file).performClick();
        host.step();
        // The viewer is another app, so its intent lands in sent.
        Intent view = host.sent.get(host.sent.size() - 1);
        assertTrue(view.toString(), Intent.ACTION_VIEW.equals(view.getAction()) && "image/*".equals(view.getType()));

        // to the group: every member gets it from the group
        chat.findViewById(R.id.Btn_Back06).performClick();
        assertTrue(host.waitForText("办公室群"));
        host.click("办公室群");
        chat = host.waitForScreen(ChatActivity.class);
        ((EditText) chat.findViewById(R.id.edit_text)).setText("大家好");
        chat.findViewById(R.id.bt_send).performClick();
        // A group message reaches lisi from the group's address, with zhangsan as the resource.
        assertTrue(host.waitFor(() -> received(got, "大家好") && received(got, "@linktimegroup.fydj/zhangsan"), 10000));
        // The text typed while offline never reached lisi.
        assertFalse(received(got, "没有连接"));
        lisi.disconnect();
    }

    /**
     * Robolectric does not lay out views for drawing, so the list is measured and laid out at a
     * fixed 1080x5000 for its children to exist; null when there are no rows.
     */
    static View lastRow(RecyclerView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 5000);
        return rows.getChildCount() == 0 ? null : rows.getChildAt(rows.getChildCount() - 1);
    }
}
