/*
 * Creates a group from GroupListActivity, then adds and removes lisi through
 * ChatInformationActivity's member grid. Each change is checked three ways: the member count in
 * the screen's title, the server's group list for each user (read over HTTP by stored), and the
 * local UserMember table (read by localMembers).
 */
package com.lorvinia.djim.activity;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.risenstapp.MyApplication;
import com.example.risnestapp_wxdj.AppHost;
import com.lorvinia.db.DBOpenHelper;
import com.risen.tclibrary.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatInformationActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** The row of a list that shows the name. */
    static View row(RecyclerView list, String name) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && name.equals(tv.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    static String stored(String owner) throws Exception {
        // The "\\A" delimiter makes next() return the whole response as one string.
        return new Scanner(new URL("http://127.0.0.1:" + AppHost.port
                + "/plugins/linktimegroup/linktimegroup?act=getGroupsAndUsers&owner=" + owner).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    static int localMembers(Activity a) {
        // the local cache of the group's members (UserMember), filled from the stand-in's getGroupsAndUsers
        try (Cursor c = new DBOpenHelper(a).getReadableDatabase().rawQuery("select count(*) from UserMember where groupId like ?",
                new String[]{a.getIntent().getStringExtra("groupId").split("@")[0] + "%"})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** A group is created from the group list, then members are added and removed from its information screen. */
    @Test
    public void createAGroupAddAndRemoveMembers() throws Exception {
        MyApplication.CONFIGZWTCODE = 10000; // the build's IM switch
        AppHost host = AppHost.launchAs("zhangsan", "张三", "123456");
        assertTrue(host.waitForText("群聊"));
        host.click("群聊");
        host.waitForScreen(GroupListActivity.class);
        host.click("建群");
        // The latest dialog is the one "建群" just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_group_name)).setText("项目 组");
        d.findViewById(R.id.btn_confirm).performClick();
        assertTrue(host.waitForText("项目 组"));
        // The server now lists the new group for its owner.
        assertTrue(stored("zhangsan").contains("项目 组"));

        host.click("项目 组");
        host.waitForScreen(ChatActivity.class).findViewById(R.id.ib_right).performClick();
        ChatInformationActivity info = host.waitForScreen(ChatInformationActivity.class);
        // (1) is the member count in the title: only the creator so far.
        assertTrue(host.waitForText("聊天信息(1)"));
        RecyclerView grid = info.findViewById(R.id.recyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
        // Member tiles come first and the add tile follows, so with one member the add tile is at
        // index 1.
        grid.getChildAt(1).performClick(); // the add tile
        Activity add = host.waitForScreen(AddMemberActivity.class);
        assertTrue(host.waitForText("李四"));
        row(add.findViewById(R.id.recyclerView), "李四").findViewById(R.id.iv_check).performClick();
        add.findViewById(R.id.tv_confirm).performClick();
        assertTrue(host.waitFor(() -> AppHost.describe(host.top()).contains("聊天信息(2)"), 20000));
        assertTrue(stored("lisi").contains("项目 组"));
        // The local cache follows the server after the add: two rows.
        assertEquals(2, localMembers(info));

        // Laid out again because the tiles changed after the add, and child indexes depend on the
        // current layout.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
        grid.getChildAt(3).performClick(); // the delete tile, after two members and the add tile
        Activity delete = host.waitForScreen(DeleteMemberActivity.class);
        assertTrue(host.waitForText("李四"));
        row(delete.findViewById(R.id.recyclerView), "李四").findViewById(R.id.iv_check).performClick();
        delete.findViewById(R.id.tv_confirm).performClick();
        assertTrue(host.waitFor(() -> AppHost.describe(host.top()).contains("聊天信息(1)"), 20000));
        // Removing lisi drops the group from lisi's list on the server while the owner still has
        // it.
        assertTrue(!stored("lisi").contains("项目 组") && stored("zhangsan").contains("项目 组"));
        assertEquals(1, localMembers(info));
    }
}
