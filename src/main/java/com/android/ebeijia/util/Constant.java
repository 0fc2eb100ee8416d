package com.android.ebeijia.util;

/**
 * Request keys and the server's method names. SERVER is the server's base address: set it, or
 * the system property "sxjxf.server", to point the app at another server.
 */
public class Constant {
    /**
     * Read once when the class loads. Every request URL is SERVER followed by the method name, so
     * SERVER must end with a slash.
     */
    public static String SERVER = System.getProperty("sxjxf.server", "http://127.0.0.1:8080/");

    public static final String MOBILE = "mobile";
    public static final String IDCARDNO = "idCardNo";
    public static final String BANKACCOUNTNO = "bankAccountNo";
    public static final String PWD = "pwd";
    public static final String userInfo = "userInfo";
    public static final String other = "other";

    /**
     * Method names are appended to SERVER as the last path segment.
     */
    public static final String method_login = "login";
    public static final String method_register = "register";
    public static final String method_forget_pwd = "forget_pwd";
    public static final String method_perfectInfo = "perfectInfo";
    public static final String method_modifyBankCard = "modifyBankCard";
    public static final String method_newsList = "newsList";
    public static final String method_queryAccountAmt = "queryAccountAmt";
    public static final String method_check_version = "check_version";
    public static final String method_orderList = "orderList";
    public static final String method_logout = "logout";
    public static final String method_pay = "pay";
    public static final String ONLINETUITION = "tuition";
}
