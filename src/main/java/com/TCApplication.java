package com;

import com.example.basiclibery.BasicApplication;

/**
 * 聊天库(TC)的Application基类：photoPath 等沿用 BasicApplication 的同名字段，MyApplication 继承它。
 */
public class TCApplication extends BasicApplication {
}
