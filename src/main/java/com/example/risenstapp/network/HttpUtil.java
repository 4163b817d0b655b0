package com.example.risenstapp.network;

import com.lorvinia.util.TCHttpUtil;

/**
 * 同步GET请求(须在子线程调用)，即聊天库的 TCHttpUtil.httpGet
 */
public class HttpUtil extends TCHttpUtil {
}
