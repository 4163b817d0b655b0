/*
 * Shares one writable SQLiteDatabase among callers through a reference count. initializeInstance
 * must run before getInstance, and each openDatabase must be paired with exactly one
 * closeDatabase. The connection opens on the first open and closes when the last holder releases
 * it. Every method is synchronized, the static ones on the class and the instance ones on the
 * singleton.
 */
package com.lorvinia.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 共用一个数据库连接：openDatabase 计数加一，closeDatabase 计数减一，减到 0 时关闭
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private int mOpenCounter;
    private SQLiteDatabase mDatabase;

    /**
     * 没有打开的连接时换用新的 helper（如应用重新创建后的新 Context）
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        if (instance.mOpenCounter == 0) {
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        if (mOpenCounter == 1) {
            // Only the first caller opens the connection, and every later caller gets the same
            // object until the count falls back to zero.
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        mOpenCounter--;
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }
}
