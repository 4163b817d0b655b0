/*
 * Response model for the home screen. It mixes status strings, service and upload URLs, key/value
 * maps, and many lists holding either typed Data items or plain string maps.
 */
package com.example.risenstapp.model;

import com.example.risenstapp.config.bottommenu.NavButtonsModel;

import java.util.List;
import java.util.Map;

public class IndexDataModel {
    public String error;
    public String msg;
    public String recordcount;
    public String success;
    public String identityType;
    public String outerurl;//服务地址
    public String uploadFileUrl;//上传文件的上传地址
    public Map<String, String> newsIntroduceView;
    public Map<String, String> userInfo;
    public Map<String, String> ble;//ble链接配置
    /**
     * Object values let the style entries hold nested structures, not only strings.
     */
    public Map<String, Object> top; //首页自定义样式信息
    public List<Data> data;
    public List<Data> topList;//顶部按钮群
    public List<Data> centerList;//顶部按钮群的子集
    public List<Data> buttonList;//首页底部功能模块 子集
    public List<Map<String, String>> verticalListData;
    public List<Map<String, String>> verticalListData1;
    public List<Map<String, String>> verticalListData2;
    public List<Data> gridData;
    public List<Map<String, String>> listData;
    public List<Map<String, String>> horizontalListData;
    public List<Map<String, String>> contentList;//常用查询
    public List<Data> userInfoList;
    public List<Map<String, String>> userInfoCustomList;
    public List<Map<String, String>> newsList;//新闻
    public List<Data> customViewList;
    public List<Map<String, String>> emList;
    public List<NavButtonsModel> navButtons;//底部菜单按钮

    /**
     * Shared item shape for the typed lists, with display text, click action, colours, icon and
     * image sizes; every value is a string, counts and sizes included.
     */
    public class Data {
        public String action;
        public String subTitle;
        public String title;
        public String onClick;
        public String fontColor;
        public String background;
        public String backgroundColor;
        public String hintCount;
        public String iconType;//字体:select;1类型
        public String iconUrl;
        public String image;
        public String fontSize;
        public String imageWidth;
        public String imageHeight;
        public String appid;
        public String numColumn;//顶部按钮的列数
        public String isShowGridLine;//顶部按钮间是否显示分割线
    }
}
