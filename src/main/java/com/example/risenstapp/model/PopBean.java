package com.example.risenstapp.model;

/**
 * 底部弹出选择列表的一项
 */
public class PopBean {
    public String id;
    public String name;
}
