/*
 * Holds one tab's data: a class, an int named titleImg and a title. The constructor sets all
 * three, and each can be read and replaced through its getter and setter pair. No value is
 * checked.
 */
package com.talrelin.zkbdfyy.bean;

public class HostTab {
    private Class fragment;
    private int titleImg;
    private String title;

    public HostTab(Class fragment, int titleImg, String title) {
        this.fragment = fragment;
        this.titleImg = titleImg;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(int titleImg) {
        this.titleImg = titleImg;
    }

    public Class getFragment() {
        return fragment;
    }

    public void setFragment(Class fragment) {
        this.fragment = fragment;
    }
}
