/*
 * Holds an app's display name and package name, one entry for the navigation choice.
 */
package com.lorvinia.djim.model;

/**
 * 本机已安装的地图应用：名称和包名
 */
public class AppPackModel {
    public String appName;
    public String appPack;
}
