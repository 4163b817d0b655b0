/*
 * Reads settings from the private "wps_setting" preferences file. The overload is chosen by the
 * default value's type, and that default is returned when the key is absent.
 */
package com.example.risenstapp.wps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * WPS 第三方集成的设置项(加密打开/保存、各操作是否允许、修订用户名、路径),存放在本地 SharedPreferences 中。
 */
public class SettingPreference {

    private static final String NAME = "wps_setting";
    private final SharedPreferences preferences;

    public SettingPreference(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getSettingParam(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getSettingParam(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
