/*
 * Creates the OfficeEventListenerImpl lazily on the first bind and returns that same object as the
 * binder on every later onBind call.
 */
package com.example.risenstapp.wps.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * WPS 第三方集成的客户端服务: WPS 绑定本服务,取得文档事件监听(打开、保存、操作权限)。
 */
public class MOfficeClientService extends Service {

    private OfficeEventListenerImpl listener;

    @Override
    public IBinder onBind(Intent intent) {
        if (listener == null) {
            listener = new OfficeEventListenerImpl(this);
        }
        return listener;
    }
}
