/*
 * Thin wrappers over Log.e, using the fixed tag "zkbdfyy" unless a tag is given.
 */
package com.talrelin.zkbdfyy.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {
    private static final String TAG = "zkbdfyy";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
