/*
 * Pairs a PoiItem with an optional title for one row of the location list.
 */
package com.lorvinia.djim.model;

import com.amap.api.services.core.PoiItem;

/**
 * 位置列表的一项：搜索到的地点，title 不为空时显示 title（如当前位置"[位置]"）
 */
public class LocationAddress {
    public PoiItem poiItem;
    public String title;
}
