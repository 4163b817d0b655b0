package com.example.risenstapp.activity;

/**
 * 搜索页（SEARCH_AC）：与文件检索相同；ds_Main.url为空时输入关键字后才加载
 */
public class SearchNewActivity extends SearchFileActivity {
}
