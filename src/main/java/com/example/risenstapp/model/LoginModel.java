/*
 * Login response with status strings, authentication flags and string maps for supported options
 * and user data.
 */
package com.example.risenstapp.model;

import java.util.Map;

/**
 * function:登录获取token时返回的data类型
 */

public class LoginModel {
    public String error;
    public String success;
    public String msg;
    public String authenticated;//身份认证登录
    public String verified;//生物认证登录
    public Map<String, String> support;
    public Map<String, String> user;
}
