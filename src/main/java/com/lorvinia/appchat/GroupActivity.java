package com.lorvinia.appchat;

import com.lorvinia.djim.activity.GroupListActivity;

/**
 * 政务通入口（通讯录中的即时通讯）：即会话与群组列表 GroupListActivity
 */
public class GroupActivity extends GroupListActivity {
}
