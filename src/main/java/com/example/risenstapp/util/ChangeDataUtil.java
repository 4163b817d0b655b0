/*
 * Pulls values out of row maps produced by AnalyseJsonUtil.analyseJson. Both methods convert their
 * key with StringUtil.getConfigKey before looking it up.
 */
package com.example.risenstapp.util;

import com.example.risenstapp.config.body.ContentListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据格式转换类
 */
public class ChangeDataUtil {

    /**
     * 取出列表中每项以ContentListModel标题为key的值
     */
    public static ArrayList<String> fromObject(Object object,List<Map<String,String>> list){
        ArrayList<String> listString = new ArrayList<>();

        // Any argument that is not a ContentListModel yields an empty list.
        if(object instanceof ContentListModel){
            String configKey = StringUtil.getConfigKey(((ContentListModel)object).title);
            // Rows without the key are skipped, so the result keeps row order but can be shorter
            // than the input list.
            for(Map<String,String> map : list){
                if(map.containsKey(configKey)){
                    listString.add(map.get(configKey));

                }
            }
        }

        return listString;
    }

    /**
     * 根据key,获取其value值，没有该key时返回key本身
     */
    public static String getValueByKey(Map<String,String> data,String key){
        String value = "";
        String configKey = StringUtil.getConfigKey(key);
        if(data.containsKey(configKey)){
            value = data.get(configKey);
        }else {
            // When the key is missing, the converted key is returned, not the caller's original
            // key.
            value = configKey;
        }
        return value;
    }

}
