package com.lorvinia.dbg;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.example.risnestapp_wxdj.AppHost;
import com.lorvinia.djim.activity.ChatActivity;
import com.risen.tclibrary.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void dbg() throws Exception {
        long t0 = System.currentTimeMillis();
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("id", "zhangsan").commit();
        AppHost host = AppHost.open(ChatActivity.class, new Intent().putExtra("friendName1", "lisi@fydj").putExtra("receiveName", "李四"));
        System.out.println("T opened " + (System.currentTimeMillis() - t0));
        host.waitForText("通知第20条");
        System.out.println("T history " + (System.currentTimeMillis() - t0));
        ChatActivity chat = (ChatActivity) host.top();
        chat.findViewById(R.id.add_button).performClick();
        host.step(); host.step();
        System.out.println("T add " + (System.currentTimeMillis() - t0));
        dump(chat.findViewById(R.id.emotion_layout), "");
    }
}
