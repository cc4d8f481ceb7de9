/*
 * Serializable holder for a reply with message, state and nested payment-order fields.
 */
package com.evterel.fragment.me.account;

import java.io.Serializable;

/**
 * 获取微信订单对应的JSON实体类
 */

public class getWxDetailBean implements Serializable {

    public String message;
    public String state;
    public Data data;

    /**
     * Non-static inner class, so each instance belongs to an outer instance.
     */
    public class Data implements Serializable {
        public String return_code;
        public String sign;
        public String noncestr;
        public String timestamp;
        public String prepayid;
        public String appId;
        public String partnerid;
    }
}
