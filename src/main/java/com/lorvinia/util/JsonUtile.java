/*
 * Turns chat-server JSON into local data. parenJson replaces the whole UserMember table with one
 * row per group member inside a single transaction. parenUser turns a conversation array into User
 * objects. Both add domain suffixes to the bare server ids, so the stored ids match full chat
 * addresses.
 */
package com.lorvinia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析聊天服务器返回的 JSON：会话列表(userlist)和群组及成员(getGroupsAndUsers)
 */
public class JsonUtile {

    private Context context;

    public JsonUtile(Context context) {
        this.context = context;
    }

    /**
     * getGroupsAndUsers 的结果写入本地表 UserMember（整表重写）。
     * 格式：{"groups":[{"groupid":"uuid","groupname":"..","members":[{"userid":"","username":"","usertype":"1","avatarid":""}]}]}
     */
    public boolean parenJson(String json) throws JSONException {
        // A missing "groups" key throws here, before the database is touched.
        JSONArray groups = new JSONObject(json).getJSONArray("groups");
        DatabaseManager.initializeInstance(new DBOpenHelper(context.getApplicationContext()));
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            // The delete shares the transaction with the inserts. If a group lacks groupid or
            // members, or a member lacks userid, getString or getJSONArray throws, endTransaction
            // rolls everything back and the previous rows survive.
            db.delete("UserMember", null, null);
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                String groupId = group.getString("groupid") + "@linktimegroup." + TCHttpUrlUtil.ServerYUMING;
                JSONArray members = group.getJSONArray("members");
                for (int j = 0; j < members.length(); j++) {
                    JSONObject member = members.getJSONObject(j);
                    ContentValues values = new ContentValues();
                    values.put("groupId", groupId);
                    values.put("userType", member.optString("usertype"));
                    values.put("userId", member.getString("userid") + "@" + TCHttpUrlUtil.ServerYUMING);
                    values.put("userName", member.optString("username"));
                    values.put("avatarid", member.optString("avatarid"));
                    db.insert("UserMember", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closed in finally so that every openDatabase is paired, even when parsing throws.
            DatabaseManager.getInstance().closeDatabase();
        }
        // Returns true whenever it returns at all; failures come back as exceptions.
        return true;
    }

    /**
     * userlist 的结果转为会话列表，格式：[{"id":"","name":"","type":"","lasttime":"","lastmsg":"","avatarid":""}]；
     * 32 位及以上的 id 是群组。
     */
    public List<User> parenUser(String json) throws JSONException {
        List<User> users = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            User user = new User();
            String id = item.getString("id");
            // The length decides the suffix: a 32-character group uuid gets the group domain,
            // while a short id such as "1001" gets the plain one.
            if (id.length() >= 32) {
                user.setUserId(id + "@linktimegroup." + TCHttpUrlUtil.ServerYUMING);
            } else {
                user.setUserId(id + "@" + TCHttpUrlUtil.ServerYUMING);
            }
            user.setUserName(item.optString("name"));
            user.setUserType(item.optString("type"));
            user.setMsgTime(item.optString("lasttime"));
            user.setUserLastMsg(item.optString("lastmsg"));
            user.setAvatarid(item.optString("avatarid"));
            // Entries keep the array's order. One bad entry throws, and no list is returned.
            users.add(user);
        }
        return users;
    }
}
