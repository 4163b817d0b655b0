/*
 * Turns JSON text into app data in two ways. analyseJson takes the array stored under a converted
 * key inside the top-level "data" object and flattens each element into a map of strings.
 * AnalyseJson maps a whole JSON string onto a model class with Gson, choosing the class by a type
 * name. In test mode it shows an AlertDialog for empty input or a parse failure, worded as a
 * config or a business error depending on whether the URL contains MyApplication.INDEX. On failure
 * it returns the raw JSON string instead of a model, so callers must check the result's type.
 */
package com.example.risenstapp.util;

import android.app.AlertDialog;
import android.content.Context;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromList2Data;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.model.LoginModel;
import com.example.risenstapp.model.PhoneDataModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json通用类
 */
public class AnalyseJsonUtil {
    /**
     * Not read by AnalyseJson below; each call keeps its own result.
     */
    private static Object model = null;

    /**
     * 读取本地数据json
     * @param key   数据分类
     * @param json  json数据
     * @return  解析后的数据
     */
    public static List<Map<String,String>> analyseJson(String key, String json){
        // Rows added before a JSONException stay in this list, so bad input can give a partial
        // result rather than an empty one.
        List<Map<String,String>> listJson	= new ArrayList<>();
        try {
            // getJSONObject throws when "data" is missing or is not an object; the catch below
            // then returns the empty list.
            JSONObject data = new JSONObject(json).getJSONObject("data");
            // The caller's key is run through StringUtil.getConfigKey, so the JSON property must
            // match the converted form, not the raw key.
            String configKey = StringUtil.getConfigKey(key);
            if(data.has(configKey)){
                Object objectData = data.get(configKey);
                // A single object under the key adds no rows; only an array produces output.
                if(objectData instanceof JSONObject){
                }else if(objectData instanceof JSONArray){
                    JSONArray rows = (JSONArray)objectData;
                    for(int i = 0;i<rows.length();i++){
                        Map<String, String>	mapContent	= new HashMap<>();
                        // A non-object element throws here and ends the loop, keeping the rows
                        // built so far.
                        JSONObject row = rows.getJSONObject(i);
                        Iterator<String> keys = row.keys();
                        while(keys.hasNext()){
                            String rowKey = keys.next();
                            // Values are stored as text, so for a configKey of "k",
                            // {"data":{"k":[{"a":1,"b":"x"}]}} gives [{a="1", b="x"}].
                            mapContent.put(rowKey, row.getString(rowKey));
                        }
                        listJson.add(mapContent);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listJson;
    }


    /**
     * 按类型解析json，解析失败时返回原json字符串
     * @param url       请求地址（用于错误提示）
     * @param json      json数据
     * @param mContext  上下文
     * @param type      解析类型
     * @return 解析后的对象
     */
    public static Object AnalyseJson(String url,String json, Context mContext, String type){
        try{
            Object model = null;

            // The empty-input check only runs in test mode; otherwise an empty string goes on to
            // the Gson branches below.
            if(MyApplication.isTest && "".equals(json)){
                if(url.contains(MyApplication.INDEX)){
                    new AlertDialog.Builder(mContext)
                            .setTitle("信息")
                            .setMessage("配置json错误："+url)
                            .setNegativeButton("确定",null).show();
                }else{
                    new AlertDialog.Builder(mContext)
                            .setTitle("信息")
                            .setMessage("业务json错误："+url)
                            .setNegativeButton("确定",null).show();
                }
                return null;
            }
            // These are separate if statements with no else. An unrecognised type leaves model
            // null, so a null return means either an unknown type or empty input in test mode.
            if("LoginModel".equals(type)){
                model = new Gson().fromJson(json, LoginModel.class);
            }
            if("InfoValueModel".equals(type)){
                model = new Gson().fromJson(json, InfoValueModel.class);
            }
            // "type" and "map" both produce maps; "type" asks Gson for Map<String,Object> through
            // a TypeToken, while "map" passes the raw Map class.
            if("type".equals(type)){
                Type tipeMap = new TypeToken<Map<String, Object>>() {
                }.getType();
                model = new Gson().fromJson(json, tipeMap);
            }
            if("IndexDataModel".equals(type)){
                model = new Gson().fromJson(json, IndexDataModel.class);
            }
            if("PhoneDataModel".equals(type)){
                model = new Gson().fromJson(json, PhoneDataModel.class);
            }
            if("map".equals(type)){
                model = new Gson().fromJson(json, Map.class);
            }
            if("FromListData".equals(type)){
                model = new Gson().fromJson(json, FromListData.class);
            }
            if("FromList2Data".equals(type)){
                model = new Gson().fromJson(json, FromList2Data.class);
            }
            if("ConfigModel".equals(type)){
                model = new Gson().fromJson(json, ConfigModel.class);
            }



            // The parsed object, or null if no type name matched.
            return model;
        }catch(Exception e){
            e.printStackTrace();
            // The dialog needs a context that can show windows, such as an Activity.
            if(MyApplication.isTest){
                if(url.contains(MyApplication.INDEX)){
                    new AlertDialog.Builder(mContext)
                            .setTitle("信息")
                            .setMessage("配置json错误："+url)
                            .setNegativeButton("确定",null).show();
                }else{
                    new AlertDialog.Builder(mContext)
                            .setTitle("信息")
                            .setMessage("业务json错误："+url)
                            .setNegativeButton("确定",null).show();
                }
            }
            // Returns the original String, not a model, so callers that cast without an instanceof
            // check will fail here.
            return json;
        }
    }



}
