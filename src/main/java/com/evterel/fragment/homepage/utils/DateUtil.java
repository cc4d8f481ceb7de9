package com.evterel.fragment.homepage.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳 (毫秒) 转成日期文字
 */
public class DateUtil {

    public static String getDay(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
