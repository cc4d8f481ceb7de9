/*
 * Holds a paged album listing. It has a message and a state, then one Data object with the total
 * count, the current page, the page count and a list of userAlbum records.
 */
package com.evterel.fragment.me.myhuace.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyXiangCeEntity implements Serializable {
    public String message;
    public String state;
    public com.evterel.fragment.me.myhuace.entity.MyXiangCeEntity.Data data;

    public class Data{
        public int count;
        public int page;
        public int pageCount;
        public ArrayList<com.evterel.fragment.me.myhuace.entity.MyXiangCeEntity.Data.userAlbum> userAlbums;

        public class userAlbum{
            public String albumId;
            public String title;
            public String describe;
            /**
             * This is a String, unlike the int paging counters, so it must be parsed before doing
             * arithmetic with it.
             */
            public String photoCount;
            public String coverUrl;
            public String layoutId;
            public String state;

        }
    }
}
