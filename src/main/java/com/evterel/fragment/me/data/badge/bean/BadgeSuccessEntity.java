/*
 * Mirrors a response whose data part carries only the integer IFVCount.
 */
package com.evterel.fragment.me.data.badge.bean;

public class BadgeSuccessEntity {

    public String state;
    public String message;

    public Data data;
    public String desc;

    public class Data {
        public int IFVCount;
    }
}
