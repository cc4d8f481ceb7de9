/*
 * Shared fields for a cart entry: id, name, logo path, count and price, all kept as strings, plus
 * the isChoosed check flag that the cart adapter sets when its box is tapped.
 */
package com.evterel.fragment.shoppingmall.shoppingcarts;

import java.io.Serializable;

/**
 * 购物车中店铺与商品的共同部分
 */
public class BaseInfo implements Serializable {
    protected String id;
    protected String name;
    protected String logoPath;
    protected String num;
    protected String price;
    /**
     * Starts false for every new entry; only setChoosed changes it.
     */
    protected boolean isChoosed;

    public BaseInfo() {
        super();
    }

    public BaseInfo(String id, String name, String logoPath, String num, String price) {
        super();
        this.id = id;
        this.name = name;
        this.logoPath = logoPath;
        this.num = num;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }
}
