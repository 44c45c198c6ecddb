/*
 * Small helpers: opening a URL in whatever app handles ACTION_VIEW, formatting epoch milliseconds
 * as a date, and checking the shape of a mobile number.
 */
package com.talrelin.zkbdfyy.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Myutils {
    /**
     * 用浏览器打开网址
     */
    public static void jumpChrom(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 毫秒数转为yyyy-MM-dd
     */
    public static String getTime(String millis) {
        // A non-numeric string throws NumberFormatException; the date is computed in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }

    /**
     * 11位且以1开头的手机号
     */
    public static boolean isMobile(String mobile) {
        return mobile.matches("^1\\d{10}$");
    }
}
