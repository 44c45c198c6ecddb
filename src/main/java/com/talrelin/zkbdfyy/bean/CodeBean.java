/*
 * Gson target for a reply carrying status and info strings.
 */
package com.talrelin.zkbdfyy.bean;

public class CodeBean {
    private String status;
    private String info;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
