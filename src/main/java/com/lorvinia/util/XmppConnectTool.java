/*
 * Holds one shared XMPP connection, built on first request from TCHttpUrlUtil.host,
 * TCHttpUrlUtil.TCCode as the port and TCHttpUrlUtil.ServerYUMING as the domain, with security
 * disabled and reconnection allowed. Closing disconnects it if connected and drops the reference,
 * so the next get builds a fresh one. Both methods synchronize on the class, so they never
 * interleave.
 */
package com.lorvinia.util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 全局唯一的 XMPP 连接：服务器 TCHttpUrlUtil.host，端口 TCHttpUrlUtil.TCCode，域 TCHttpUrlUtil.ServerYUMING。
 * 连接和登录都由 ChatService 完成；即时通讯未开启（不启动 ChatService）时不连上，聊天发送即提示网络连接超时。
 */
public class XmppConnectTool {

    private static XMPPConnection connection;

    public static synchronized XMPPConnection getConnection() {
        if (connection == null) {
            ConnectionConfiguration config = new ConnectionConfiguration(TCHttpUrlUtil.host,
                    TCHttpUrlUtil.TCCode, TCHttpUrlUtil.ServerYUMING);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            config.setReconnectionAllowed(true);
            connection = new XMPPConnection(config);
        }
        return connection;
    }

    /**
     * 断开并丢弃连接（退出登录）
     */
    public static synchronized void closeConnection() {
        if (connection != null) {
            if (connection.isConnected()) {
                connection.disconnect();
            }
            connection = null;
        }
    }
}
