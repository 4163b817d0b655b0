package com.lorvinia.util;

/**
 * 聊天库中的拍照/选图工具即 basiclibery 的 CrameUtils（同一个类，两个模块各用一名）
 */
public class CrameUtils extends com.example.basiclibery.util.CrameUtils {
}
