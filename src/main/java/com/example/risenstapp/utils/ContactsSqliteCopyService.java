/*
 * Copies phone contacts (name and number) into the local SQLite table. onStartCommand checks the
 * read permission and then starts a thread that runs copyContacts and stops the service with its
 * own startId. copyContacts deletes the old rows and inserts the new ones inside one transaction,
 * and DbHelper creates the table the first time the database is opened. A contact with two numbers
 * gives two rows.
 */
package com.example.risenstapp.utils;

import android.Manifest;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.example.basiclibery.util.LogUtil;

/**
 * 加载本地通讯录: 在后台线程把手机通讯录(姓名、号码)复制到本地SQLite库 contacts.db 的 contacts 表,完成后停止服务。
 */
public class ContactsSqliteCopyService extends Service {

    private static final String TAG = "ContactsSqliteCopy";
    public static final String DB_NAME = "contacts.db";
    public static final String TABLE = "contacts";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Without the permission the provider query cannot succeed, so the service stops at once
        // for this start instead of staying alive.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.e(TAG, "没有读取通讯录权限");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.e(TAG, "复制通讯录:" + copyContacts(ContactsSqliteCopyService.this) + "条");
                } catch (RuntimeException e) {
                    LogUtil.e(TAG, "复制通讯录失败:" + e.getMessage());
                }
                // stopSelf(startId) stops the service only if no later start has arrived, so a
                // newer start keeps it running for its own copy.
                stopSelf(startId);
            }
        }).start();
        // NOT_STICKY means the system does not restart the service if it is killed; the next
        // explicit start does a full copy again.
        return START_NOT_STICKY;
    }

    /** 用手机通讯录替换本地表的内容,返回复制的条数。 */
    public static int copyContacts(Context context) {
        SQLiteDatabase db = new DbHelper(context).getWritableDatabase();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        int count = 0;
        // The delete and the inserts share one transaction. If an insert throws, endTransaction
        // runs without setTransactionSuccessful, which rolls back and keeps the previous rows.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            // A null cursor still commits the delete, which leaves the table empty and returns 0.
            while (cursor != null && cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                // The column indexes follow the projection order: 0 is the display name and 1 is
                // the number.
                values.put("name", cursor.getString(0));
                values.put("phone", cursor.getString(1));
                db.insert(TABLE, null, values);
                count++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return count;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // The version is 1 and onUpgrade is empty, so the schema in onCreate applies only when
            // the database file is first created.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
