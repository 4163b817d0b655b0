package com.lorvinia.mainfun.msg.activity;

import com.lorvinia.djim.activity.ChatActivity;

/**
 * 从通讯录、消息等处进入聊天：即 ChatActivity（读同样的 friendName1、receiveName）
 */
public class ToChatActivity extends ChatActivity {
}
