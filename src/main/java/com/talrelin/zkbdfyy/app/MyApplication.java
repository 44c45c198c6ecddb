/*
 * Process-wide Application that stores itself in a static field and builds one SharePreferenceUtil
 * when the process starts. getInstance returns null and getSpUtil has nothing until onCreate has
 * run.
 */
package com.talrelin.zkbdfyy.app;

import android.app.Application;

import com.talrelin.zkbdfyy.utils.SharePreferenceUtil;

/**
 * 全局Application，持有共用的SharePreferenceUtil
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private SharePreferenceUtil spUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 与LoginActivity写入的是同一个文件
        spUtil = new SharePreferenceUtil(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public SharePreferenceUtil getSpUtil() {
        return spUtil;
    }
}
