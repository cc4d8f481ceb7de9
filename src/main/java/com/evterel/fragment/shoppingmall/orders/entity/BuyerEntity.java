/*
 * Mirrors a paged orders response as nested public fields. The top level holds a message, a state
 * and a data block. The data block holds a count, the page, the page count and the orders, each
 * with shop details, a price, a time length and its goods.
 */
package com.evterel.fragment.shoppingmall.orders.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BuyerEntity implements Serializable 
{
	public String message;
	public String state;
	public Data data;
	public class Data
	{
		public int count;
		public int page;
		public int pageCount;
		public ArrayList<OneOrder> orders;
		public class OneOrder
		{
			public String orderId;
			public String state;
			public String time;
			public String shopId;
			public String shopName;
			public String shopLogo;
			public float price;
			public long timeLength;
			public ArrayList<Good> goods;
			public class Good
			{
				public String image;
				public String goodsName;
				public String sClass;
				public String fClass;
				public String wClass;
				public String goodsSize;
				public float price;
			}
		}
	}
}
