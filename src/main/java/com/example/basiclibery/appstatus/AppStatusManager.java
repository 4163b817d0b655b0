/*
 * Keeps one int status per process behind a lazily created singleton; getInstance is synchronized
 * so concurrent first calls share one instance, and the value starts at -1.
 */
package com.example.basiclibery.appstatus;

/**
 * 应用状态（进程内单例）：-1 表示被系统回收后重建，2 表示从启动页正常启动
 */
public class AppStatusManager {
    private static AppStatusManager instance;
    private int appStatus = -1;

    private AppStatusManager() {
    }

    public static synchronized AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
