/*
 * Checks strings as email addresses or mainland mobile numbers, with null always rejected, and
 * formats the current time.
 */
package com.dt.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 输入校验与日期工具
 */
public class Utils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * 中国大陆 11 位手机号，以 1 开头
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm
     */
    public static String getCurrentDate() {
        // SimpleDateFormat is not thread-safe, so each call builds its own; it uses the default
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(new Date());
    }
}
