/*
 * Maps a paged goods-list response: a state and message, the page numbers, and goods entries with
 * image, price, size, class fields and a nested add-time object. AllCollectionFragment fills it
 * with Gson and uses state, message, pageCount and goods.
 */
package com.evterel.fragment.shoppingmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 数据结构
 *
 */

public class AllCollectionBean  implements Serializable {
    public  String state;
    public  String message;
    public Data data;


    public class Data implements Serializable {
        public List<Goods> goods;
        public  int page;
        public  int count;
        /**
         * AllCollectionFragment treats a value of 0 as "no limit" and skips its end-of-data check.
         */
        public  int pageCount;

        public class Goods implements Serializable{
            public  String goodsId ;
            public  String imagePath ;
            public  String browserCount ;
            public  String price;
            public  String goodsName ;
            public  String size ;
            public  String wClass;
            public  String sClass;
            public  String fClass;
            public AddTime  addTime;

            public class AddTime implements Serializable{
                /**
                 * A boxed Long, so it stays null when the field is absent.
                 */
                public Long time;
                public int timezoneOffset;
                public int date;
                public int hours;
                public  int seconds;
                public int month;
                public int year;
                public  int minutes;
                public  int day;
                public  int nanos;
            }
        }
    }
}
