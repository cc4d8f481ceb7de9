/*
 * One cart product: on top of BaseInfo it adds an item id, an image URL and a detail text.
 */
package com.evterel.fragment.shoppingmall.shoppingcarts;

/**
 * 购物车中的一件商品
 */
public class ProductInfo extends BaseInfo {
    private String itemId;
    private String imageUrl;
    private String detail;

    public ProductInfo() {
        super();
    }

    public ProductInfo(String id, String itemId, String name, String imageUrl, String price, String detail) {
        // A product has no logo of its own, so logoPath is null, and its count always starts as
        // "1".
        super(id, name, null, "1", price);
        this.itemId = itemId;
        this.imageUrl = imageUrl;
        this.detail = detail;
    }

    public String getItemId() {
        return itemId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDetail() {
        return detail;
    }
}
