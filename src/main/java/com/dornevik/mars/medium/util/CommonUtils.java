/*
 * Static helpers for the soft keyboard, memory sizing, number and file-size formatting, masking of
 * phone numbers and names, URL parameters, styled price and label text, and regex checks of ID
 * card, mobile and email strings. None of them keeps state. The only calls between them are
 * getMemoryClassMbByPercent and isLowMemoryDevice, which both build on getMemoryClassMb.
 */
package com.dornevik.mars.medium.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.business.goodsDetails.widget.CenteredImageSpan;

import java.math.BigDecimal;
import java.util.Random;

public class CommonUtils {

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity) {
        if (activity != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The decor view's window token targets the whole window, so no focused view is
            // needed. A null activity is ignored.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Activity activity, View view) {
        if (activity != null && view != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            // Both a forced show and a toggle are issued before the view takes focus. A missing
            // InputMethodManager simply returns.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            view.requestFocus();
        }
    }

    public static String generateRandomId() {
        // nextInt(90000000) gives 0 to 89999999, so the result runs from 10000000 to 99999999 and
        // always has eight digits.
        return String.valueOf(new Random().nextInt(90000000) + 10000000);
    }

    public static int getMemoryBytesByPercent(int percent) {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // This is a fraction of the VM heap limit in bytes. For example, 25 percent of a 256 MB
        // maxMemory gives 67108864. The float factor limits precision.
        return (int) (maxMemory * (percent / 100.0F));
    }

    public static long getMemoryClassMb() {
        ActivityManager am =
                (ActivityManager) MarsAppLike.application().getSystemService(Context.ACTIVITY_SERVICE);
        // Apps that request a large heap use getLargeMemoryClass instead of getMemoryClass. Both
        // values are in megabytes.
        boolean isLargeHeap = (MarsAppLike.application().getApplicationInfo().flags &
                ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass;
        if (isLargeHeap) {
            memoryClass = am.getLargeMemoryClass();
        } else {
            memoryClass = am.getMemoryClass();
        }
        return memoryClass;
    }

    public static int getMemoryClassMbByPercent(int percent) {
        // Megabytes are converted to bytes before scaling. For example, a 192 MB class at 50
        // percent gives 192*1048576*0.5 = 100663296.
        return (int) ((getMemoryClassMb() * 1024 * 1024) * (percent / 100.0F));
    }

    public static boolean isLowMemoryDevice() {
        // 200 MB or less counts as low memory, judged on the class chosen by getMemoryClassMb
        // rather than on physical RAM.
        return getMemoryClassMb() <= 200;
    }

    public static String formatFileSize(long length) {
        String file_size = "";
        // Negative lengths print as 0B. Each band divides by its own unit, so 1536 gives 1.50KB
        // and 1048576 gives 1.00MB. The last branch covers everything from 1 GB upward.
        if (length < 0) {
            file_size = "0B";
        } else if (length >= 0 && length < 1024) {
            file_size = String.format("%dB", length);
        } else if (length >= 1024L && length < 1048576L)//1048576 = 1024 * 1024
        {
            file_size = String.format("%.2fKB", length * 1.0 / 1024);  //后面那个数是1024
        } else if (length >= 1048576L && length < 1073741824L)//1073741824 = 1024 * 1024 * 1024
        {
            file_size = String.format("%.2fMB", length * 1.0 / 1048576);
        } else if (length >= 1073741824L) {
            file_size = String.format("%.2fGB", length * 1.0 / 1073741824);
        }
        return file_size;
    }

    public static String formatCountWan(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            double countDouble = ((double) count) / 10000;
            try {
                // Counts of 10000 and up are shown in units of ten thousand, rounded half up to
                // one decimal, with a trailing .0 dropped. So 12345 gives 1.2万, 10000 gives 1.0
                // and then 1万, and 19999 gives 2.0 and then 2万.
                String oneDecimal = BigDecimal.valueOf(countDouble).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                if (Character.valueOf(oneDecimal.charAt(oneDecimal.length() - 1)).equals('0')) {
                    return BigDecimal.valueOf(countDouble).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "万";
                }
                return oneDecimal + "万";
            } catch (Throwable e) {
                // Any failure while formatting falls back to the plain number.
                return String.valueOf(count);
            }
        }
    }

    /**
     * 比较两个有可能为null的对象的hashCode是否相同.
     *
     * @param obj1 要比较的对象一
     * @param obj2 要比较的对象二
     * @return 两个都是null的话返回false，否则判断hashCode
     */
    public static boolean hashEquals(Object obj1, Object obj2) {
        // Null maps to 0 on the first side and -1 on the second, so two nulls compare unequal. A
        // null obj1 still matches an obj2 whose hashCode is 0.
        int h1 = obj1 != null ? obj1.hashCode() : 0;
        int h2 = obj2 != null ? obj2.hashCode() : -1;
        return h1 == h2;
    }

    /**
     * 手机号码脱敏
     */
    public static String maskPhoneNumber(String phoneNumber) {
        String result = phoneNumber;
        if (PhoneUtil.isChinaMobileNumber(phoneNumber)) {
            // Characters at indices 3 to 6 are replaced, so 13812345678 gives 138****5678. A
            // 14-character input masks indices 6 to 9 instead. Input that fails
            // isChinaMobileNumber is returned unchanged.
            int start = 3;
            int end = 7;
            if (phoneNumber.length() == 14) {
                start = 6;
                end = 10;
            }
            result = phoneNumber.substring(0, start) + "****" + phoneNumber.substring(end);
        }
        return result;
    }

    public static String appendBannerId(String url, String bannerId) {
        // Only strings starting with http are changed. The separator depends on whether a query
        // string is already present, and bannerId is appended as given.
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        if (url.contains("?")) {
            url += "&banner_id=" + bannerId;
        } else {
            url += "?banner_id=" + bannerId;
        }
        return url;
    }

    public static String formatCountWan(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            double countDouble = ((double) count) / 10000;
            String oneDecimal = BigDecimal.valueOf(countDouble).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
            // Same rounding as the long overload, but without the catch.
            if (oneDecimal.charAt(oneDecimal.length() - 1) == '0') {
                return BigDecimal.valueOf(countDouble).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "万";
            }
            return oneDecimal + "万";
        }
    }

    /**
     * 首字符不是数字时缩小显示，其余文本加粗
     *
     * @param string String
     * @return 结果
     */
    public static CharSequence makeSmallBoldSpan(String string) {
        if (string == null) {
            return "";
        }
        if (string.isEmpty()) {
            return string;
        }
        int start = 0;
        final SpannableString spannableString = new SpannableString(string);
        // A non-digit first character is shrunk to 70 percent and left out of the bold range. For
        // example, in ¥99 the ¥ is small and 99 is bold.
        if (!Character.isDigit(string.charAt(0))) {
            float textSize = 0.7f;
            spannableString.setSpan(new RelativeSizeSpan(textSize), start, 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            start = 1;
        }
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * 价格中小数点后，金额剩下常规字号
     */

    public static CharSequence buildPriceSpan(String price, float rescale) {

        if (price == null) {
            return "";
        }
        if (price.isEmpty()) {
            return price;
        }
        int start = 0;
        int pointIndex = 0;
        // Bold covers the text before the decimal point, and from the point on the text is normal
        // weight at rescale. With no point, or a point at index 0, pointIndex becomes the last
        // index. So 128 gives a bold 12 and a scaled 8, and a single character gets no scaled
        // span.
        if (price.indexOf(".") > 0) {
            pointIndex = price.indexOf(".");
        } else {
            pointIndex = price.length() - 1;
        }

        final SpannableString spannableString = new SpannableString(price);

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, pointIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        if (pointIndex > 0) {
            //设置小数点后字符不加粗
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), pointIndex, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            //设置小数点后字符RelativeSizeSpan
            spannableString.setSpan(new RelativeSizeSpan(rescale), pointIndex, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spannableString;
    }

    /**
     * 在文本前面添加图标
     *
     * @param string   String
     * @param drawable 图标图片
     * @return 结果
     */
    public static CharSequence buildDrawablePrefixSpan(String string, Drawable drawable) {
        if (string == null) {
            return "";
        }
        if (string.isEmpty()) {
            return string;
        }
        int start = 0;
        // The drawable must be non-null and is sized to its intrinsic bounds. Its span covers the
        // first character, and the remaining text is bold.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        final SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new CenteredImageSpan(drawable), start, 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * 首字符不是数字时按比例缩小，其余文本加粗
     *
     * @param string String
     * @return 结果
     */
    public static CharSequence buildLeadingSmallSpan(String string, float rescale) {
        if (string == null) {
            return "";
        }
        if (string.isEmpty()) {
            return string;
        }
        int start = 0;
        final SpannableString spannableString = new SpannableString(string);
        // Same as makeSmallBoldSpan, except the leading non-digit is scaled by rescale instead of
        // 0.7.
        if (!Character.isDigit(string.charAt(0))) {
            spannableString.setSpan(new RelativeSizeSpan(rescale), start, 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            start = 1;
        }
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * 名称脱敏
     */
    public static String maskName(String name) {
        // The first and last characters are kept: Alice gives A**e, AB gives A*B, A gives A**, and
        // an empty name gives a single *. A null name throws NullPointerException.
        if (name.length() >= 3) {
            return name.substring(0, 1) + "**" + name.substring(name.length() - 1, name.length());
        } else if (name.length() == 2) {
            return name.substring(0, 1) + "*" + name.substring(name.length() - 1, name.length());
        } else if (name.length() == 1) {
            return name + "**";
        } else {
            return "*";
        }
    }

    /**
     * 验证身份证
     *
     * @param id 待验证身份证
     * @return true合法 false本地不合法
     */
    public static boolean isIdCard(String id) {
        // Only the format is checked: 15 digits, 18 digits, or 17 digits followed by a lowercase
        // x. An uppercase X fails, and no checksum is computed.
        if (id.matches("[0-9]{17}x") || id.matches("[0-9]{15}") ||
                id.matches("[0-9]{18}")) {
            return true;
        }
        return false;
    }

    /**
     * 验证手机号
     *
     * @param mobileNumber 待验证手机号
     * @return true合法 false本地不合法
     */
    public static boolean isMobileNumber(String mobileNumber) {
        // The second pattern accepts any 11 digits, so any non-empty 11-digit string passes
        // whatever its prefix.
        if (!TextUtils.isEmpty(mobileNumber) && (mobileNumber.matches(
                "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147,145))\\d{8}$") ||
                mobileNumber.matches("^\\d{11}$"))) {
            return true;
        }
        return false;
    }

    /**
     * 验证邮箱
     *
     * @param email 待验证邮箱
     * @return true合法 false本地不合法
     */
    public static boolean isEmail(String email) {
        // Both the local part and the domain must begin and end with a letter or digit, and the
        // domain must end in a dot and a run of letters. email itself must not be null, since
        // matches is called on it.
        String pattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        if (TextUtils.isEmpty(pattern)) {
            return false;
        }
        return email.matches(pattern);
    }
}
