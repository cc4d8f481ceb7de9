/*
 * Gson target for payment status replies: a state and message plus nested data holding totalFee,
 * phoneNumber and content as strings.
 */
package com.evterel.fragment.me.account;

import java.io.Serializable;

@SuppressWarnings("all")
public class PaySuccessBean implements Serializable{

    public String state;
    public String message;
    public Data data;

    public class Data implements Serializable{

        public String totalFee;
        public String phoneNumber;
        public String content;
    }
}
