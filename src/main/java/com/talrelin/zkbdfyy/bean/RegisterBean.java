/*
 * Gson target that keeps only the reply's status string.
 */
package com.talrelin.zkbdfyy.bean;

public class RegisterBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
