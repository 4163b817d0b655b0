/*
 * Holds string helpers used while parsing configuration: an emptiness test that also treats the
 * literal "null" as empty, extraction of binding keys such as [ds.key], a JSON validity check, a
 * mobile-number shape check, and splitting the arguments of an onClick expression.
 */
package com.example.risenstapp.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * 字符串工具：配置绑定 [ds.key] 的解析、点击事件参数的拆分等
 */
public class StringUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String[] PREFIXES = {"ds.", "this.", "app."};

    /**
     * null、""、"null" 都算空
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty. " null " does not, because the "null" comparison
        // uses the untrimmed string.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /**
     * null 转为 ""
     */
    public static String getString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 是否为 [ds.key]、ds.[key]、[this.key]、app.key 这类绑定
     */
    public static boolean hasConfigKey(String value) {
        // This relies on getConfigKey returning its input unchanged when it is not a binding. For
        // example "abc" gives "abc", so the result is false; "[ds.abc]" gives "abc", so it is
        // true.
        return value != null && !getConfigKey(value).equals(value);
    }

    /**
     * 取绑定的key：[ds.key]、ds.[key]、[this.key]、[app.key] 得 key；不是绑定时原样返回，null 得 ""
     */
    public static String getConfigKey(String value) {
        if (value == null) {
            return "";
        }
        // Brackets are stripped both before and after the prefix, so both forms work. "[ds.name]"
        // becomes "ds.name" and then "name". "ds.[name]" keeps its brackets in the first pass,
        // becomes "[name]" after the prefix, and then "name".
        String key = stripBrackets(value.trim());
        for (String prefix : PREFIXES) {
            if (key.startsWith(prefix)) {
                return stripBrackets(key.substring(prefix.length()));
            }
        }
        // A bracketed value without a prefix, such as "[abc]", gives "abc" and so counts as a
        // binding. Otherwise the untrimmed original is returned, which keeps the equals() check in
        // hasConfigKey false.
        return key.equals(value.trim()) ? value : key;
    }

    private static String stripBrackets(String str) {
        if (str.startsWith("[") && str.endsWith("]")) {
            return str.substring(1, str.length() - 1);
        }
        return str;
    }

    /**
     * 返回 "0" 表示不是可用的json，否则返回 "1"
     */
    public static String judgeJson(String json) {
        if (isEmpty(json)) {
            return "0";
        }
        String str = json.trim();
        try {
            // Only a leading "[" selects JSONArray; everything else must parse as an object, so a
            // bare string or number gives "0".
            if (str.startsWith("[")) {
                new JSONArray(str);
            } else {
                new JSONObject(str);
            }
            return "1";
        } catch (JSONException e) {
            return "0";
        }
    }

    public static boolean isMobileNum(String mobile) {
        // After trimming, the value must be 11 digits that start with 1 and have 3 to 9 as the
        // second digit.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 取点击事件括号中的参数：去掉单引号，有逗号时按逗号拆分，否则按 "]," 拆分；
     * 空串或null得到只含 "" 的数组，格式错误得到空数组
     */
    public static String[] subTxtArray(String onClickMenus) {
        // String.valueOf turns null into "null", so null and "" both take this branch. Splitting
        // "" gives a one-element array holding "".
        if ("".equals(String.valueOf(onClickMenus)) | "null".equals(String.valueOf(onClickMenus))) {
            return "".split("],");
        }
        try {
            String str = onClickMenus.replaceAll("'", "");
            // This keeps the text between the first "(" and the last ")"; for example "f('a','b')"
            // becomes "a,b". Without a ")" the substring end is -1, which throws, and the catch
            // returns an empty array.
            str = str.substring(str.indexOf("(") + 1, str.lastIndexOf(")"));
            // The comma test looks at the original input, not at the extracted argument text.
            if (onClickMenus.indexOf(",") != -1) {
                return str.split(",");
            }
            return str.split("],");
        } catch (Exception e) {
            e.printStackTrace();
            return new String[0];
        }
    }
}
