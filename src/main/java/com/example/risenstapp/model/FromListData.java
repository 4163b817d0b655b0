/*
 * Response model for a form list: status and message strings, a record count, top bar and
 * top-right menu configuration, and rows.
 */
package com.example.risenstapp.model;

import com.example.risenstapp.config.headmenu.TopRightMenuModel;
import com.example.risenstapp.config.top.TopModel;

import java.util.List;
import java.util.Map;

/**
 * function:表单实体类
 */

public class FromListData {
    public String error;
    public String msg;
    public String recordcount;
    public String success;
    public String tips;
    public TopModel top;
    public TopRightMenuModel topRightMenu;
    /**
     * Each row is a string-to-string map keyed by field name, so any set of columns fits.
     */
    public List<Map<String, String>> data;

    public class Data {
        public String IsRead;
        public String RealName;
        public String ResearchTitle;
        public String SendTime;
        public String id;
        public String sender;
        public String senderDept;
    }
}
