package com.lorvinia.zxinglibrary;

/**
 * 空类
 */
public class AAA {
}
