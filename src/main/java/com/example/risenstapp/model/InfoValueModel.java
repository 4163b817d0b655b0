/*
 * Response model for the user's own module, carrying status fields, top bar configuration, user
 * info, and lists of loosely typed records as maps.
 */
package com.example.risenstapp.model;

import com.example.risenstapp.config.top.TopModel;

import java.util.List;
import java.util.Map;

/**
 * function:我的模块数据模型
 */

public class InfoValueModel {
    public String error;
    public String success;
    public String recordcount;
    public String description;
    public TopModel top;
    public Map<String, Object> UserInfo2;
    /**
     * Typed by the inner UserInfo2 class, unlike the field named UserInfo2, which is a plain map.
     */
    public UserInfo2 UserInfo3;
    public Map<String, Object> records;
    public Map<String, Object> total;
    public List<Map<String, Object>> data;
    public List<Map<String, Object>> pjmanage;//项目列表
    public List<Map<String, Object>> part;//参与数量值
    public List<Map<String, Object>> monthActivities;
    public class UserInfo2 {
        public String usericon;
        public String usericonOnclick;
        public String userName;
        public String organization;
        public String userIDCard;

        public String hintCount;
        public String background;//背景图片
        public String backgroundImg;//背景图片高宽比
        public String userNameColor;//颜色
        public String userNameSize;//字号
        public String organizationColor;
        public String organizationSize;
        public String userIDCardColor;
        public String userIDCardSize;

    }
}
