package com.example.risenstapp.model;

/**
 * 表单提交时每个控件的配置：控件类型、控件id、控件标题
 */
public class FromSubmitConfigModel {
    //控件类型（component）
    public String action;
    //控件id
    public String mFrom;
    //控件标题（lable）
    public String mTitle;

    public FromSubmitConfigModel() {
    }
}
