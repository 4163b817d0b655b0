/*
 * Maps validation keys to regular expressions and tests strings against them, and maps ethnic
 * group and gender text from ID card scans to two-digit codes. getRegular picks a pattern by key.
 * isMatch does the actual test and is shared by isIDCard18, which uses the REGEX_IDCARD18
 * constant, and isPhone, which looks up the isPhoneNumber pattern. getScanReslutId dispatches to
 * getEthnic or getgGender by key. Every method is static and none keeps state.
 */
package com.example.risenstapp.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 正则匹配
 */

public class RegularExpressionUtil {

    // 18位身份证号码
    public static final String REGEX_IDCARD18 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$";

    /**
     * 获取正则
     * @param key
     * @return
     */
    public static String getRegular(String key) {
        // Unknown keys fall through every branch and return null. Each comparison calls equals on
        // the literal, so a null key also returns null instead of throwing.
        String regular = null;
        if ("isNotEmpty".equals(key)) {
            regular = "";
        } else if ("isPhoneNumber".equals(key)) {
            // Eleven digits in all: a two-digit prefix from the listed 13x to 19x ranges plus
            // eight more digits. A number starting 138 followed by eight digits passes, while one
            // starting 128 fails on the prefix.
            regular = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-8])|(17[0-8])|(18[0-9])|(19[0-8]))\\d{8}$";
        } else if ("isEmail".equals(key)) {
            regular = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        } else if ("isIDNumber".equals(key)) {
            // Same text as REGEX_IDCARD18. It needs a non-zero first digit, five more digits, a
            // four-digit year starting 1 to 9, a month and day, three digits and a final digit or
            // X/x, which is 18 characters in all.
            regular = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$";
        } else if ("isPlateNumber".equals(key)) {
            regular = "^[\\u4e00-\\u9fff]{1}[a-zA-Z]{1}[-][a-zA-Z_0-9]{4}[a-zA-Z_0-9_\\u4e00-\\u9fff]$";
        } else if ("isLetter".equals(key)) {
            regular = "[A-Za-z\\.\\*\\)\\(\\+\\$\\[\\?\\\\\\^\\{\\|\\]\\}%%%@'\",\u3002\u2018\u3001-\u3010\u3011\u00B7!_\u2014\u2014=:;\uFF1B<>\u300A\u300B\u2018\u2019\u201C\u201D!#~]+";
        } else if ("isChinese".equals(key)) {
            regular = "[\\u4e00-\\u9fa5]";
        } else if ("isNumber".equals(key)) {
            regular = "^[0-9]*$";
        } else if ("isPostCode".equals(key)) {
            // Has no anchors, but isMatch uses Pattern.matches, which needs the whole input to
            // match. Through isMatch it therefore accepts exactly six digits not starting with 0.
            regular = "[1-9]\\d{5}(?!\\d)";
        } else if ("isDate".equals(key)) {
            // Accepts yyyy-MM-dd. Days 01 to 28 are allowed in every month, 29 and 30 in every
            // month but February, and 31 only in 01, 03, 05, 07, 08, 10 and 12. 02-29 is allowed
            // only in leap years: 2000-02-29 matches through the century branch, while 1900-02-29
            // matches neither branch.
            regular = "^(?:(?!0000)[0-9]{4}-(?:(?:0[1-9]|1[0-2])-(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])-(?:29|30)|(?:0[13578]|1[02])-31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)-02-29)$";
        } else if ("isIPAddress".equals(key)) {
            regular = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        }
        return regular;
    }

    /**
     * 身份证识别-获取 民族 性别 id
     * @param key
     * @param value
     * @return
     */
    public static String getScanReslutId(String key, String value) {
        // Any key other than "ethnic" or "gender", null included, returns null.
        String id = null;
        if ("ethnic".equals(key)) {
            id = getEthnic(value);
        } else if ("gender".equals(key)) {
            id = getgGender(value);
        }
        return id;
    }

    public static String getEthnic(String ethnic) {
        // Starts at "47", so a name missing from the list, or null, returns "47". Names must match
        // exactly: "汉" gives "01", but "汉族" falls through to the default.
        String id = "47";
        if ("汉".equals(ethnic)) {
            id = "01";
        } else if ("蒙古".equals(ethnic)) {
            id = "02";
        } else if ("回".equals(ethnic)) {
            id = "03";
        } else if ("藏".equals(ethnic)) {
            id = "04";
        } else if ("维吾尔".equals(ethnic)) {
            id = "05";
        } else if ("苗".equals(ethnic)) {
            id = "06";
        } else if ("彝".equals(ethnic)) {
            id = "07";
        } else if ("壮".equals(ethnic)) {
            id = "08";
        } else if ("布依".equals(ethnic)) {
            id = "09";
        } else if ("朝鲜".equals(ethnic)) {
            id = "10";
        } else if ("满".equals(ethnic)) {
            id = "11";
        } else if ("侗".equals(ethnic)) {
            id = "12";
        } else if ("瑶".equals(ethnic)) {
            id = "13";
        } else if ("白".equals(ethnic)) {
            id = "14";
        } else if ("土家".equals(ethnic)) {
            id = "15";
        } else if ("哈尼".equals(ethnic)) {
            id = "16";
        } else if ("哈萨克".equals(ethnic)) {
            id = "17";
        } else if ("傣".equals(ethnic)) {
            id = "18";
        } else if ("黎".equals(ethnic)) {
            id = "19";
        } else if ("傈僳".equals(ethnic)) {
            id = "20";
        } else if ("佤族".equals(ethnic)) {
            id = "21";
        } else if ("畲".equals(ethnic)) {
            id = "22";
        } else if ("高山".equals(ethnic)) {
            id = "23";
        } else if ("拉祜".equals(ethnic)) {
            id = "24";
        } else if ("水".equals(ethnic)) {
            id = "25";
        } else if ("东乡".equals(ethnic)) {
            id = "26";
        } else if ("纳西".equals(ethnic)) {
            id = "27";
        } else if ("景颇".equals(ethnic)) {
            id = "28";
        } else if ("柯尔克孜".equals(ethnic)) {
            id = "29";
        } else if ("土".equals(ethnic)) {
            id = "30";
        } else if ("达斡尔".equals(ethnic)) {
            id = "31";
        } else if ("仫佬".equals(ethnic)) {
            id = "32";
        } else if ("羌".equals(ethnic)) {
            id = "33";
        } else if ("布朗".equals(ethnic)) {
            id = "34";
        } else if ("撒拉".equals(ethnic)) {
            id = "35";
        } else if ("毛南".equals(ethnic)) {
            id = "36";
        } else if ("仡佬".equals(ethnic)) {
            id = "37";
        } else if ("锡伯".equals(ethnic)) {
            id = "38";
        } else if ("阿昌".equals(ethnic)) {
            id = "39";
        } else if ("普米".equals(ethnic)) {
            id = "40";
        } else if ("塔吉克".equals(ethnic)) {
            id = "41";
        } else if ("怒".equals(ethnic)) {
            id = "42";
        } else if ("乌孜别克".equals(ethnic)) {
            id = "43";
        } else if ("鄂温克".equals(ethnic)) {
            id = "45";
        } else if ("德昂".equals(ethnic)) {
            id = "46";
        } else if ("保安".equals(ethnic)) {
            id = "47";
        } else if ("裕固".equals(ethnic)) {
            id = "48";
        } else if ("京".equals(ethnic)) {
            id = "49";
        } else if ("塔塔尔".equals(ethnic)) {
            id = "50";
        } else if ("独龙".equals(ethnic)) {
            id = "51";
        } else if ("鄂伦春".equals(ethnic)) {
            id = "52";
        } else if ("赫哲族".equals(ethnic)) {
            id = "53";
        } else if ("门巴".equals(ethnic)) {
            id = "54";
        } else if ("珞巴".equals(ethnic)) {
            id = "55";
        } else if ("基诺".equals(ethnic)) {
            id = "56";
        } else if ("外国血统".equals(ethnic)) {
            id = "58";
        } else if ("穿青人".equals(ethnic)) {
            id = "59";
        } else if ("其它".equals(ethnic)) {
            id = "91";
        }
        return id;
    }

    public static String getgGender(String gender) {
        // Only the exact strings 男 and 女 map to "01" and "02". Anything else, null included, keeps
        // "03".
        String id = "03";
        if ("男".equals(gender)) {
            id = "01";
        } else if ("女".equals(gender)) {
            id = "02";
        }
        return id;
    }

    // 是否是身份证
    public static boolean isIDCard18(String str) {
        return isMatch(REGEX_IDCARD18, str);
    }

    // 是否是电话
    public static boolean isPhone(String str) {
        return isMatch(getRegular("isPhoneNumber"), str);
    }

    // 是否匹配
    public static boolean isMatch(String regex, String str) {
        // TextUtils.isEmpty turns null or "" into false before Pattern.matches runs, so the regex
        // never sees null. Pattern.matches compiles the regex on every call and requires the whole
        // of str to match, not just part of it.
        return !(TextUtils.isEmpty(str)) && Pattern.matches(regex, str);
    }

}
