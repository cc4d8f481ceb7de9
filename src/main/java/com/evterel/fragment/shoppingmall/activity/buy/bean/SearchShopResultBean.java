/*
 * Maps one page of a goods search reply: state and message, then the total count, pageCount, the
 * current page and that page's goods. Each good carries a float price and string fields.
 */
package com.evterel.fragment.shoppingmall.activity.buy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchShopResultBean implements Serializable {
    /**
     * 请求状态
     */
    public String state;
    public String message;
    public Data data;

    public class Data {
        public int count;
        public int pageCount;
        public int page;
        public ArrayList<Good> goods;

        public class Good {
            public String goodsId;
            public String goodsName;
            public float price;
            public String size;
            public String imagePath;
            public String fClass;
            public String sClass;
            public String wClass;
        }
    }
}
