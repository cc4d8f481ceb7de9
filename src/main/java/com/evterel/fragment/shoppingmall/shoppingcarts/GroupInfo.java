/*
 * Shopping-cart group record that adds nothing to BaseInfo; both constructors pass straight
 * through to its constructors.
 */
package com.evterel.fragment.shoppingmall.shoppingcarts;

public class GroupInfo extends BaseInfo {
    public GroupInfo() {
        super();
    }

    public GroupInfo(String id, String name, String logoPath,String num,String price) {
        super(id, name, logoPath,num,price);
    }

}
