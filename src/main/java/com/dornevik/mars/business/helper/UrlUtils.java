package com.dornevik.mars.business.helper;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dornevik.mars.medium.util.StringUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * url工具类
 */
public class UrlUtils {

    private static final String TAG = "k";

    /**
     * 为url增加参数，如果参数已经存在，则不处理；
     * 如果参数不存在，则增加.
     */
    public static String appendParamIfAbsent(String url, String key, String value) {
        // An empty url yields "". An empty key or value leaves the url unchanged.
        if (StringUtil.isEmpty((CharSequence) url)) {
            return "";
        }
        if (StringUtil.isEmpty((CharSequence) key) || StringUtil.isEmpty((CharSequence) value)) {
            return url;
        }
        int paramStart = url.indexOf("?");
        if (-1 == paramStart) {
            // url没有参数
            return url + "?" + key + "=" + value;
        } else {
            if (!hasParam(url, key)) {
                // 参数列表中没有当前参数
                return url + "&" + key + "=" + value;
            } else {
                // 参数列表中已经有了当前参数，直接原样返回
                return url;
            }
        }
    }

    /**
     * Replaces the value if the query already has a "key=" parameter. Otherwise it appends with "?" or
     * "&", depending on whether a query already exists. An empty url is returned unchanged.
     */
    public static String addOrReplaceParam(String url, String key, String value){
        if (TextUtils.isEmpty(url)||hasParam(url, key)){
            return replaceParamValue(url,key,value);
        }
        StringBuilder append = new StringBuilder();
        if (url.contains("?")){
            append.append("&");
        }else{
            append.append("?");
        }
        append.append(key);
        append.append("=");
        append.append(value);
        return url+append.toString();
    }

    /**
     * Each entry with a non-null value goes through addOrReplaceParam in iteration order. A null object returns the url
     * unchanged.
     */
    public static String appendJsonParams(String url, JSONObject jsonObject) {
        if(jsonObject != null) {
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                url = addOrReplaceParam(url, entry.getKey(), entry.getValue().toString());
            }
            Log.e("UrlUtils",url);
        }
        return url;
    }

    /**
     * Replaces every "key=..." up to the next '&'. For example, "a?x=1&y=2" with key x and value 3
     * gives "a?x=3&y=2". An empty replacement leaves the url unchanged, so a value cannot be
     * cleared here.
     */
    public static String replaceParamValue(String original, String key, String replaceValue){
        if (TextUtils.isEmpty(original)||TextUtils.isEmpty(replaceValue)){
            return original;
        }
        // 替换值按字面处理，避免 $ 或 \ 被当作分组引用
        return original.replaceAll("(?<=[?&])" + Pattern.quote(key) + "=[^&]*", Matcher.quoteReplacement(key+"="+replaceValue));
    }

    private static boolean hasParam(String url, String key) {
        int paramStart = url.indexOf("?");
        if (-1 == paramStart) {
            return false;
        }
        String query = "&" + url.substring(paramStart + 1);
        return query.contains("&" + key + "=");
    }
}
