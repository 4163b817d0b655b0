package com.lorvinia.util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 全局唯一的 XMPP 连接：服务器 TCHttpUrlUtil.host，端口 TCHttpUrlUtil.TCCode，域 TCHttpUrlUtil.ServerYUMING。
 * getConnection 在未连接时先连接（须在子线程调用），登录由 ChatService 完成。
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
        if (!connection.isConnected()) {
            try {
                connection.connect();
            } catch (XMPPException e) {
                e.printStackTrace();
            }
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
