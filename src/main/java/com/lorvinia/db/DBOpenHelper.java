/*
 * Creates the local chat database with two tables at schema version 1: UserMsg holds one row per
 * sent or received message, including its file path, type and size, and UserMember holds one row
 * per cached group member.
 */
package com.lorvinia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天本地库：UserMsg 记录收发的消息，UserMember 缓存群组成员
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "tcchat.db";
    private static final int VERSION = 1;

    public DBOpenHelper(Context context) {
        // A null cursor factory means the default cursor is used, and VERSION is the number
        // SQLiteOpenHelper compares with the stored one to decide whether onUpgrade runs.
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists UserMsg (_id integer primary key autoincrement, sendUserName text,"
                + " sendUserId text, msgContent text, receiveUserName text, receiveUserId text, sendTime text,"
                + " receiveTime text, isreaded text, filepath text, msgType text, fileSize integer)");
        db.execSQL("create table if not exists UserMember (_id integer primary key autoincrement, groupId text,"
                + " userType text, userId text, userName text, avatarid text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
