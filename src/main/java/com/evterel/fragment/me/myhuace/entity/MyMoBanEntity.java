/*
 * Holds a reply's message and state plus a list of Data entries, each a layout's id, name and
 * cover image URL.
 */
package com.evterel.fragment.me.myhuace.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyMoBanEntity implements Serializable {
    public String message;
    public String state;
    public ArrayList<com.evterel.fragment.me.myhuace.entity.MyMoBanEntity.Data> data;

    public class Data{
        public String layoutId;
        public String layoutName;
        public String coverUrl;

    }
}
