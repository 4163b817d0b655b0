/*
 * Holds the string constants shared by broadcast senders and receivers: action names at the top
 * level, and extra keys with their values in the nested classes. Both sides must use the same
 * constant, since intent actions match by exact string.
 */
package com.example.risenstapp.api;

/**
     * 广播
     */

    public class RisenBroadcastAction {
        public static final String RISEN_CLOSE= "com.risen.close";//关闭APP

        public static final String REFRESH_DATA = "com.refreshdata";//刷新数据

        public static final String CLOSE = "com.closethis";//关闭界面

        public static final String REFRESH = "refresh";//签到成功刷新同意页面

        public static final String EXIT_APP = "exitapp";//退出应用

        public static final String DOWNLOAD = "com.download";//下载

        public static final String EDIT_INFO = "editInfo";//跳到个人信息编辑界面

        public static final String UPLOAD_FILE = "com.uploadFile";//上传操作

        public static final String LOGIN_SUCCESS = "loginsuccess";//登录成功

        public static final String LOGIN_SUCCESS2 = "loginsuccess2";//登录成功

        /**
         * 关闭时候携带的标记值
         */
        public static class CloseType{
            /**
             * CloseType.TYPE_KEY and ActionType.TYPE_KEY are different extra names, "closetype"
             * and "type", so each set of values must be read with its own key.
             */
            public static final String TYPE_KEY = "closetype";//关闭的类型名
            public static final String SIGN = "sign";//签到刷新
            public static final String SIGN2 = "sign2";//对讲机签到刷新
        }

        public static class ActionType{
            public static final String TYPE_KEY = "type";//操作类型名

            public static final String TYPE_ISREAD = "isread";//是否已读

            public static final String TYPE_LIKEREFRESH = "likeRefresh";//刷新签到点赞数量

            public static final String TYPE_LISTDELETE = "listdelete";// 删除列表中的item

            public static final String TYPE_LISTDELETE2 = "listdelete2";// 删除列表中的item最新的页面！。。

        }

    }
