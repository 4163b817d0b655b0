/*
 * Holds the chat panel's function entries as label-to-icon pairs, filled once at class load;
 * LinkedHashMap keeps them in the order they are put.
 */
package com.lorvinia.djim.util;

import com.risen.tclibrary.R;

import java.util.LinkedHashMap;

public class FunctionUtils {


    /** 存放功能*/
    public static LinkedHashMap<String,Integer> FUNCTION_MAP = new LinkedHashMap<>();
    static {
        FUNCTION_MAP.put("相册", R.mipmap.icon_chat_photo);
        FUNCTION_MAP.put("相机", R.mipmap.icon_chat_photograph);
        FUNCTION_MAP.put("位置", R.mipmap.icon_chat_photograph);
    }

}
