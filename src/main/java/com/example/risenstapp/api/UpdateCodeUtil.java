/*
 * Turns the numeric config code into the phoneType string sent with version checks, so 12 becomes
 * "12".
 */
package com.example.risenstapp.api;

/**
 * 版本检查时上报的产品代码(phoneType): 安卓端用服务代码区分各个产品。
 */
public class UpdateCodeUtil {

    public static String getUpdateCode(int configCode) {
        return String.valueOf(configCode);
    }
}
