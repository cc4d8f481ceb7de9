/*
 * Mirrors a response with state, message and desc strings plus one nested data record whose
 * creation time sits in its own object.
 */
package com.evterel.fragment.me.data.badge.bean;

import java.io.Serializable;

public class BadgeMessageEntity implements Serializable {

    public String state;
    public String message;

    public Data data;
    public String desc;

    public class Data {
        public String recomMessId;
        public String content;

        public CreateTime createTime;
        public int number;
        public String realName;

        public class CreateTime {
            public String time;

        }
    }
}
