/*
 * Maps string keys to drawable resource ids and returns the white back icon for any key that is
 * not stored.
 */
package com.lorvinia.zxinglibrary.util;

import com.lorvinia.zxinglibrary.R;

import java.util.HashMap;
import java.util.Map;

public class TCMIndexDictionaries {
    Map<String,Integer> map = new HashMap<>();
    public TCMIndexDictionaries(){
        map.put("gwcl", R.mipmap.icon_white_back);
    }

    /**
     * HashMap accepts a null key in containsKey, so null also falls back.
     */
    public int getMapV(String key){
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            return R.mipmap.icon_white_back;
        }
    }
}
