/*
 * Drives one scenario of sharing a location in a group chat under Robolectric, with the app and a
 * second chat user both live. zhangsan picks the place where the device is, changes it through the
 * address search and sends it to the group. Then zhangsan receives a location from lisi, opens it
 * and hands it to a map app. The fix put on the shadow LocationManager, lisi's XMPP connection and
 * the shared got list are the only inputs and outputs the test controls. Each step waits for the
 * screen or message the previous step produced before it goes on.
 */
package com.lorvinia.djim.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.example.risenstapp.MyApplication;
import com.example.risnestapp_wxdj.AppHost;
import com.risen.tclibrary.R;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapLocationActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** A place is picked on the map and by search and sent to a group; a received location shows and opens in the installed map app. */
    @Test
    public void pickSendShowAndNavigate() throws Exception {
        MyApplication.CONFIGZWTCODE = 10000; // the build's IM switch
        // Smack runs packet listeners on its own threads, so messages lisi receives are added here
        // while the test thread reads the list; a copy-on-write list lets both happen without
        // locking.
        List<Message> got = new CopyOnWriteArrayList<>();
        // Opened before zhangsan logs in and given got, so what reaches lisi's connection ends up
        // where ChatActivityTest.received looks for it later.
        XMPPConnection lisi = ChatActivityTest.lisi(got);
        AppHost host = AppHost.launchAs("zhangsan", "张三", "123456");
        Location here = new Location(LocationManager.GPS_PROVIDER); // the device's fix, near 武林广场
        here.setLatitude(30.2722);
        here.setLongitude(120.1641);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        assertTrue(host.waitForText("群聊"));
        host.click("群聊");
        assertTrue(host.waitForText("办公室群"));
        host.click("办公室群"); // to the group of zhangsan and lisi
        ChatActivity chat = host.waitForScreen(ChatActivity.class);
        chat.findViewById(R.id.add_button).performClick();
        host.click("位置");
        MapLocationActivity map = host.waitForScreen(MapLocationActivity.class);
        // The describe text is only the failure message, so if 武林广场 never appears, the report
        // shows what the map screen held instead.
        assertTrue(AppHost.describe(map), host.waitForText("武林广场"));

        map.findViewById(R.id.iv_function).performClick();
        SearchAddressActivity search = host.waitForScreen(SearchAddressActivity.class);
        ((EditText) search.findViewById(R.id.et_content)).setText("东站");
        assertTrue(AppHost.describe(search), host.waitForText("杭州东站"));
        host.click("杭州东站");
        // The screen this returns is not kept: the send below clicks map, the instance opened
        // before the search, so the search has to come back to that same screen with the chosen
        // place.
        host.waitForScreen(MapLocationActivity.class);
        assertTrue(host.waitForText("天城路1号"));
        map.findViewById(R.id.btnSend).performClick();
        host.waitForScreen(ChatActivity.class);
        // Sending goes out over XMPP, so the check polls for up to 10000 ms until lisi's received
        // messages contain both the location type tag and the chosen station's name.
        assertTrue(host.waitFor(() -> ChatActivityTest.received(got, "<type>location</type>")
                && ChatActivityTest.received(got, "杭州东站"), 10000));

        // A chat-type message whose place data travels in the extension below, not in the body.
        Message at = new Message("0f1e2d3c4b5a69788796a5b4c3d2e1f0@linktimegroup.fydj", Message.Type.chat);
        at.setBody("##mediadata##");
        // toXML is overridden so the packet carries exactly this XML; otherwise
        // DefaultPacketExtension would build its element from values set on it, and none are set.
        at.addExtension(new DefaultPacketExtension("x", "linktime:x:msg") {
            @Override
            public String toXML() {
                return "<x xmlns=\"linktime:x:msg\"><mediadata><id>2</id><protocol>http</protocol><url></url><size>0</size>"
                        + "<type>location</type><name></name><latiude>30.277</latiude><longiude>120.165</longiude>"
                        + "<loctionaddress>西湖文化广场</loctionaddress><detailadress>浙江省杭州市下城区中山北路482号</detailadress></mediadata></x>";
            }
        });
        lisi.sendPacket(at);
        assertTrue(host.waitForText("西湖文化广场"));
        host.click("西湖文化广场");
        ShowLocationActivity show = host.waitForScreen(ShowLocationActivity.class);
        assertTrue(AppHost.describe(show).contains("浙江省杭州市下城区中山北路482号"));

        // Registering only a PackageInfo for this package with the shadow PackageManager makes it
        // count as installed, so 高德地图 can be chosen below; the test only reads the sent intent
        // back from host.sent.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        shadowOf(host.app.getPackageManager()).installPackage(amap);
        show.findViewById(R.id.iv_navigation).performClick();
        // One step after the click, so the choice it opens is on screen before 高德地图 is clicked.
        host.step();
        host.click("高德地图");
        Intent open = host.sent.get(host.sent.size() - 1);
        // 30.277 is the received message's latitude; the device's fix, 30.2722, does not contain
        // it, so this passes only when the route targets the received place. The intent's toString
        // is the failure message.
        assertTrue(open.toString(), open.getDataString().startsWith("amapuri://route/plan/") && open.getDataString().contains("30.277"));
        // Closes lisi's connection so it does not stay open after the test.
        lisi.disconnect();
    }
}
