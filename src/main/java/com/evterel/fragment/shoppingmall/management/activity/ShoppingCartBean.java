/*
 * Holds a parsed shopping-cart response: a state string and a list of shops, each with its id,
 * name, logo path and the goods in its cart. Data and GoodsInfo are inner, non-static classes, so
 * each instance is tied to an enclosing instance. Every level implements Serializable, so the
 * whole tree can be serialized together.
 */
package com.evterel.fragment.shoppingmall.management.activity;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车数据 getShopItem
 */
public class ShoppingCartBean implements Serializable {
    public String state;
    public List<Data> data;

    public class Data implements Serializable {
        public String shopId;
        public String shopName;
        public String logoPath;
        public List<GoodsInfo> goodsInfo;

        public class GoodsInfo implements Serializable {
            public String goodsId;
            public String itemId;
            public String goodsName;
            public String imagePath;
            public int price;
            public String wClass;
            public String sClass;
            public String fClass;
            public String goodsSize;

            public int getPrice() {
                return price;
            }

            public String getwClass() {
                return wClass;
            }

            public String getsClass() {
                return sClass;
            }

            public String getfClass() {
                return fClass;
            }

            public String getGoodsSize() {
                return goodsSize;
            }
        }
    }
}
