package com.example.risenstapp.model;

import java.util.List;
import java.util.Map;

/**
 * 通讯录列表数据实体类
 */
public class PhoneDataModel {
    public String success;
    public List<Map<String, String>> data;
}
