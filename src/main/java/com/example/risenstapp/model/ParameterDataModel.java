package com.example.risenstapp.model;

/**
 * updateParameter 接口返回的实体类
 */
public class ParameterDataModel {
    public String success;
    public String msg;
    public Data data;

    public static class Data {
        public String money;
    }
}
