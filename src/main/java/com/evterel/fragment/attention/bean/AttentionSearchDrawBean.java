/*
 * Gson target for an album search reply. It holds a state and message plus a list of album
 * records. Each record carries counters, a creation time broken into separate fields, and a
 * summary of its owner's profile.
 */
package com.evterel.fragment.attention.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class and every nested level implement Serializable, so the whole parsed tree is
 * serializable.
 */
public class AttentionSearchDrawBean implements Serializable {

    public String state;
    public String message;
    public List<Data> data;

    public class Data implements Serializable {

        public int albumId;
        public String userId;
        public String title;
        public String subtitle;
        public String coverPath;
        public int picturePages;
        public String describe;
        public String showFlag;
        public int focusCount;
        public int collectCount;
        public int browseCount;
        public CreateTime createTime;
        public UserCoreInfo userCoreInfo;
        /**
         * The list type is raw, so Gson picks each element's Java type from the JSON itself.
         */
        public List label;

        /**
         * Each time part is a separate field, and time is the only long one.
         */
        public class CreateTime implements Serializable {

            public int date;
            public int day;
            public int hours;
            public int minutes;
            public int month;
            public int seconds;
            public long time;
            public int timezoneOffset;
            public int year;
            public int nanos;
        }

        public class UserCoreInfo implements Serializable {

            public String nickName;
            public String signature;
            public String portrait;
            public String userId;
        }
    }
}
