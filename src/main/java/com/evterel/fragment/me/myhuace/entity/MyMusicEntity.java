/*
 * Holds a reply's message and state plus a list of Data entries, each a music track's id, name,
 * class and URL.
 */
package com.evterel.fragment.me.myhuace.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyMusicEntity implements Serializable {
    public String message;
    public String state;
    public ArrayList<com.evterel.fragment.me.myhuace.entity.MyMusicEntity.Data> data;

    public class Data{
        public String musicId;
        public String musicName;
        public String musicClass;
        public String musicUrl;
        /**
         * This is the only field with a default; it starts false on every new Data entry.
         */
        public boolean isSelected=false;

    }
}
