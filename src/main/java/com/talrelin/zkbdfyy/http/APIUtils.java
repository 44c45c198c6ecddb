/*
 * Server endpoint addresses for the app's HTTP calls, each a handler name appended to one base
 * path; the online-chat address is absolute.
 */
package com.talrelin.zkbdfyy.http;

/**
 * 接口地址
 */
public class APIUtils {
    /**
     * Read once at class load from the zkbdfyy.web_path system property, so later changes to that
     * property do not reach the endpoint fields below.
     */
    private static String WEB_PATH = System.getProperty("zkbdfyy.web_path", "http://app.example/API/v1/");
    public static String GET_CODE = WEB_PATH+"GetMobileCode.ashx";
    public static String FIND = WEB_PATH+"GetTopicInfo.ashx";
    public static String SORT = WEB_PATH+"ForumChann.ashx";
    public static String Registered = WEB_PATH+"Registered.ashx";
    public static String REGISTERED_PASSWORD = WEB_PATH+"RetrievePassword.ashx";
    public static String LOGIN = WEB_PATH+"MembersLogin.ashx";
    public static String USER_INFO = WEB_PATH+"UserInfo.ashx";
    public static String SELECT = WEB_PATH+"search.ashx";
    public static String UPDATE_IMG = WEB_PATH+"Headportrait.ashx";
    public static String FEEDBACK = WEB_PATH+"userFeedback.ashx";
    public static String ASK_ON_LINE = "http://dzt.zoosnet.net/lr/chatpre.aspx?id=YOUR_CHAT_ID&e=androidapp_bdf&r=androidapp_bdf&p=androidapp_bdf";
}
