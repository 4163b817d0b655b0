/*
 * Opens the app with a saved login for zhangsan and checks that the message tab lists that user's
 * conversations from the server data. It then checks that the home tab's group-chat entry opens
 * GroupListActivity with the user's group and its member names.
 */
package com.lorvinia.appchat;

import com.example.risenstapp.MyApplication;
import com.example.risnestapp_wxdj.AppHost;
import com.lorvinia.djim.activity.GroupListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    /**
     * Must run before any test creates the app, so the app reads the server address when it
     * starts.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** The IM tab and the group list (openChatGroupList) list the logged-in user's conversations and groups. */
    @Test
    public void conversationsAndGroupsOfTheUser() throws Exception {
        // Set before launchAs so the value is already in place when the app starts.
        MyApplication.CONFIGZWTCODE = 10000; // the build's IM switch
        AppHost host = AppHost.launchAs("zhangsan", "张三", "123456");
        host.waitForText("消息");
        host.click("消息");
        // The screen description is the failure message, so a failing wait shows what was on
        // screen.
        assertTrue(AppHost.describe(host.top()), host.waitForText("办公室群"));
        String shown = AppHost.describe(host.top());
        // Names and the last message text come from the conversation rows the server returns for
        // zhangsan.
        assertTrue(shown, shown.contains("李四") && shown.contains("王五") && shown.contains("周报已发"));

        host.click("首页");
        assertTrue(AppHost.describe(host.top()), host.waitForText("群聊"));
        host.click("群聊");
        host.waitForScreen(GroupListActivity.class);
        assertTrue(host.waitForText("办公室群"));
        assertTrue(AppHost.describe(host.top()).contains("李四"));
    }
}
