/*
 * Nested Serializable holder with no logic. The bean keeps message, state and one Data. Data
 * carries text fields, ids, int counters (clicks, likes, comments) and a nested PublishTime that
 * splits one moment into int parts plus a time value. Every field is public and is set from
 * outside.
 */
package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;

public class ArtCircleDetailBean implements Serializable {

    public String message;
    public String state;
    public Data data;

    public class Data implements Serializable{
        public String blogPath;
        public String userId;
        public String nickName;
        public String identity;
        public String hobbies;
        public String signature;
        public String portrait;
        public String content;
        public PublishTime publishTime;
        public String type;
        public String like;
        public int clicks;
        public int likes;
        public int comments;
        public String relation;
        public int blogId;

        public class PublishTime implements Serializable{
            public int minutes;
            /**
             * Boxed Long, so it can stay null, while the int fields beside it default to 0.
             */
            public Long time;
            public int seconds;
            public int month;
            public int hours;
            public int date;
            public int nanos;
            public int timezoneOffset;
            public int day;
            public int year;
        }
    }
}
