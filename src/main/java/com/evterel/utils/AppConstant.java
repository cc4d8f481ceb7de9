/*
 * Holds a single public, static, non-final application ID string.
 */
package com.evterel.utils;

public class AppConstant {

    /**
        申請的AppID、平臺
     */
    public static String APP_ID ="YOUR_APP_ID";
}
