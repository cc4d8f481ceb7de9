/*
 * Gson target for the create-order reply: state, message, and a nested data object holding
 * orderId, totalPrice and createTime, all as strings.
 */
package com.evterel.fragment.me.account;

import java.io.Serializable;

public class RechargeOrderBean implements Serializable {

    public String state;
    public String message;
    public Data data;

    public class Data implements Serializable{

        public String orderId;
        public String totalPrice;
        public String createTime;
    }


}
