package com.example.risenstapp.model;

/**
 * 微信支付参数：网页回调时参数在顶层，actionServer 返回时在 params 中
 */
public class WeiXinParamsBean {
    public String appid;
    public String noncestr;
    public String packageValue;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
    public ParamsBean params;

    public class ParamsBean {
        public String appid;
        public String noncestr;
        public String packageValue;
        public String partnerid;
        public String prepayid;
        public String sign;
        public String timestamp;
    }
}
