/*
 * Maps configuration icon names to mipmap resource IDs so that adapters can turn a string from row
 * data into a drawable. The constructor fills a per-instance HashMap, and getMapV answers lookups,
 * returning a default icon for any name not registered. Each adapter in this code builds its own
 * instance, so the table is filled again for each adapter.
 */
package com.example.risenstapp.api;

import com.example.risenstapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页图标取值对应
 */

public class IndexDictionaries {
    /**
     * Package-visible and mutable; keys match exactly and case-sensitively, so "Gwcl" would not
     * find the "gwcl" entry. A second put with an existing key replaces the earlier value.
     */
    Map<String, Integer> map = new HashMap<>();

    public IndexDictionaries() {
        // In this first group the keys differ from the resource names, for example "gwcl" resolves
        // to icon_xxdt, so config data must use the key, not the resource name.
        map.put("gwcl", R.mipmap.icon_xxdt);
        map.put("jltt", R.mipmap.icon_swgl);
        map.put("gzap", R.mipmap.icon_tnfb);
        map.put("hytz", R.mipmap.icon_cjwd);
        map.put("hbgg", R.mipmap.icon_xtgz);
        map.put("dbsy", R.mipmap.icon_dbsy);
        map.put("dwfw", R.mipmap.icon_fwgl);
        map.put("scwj", R.mipmap.icon_scwj);
        map.put("wjcx", R.mipmap.icon_wjcx);
        map.put("zxclwj", R.mipmap.icon_zjcl);
        map.put("dwsw", R.mipmap.icon_dwswgl);
        map.put("tj", R.mipmap.icon_tj);
        // Distinct keys may share a resource: "yj" and "icon_sms_1" both give icon_sms_1, and "dx"
        // and "icon_sms_2" both give icon_sms_2.
        map.put("dh", R.mipmap.icon_call);
        map.put("yj", R.mipmap.icon_sms_1);
        map.put("dx", R.mipmap.icon_sms_2);
        // From here most keys are spelled exactly as their resource names.
        map.put("icon_pk_call",R.mipmap.icon_pk_call);
        map.put("icon_pk_sms", R.mipmap.icon_pk_sms);
        map.put("icon_pk_email", R.mipmap.icon_pk_email);

        //模块
        map.put("icon_newdbsy", R.mipmap.icon_newdbsy);
        map.put("icon_newdzyj", R.mipmap.icon_newdzyj);
        map.put("icon_newgwgl", R.mipmap.icon_newgwgl);
        map.put("icon_newhygl", R.mipmap.icon_newhygl);
        map.put("icon_newxxkw", R.mipmap.icon_newxxkw);
        map.put("icon_newb",R.mipmap.icon_newb);
        map.put("icon_newf", R.mipmap.icon_newf);
        map.put("icon_newh", R.mipmap.icon_newh);
        map.put("icon_newy", R.mipmap.icon_newy);
        map.put("icon_dyfw",R.mipmap.icon_dyfw);
        map.put("icon_dysw", R.mipmap.icon_dysw);
        map.put("icon_tzgg", R.mipmap.icon_tzgg);
        map.put("icon_mzap", R.mipmap.icon_mzap);
        map.put("icon_jrcd", R.mipmap.icon_jrcd);
        map.put("icon_dblb", R.mipmap.icon_dblb);
        map.put("icon_djth", R.mipmap.icon_djth);

        //OA图标
        map.put("icon_pending_1", R.mipmap.icon_pending_1);
        map.put("icon_worked_1", R.mipmap.icon_worked_1);
        map.put("icon_file_1", R.mipmap.icon_file_1);
        map.put("icon_mail_1", R.mipmap.icon_mail_1);
        map.put("icon_notice_1", R.mipmap.icon_notice_1);
        map.put("icon_publication_1", R.mipmap.icon_publication_1);
        map.put("icon_fileinner_1", R.mipmap.icon_fileinner_1);
        map.put("icon_publicationinner_1", R.mipmap.icon_publicationinner_1);
        map.put("icon_supervision_1", R.mipmap.icon_supervision_1);
        map.put("icon_addressbook_1", R.mipmap.icon_addressbook_1);
        map.put("icon_infopublish_1", R.mipmap.icon_infopublish_1);
        map.put("icon_contribution_1", R.mipmap.icon_contribution_1);
        map.put("icon_sms_1", R.mipmap.icon_sms_1);
        map.put("icon_meetingnotice_1", R.mipmap.icon_meetingnotice_1);
        map.put("icon_meetingroom_1", R.mipmap.icon_meetingroom_1);
        map.put("icon_assets_1", R.mipmap.icon_assets_1);
        map.put("icon_officesupplies_1", R.mipmap.icon_officesupplies_1);
        map.put("icon_car_1", R.mipmap.icon_car_1);
        map.put("icon_holiday_1", R.mipmap.icon_holiday_1);
        map.put("icon_schedule_1", R.mipmap.icon_schedule_1);
        map.put("icon_book_1", R.mipmap.icon_book_1);
        map.put("icon_bbs_1", R.mipmap.icon_bbs_1);

        map.put("icon_pending_2", R.mipmap.icon_pending_2);
        map.put("icon_worked_2", R.mipmap.icon_worked_2);
        map.put("icon_file_2", R.mipmap.icon_file_2);
        map.put("icon_mail_2", R.mipmap.icon_mail_2);
        map.put("icon_notice_2", R.mipmap.icon_notice_2);
        map.put("icon_publication_2", R.mipmap.icon_publication_2);
        map.put("icon_fileinner_2", R.mipmap.icon_fileinner_2);
        map.put("icon_publicationinner_2", R.mipmap.icon_publicationinner_2);
        map.put("icon_supervision_2", R.mipmap.icon_supervision_2);
        map.put("icon_addressbook_2", R.mipmap.icon_addressbook_2);
        map.put("icon_infopublish_2", R.mipmap.icon_infopublish_2);
        map.put("icon_contribution_2", R.mipmap.icon_contribution_2);
        map.put("icon_sms_2", R.mipmap.icon_sms_2);
        map.put("icon_meetingnotice_2", R.mipmap.icon_meetingnotice_2);
        map.put("icon_meetingroom_2", R.mipmap.icon_meetingroom_2);
        map.put("icon_assets_2", R.mipmap.icon_assets_2);
        map.put("icon_officesupplies_2", R.mipmap.icon_officesupplies_2);
        map.put("icon_car_2", R.mipmap.icon_car_2);
        map.put("icon_holiday_2", R.mipmap.icon_holiday_2);
        map.put("icon_schedule_2", R.mipmap.icon_schedule_2);
        map.put("icon_book_2", R.mipmap.icon_book_2);
        map.put("icon_bbs_2", R.mipmap.icon_bbs_2);

        //会议
        map.put("icon_number", R.mipmap.icon_number);
        map.put("icon_start_time", R.mipmap.icon_start_time);
        map.put("icon_end_time", R.mipmap.icon_end_time);
        map.put("icon_location_addr", R.mipmap.icon_location_addr);
        map.put("icon_map", R.mipmap.icon_map);
        map.put("icon_activity_logo",R.mipmap.icon_activity_logo);
        map.put("icon_share", R.mipmap.icon_share);

        //地图
        map.put("map_icon", R.mipmap.map_icon);
        // Here the key and resource differ: "map_back" gives back_green and "icon_search" gives
        // black_search.
        map.put("map_back", R.mipmap.back_green);
        map.put("icon_search", R.mipmap.black_search);

        //公共
        map.put("icon_green_back", R.mipmap.icon_green_back);
        map.put("icon_public",R.mipmap.icon_public);
        map.put("icon_question",R.mipmap.icon_question);
        map.put("icon_function",R.mipmap.icon_function);
        map.put("icon_location_white",R.mipmap.icon_location_white);
        map.put("icon_publish_message",R.mipmap.icon_publish_message);
        map.put("icon_white_back",R.mipmap.icon_white_back);
        map.put("icon_white_scan", R.mipmap.icon_white_scan);//扫一扫

        //我的
        map.put("hwxx01", R.mipmap.hwxx01); //会务信息未读
        map.put("hwxx02", R.mipmap.hwxx02);//会务信息已读
        map.put("mtjj01", R.mipmap.mtjj01);//会议通知未读
        map.put("mtjj02", R.mipmap.mtjj02);//会议通知已读
        map.put("txl01", R.mipmap.txl01);//通讯录未读
        map.put("txl02", R.mipmap.txl02);//通讯录已读
        map.put("grzx01", R.mipmap.grzx01);//个人中心未读
        map.put("grzx02", R.mipmap.grzx02);//个人中心已读

        //新的协同图标
        map.put("dbfc", R.mipmap.dbfc);
        map.put("dhjb", R.mipmap.dhjb);
        map.put("dhzc", R.mipmap.dhzc);
        map.put("dxqf", R.mipmap.dxqf);
        map.put("fwbz", R.mipmap.fwbz);
        map.put("grxx", R.mipmap.grxx);
        map.put("hdjl", R.mipmap.hdjl);
        map.put("hwzn", R.mipmap.hwzn);
        map.put("hyzl", R.mipmap.hyzl);

        //会议助手用到的图标
        map.put("hyzn_bgdh", R.mipmap.hyzn_bgdh);
        map.put("hyzn_ccap", R.mipmap.hyzn_ccap);
        map.put("hyzn_dhrc", R.mipmap.hyzn_dhrc);
        map.put("hyzn_dhyc", R.mipmap.hyzn_dhyc);
        map.put("hyzn_dhzc", R.mipmap.hyzn_dhzc);
        map.put("hyzn_fcsj", R.mipmap.hyzn_fcsj);
        map.put("hyzn_hyap", R.mipmap.hyzn_hyap);
        map.put("hyzn_hyxz", R.mipmap.hyzn_hyxz);
        map.put("hyzn_jcdd", R.mipmap.hyzn_jcdd);
        map.put("hyzn_lxb", R.mipmap.hyzn_lxb);
        map.put("hyzn_zxsj", R.mipmap.hyzn_zxsj);
        // "tzgg" has no prefix and is a separate key from "icon_tzgg", each with its own resource.
        map.put("tzgg", R.mipmap.tzgg);

        map.put("bg_index_username", R.mipmap.bg_index_username);
        map.put("bg_index_red_username", R.mipmap.bg_index_red_username);
        map.put("newuncheck", R.mipmap.newuncheck);
        map.put("newcheck", R.mipmap.newcheck);
        map.put("icon_scan_red",R.mipmap.icon_scan_red);

        //传声
        map.put("csmk", R.mipmap.icon_csmk);
        //微信
        map.put("icon_title", R.mipmap.icon_wx_title);
        // Renamed again: "csmk" gives icon_csmk, "icon_title" gives icon_wx_title and "icon_user"
        // gives icon_wx_user.
        map.put("icon_user", R.mipmap.icon_wx_user);

        //新首页背景图
        map.put("icon_bac_green", R.mipmap.icon_green_item);
        map.put("icon_bac_yellow", R.mipmap.icon_yellow_item);
        map.put("icon_bac_blue", R.mipmap.icon_blue_item);
        map.put("icon_bac_red", R.mipmap.icon_red_item);

        //滚动条点击跳转图标
        map.put("ic_function",R.mipmap.ic_function);
        map.put("icon_headpiece", R.mipmap.icon_headpiece);
        map.put("ic_more", R.mipmap.ic_more);
        //扫一扫
        map.put("jzdj_scan_blue",R.mipmap.jzdj_scan_blue);
        //签到点赞
        map.put("icon_likes",R.mipmap.icon_likes);
        map.put("icon_liked",R.mipmap.icon_liked);


        // Entries are only added here; nothing in the class removes them.
        map.put("icon_back",R.mipmap.icon_back);

    }

    /**
     * Checks containsKey before get so an unknown name never unboxes a null Integer; a null key,
     * or the string "null" that String.valueOf(null) yields in the adapters, also falls through.
     */
    public  int getMapV(String key) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        // Fallback for any unregistered name: getMapV("gwcl") gives R.mipmap.icon_xxdt, while
        // getMapV("abc") gives R.mipmap.icon_fmr.
        return R.mipmap.icon_fmr;
    }
}
