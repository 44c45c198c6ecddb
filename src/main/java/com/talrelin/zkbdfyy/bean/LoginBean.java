/*
 * Gson fills info by field name; other keys in the reply are ignored.
 */
package com.talrelin.zkbdfyy.bean;

/**
 * 登录返回，info为token
 */
public class LoginBean {
    private String info;

    public String getInfo() {
        return info;
    }
}
