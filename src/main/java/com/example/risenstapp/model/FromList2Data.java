package com.example.risenstapp.model;

import java.util.List;
import java.util.Map;

/**
 * function:图片列表实体类（LT_STR_008）
 */
public class FromList2Data {
    //无数据时的提示
    public String tips;
    public List<Map<String, String>> data;
}
